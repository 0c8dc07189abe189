/*
 * Keeps an MQTT subscription to "/system/count/<uid>/#" alive for the current user and logs
 * whatever arrives there. onStartCommand connects on a background thread, registers a connectivity
 * receiver and starts a timer that checks the connection every 10 s. The connect path, a
 * lost-connection callback, network changes and the timer all go back into connectMqtt, which
 * rebuilds the client from scratch. onDestroy stops the timer and the receiver, disconnects and
 * starts the service again.
 */
package com.callenia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.callenia.util.AppUtils;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.UserPrefs;
import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.util.Timer;
import java.util.TimerTask;

public class LoveFishService extends Service {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private BroadcastReceiver receiver;
	private Timer reconnectTimer;

	private MqttClient mqttClient;
	private MqttSimpleCallback mqttCallback;

	private String brokerUrl = "tcp://mqtt.example@1883";
	/**
	 * Sent to the broker as the keep-alive interval on connect.
	 */
	private short keepAliveSeconds = 30;
	private final int channel = 1; // 添加订阅主题通道计数
	private int[] qos = new int[] { 1 }; // 添加订阅主题的服务质量
	private final String topic = "/system/count/"; // 添加订阅主题
	/**
	 * Starts as the bare base topic; connectMqtt replaces entry 0 with the uid path, e.g. uid 42
	 * gives "/system/count/42/#".
	 */
	private String[] topics = new String[] { topic };

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Connecting right away covers the first 5 s before the reconnect timer's first check.
		connectMqttInBackground();
		registerNetworkReceiver();
		startReconnectTimer();

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Runs connectMqtt off the main thread, where the blocking broker connect is not allowed.
	 */
	private void connectMqttInBackground() {
		// A new thread runs each connect, so the blocking broker calls stay off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connectMqtt();
			}
		}).start();
	}

	/**
	 * 
	 * mqtt连接
	 * 
	 */
	private void connectMqtt() {
		// Without a network the call does nothing; the reconnect timer tries again.
		if (HttpRequester.getInstance().isNetworkAvailable(this)) {
			// 订阅主题跟随当前登录的uid
			topics[0] = topic + UserPrefs.getInstance().getUid(this) + "/#";

			// 创建mqtt客户端, 先关掉上一个
			if (mqttClient != null) {
				// The old client is terminated before a new one is created, so this service holds
				// at most one.
				mqttClient.terminate();
				mqttClient = null;
			}
			try {
				mqttClient = (MqttClient) MqttClient.createMqttClient(brokerUrl, null);

			} catch (MqttException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
				return;
			}
			// 链接客户端
			try {
				// The device id is the client id, and false asks the broker to keep the earlier
				// session. Connect failures are only logged, and the method goes on to subscribe.
				mqttClient.connect(DeviceInfoHelper.getInstance().getDeviceId(this), false, keepAliveSeconds);
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
			} catch (MqttBrokerUnavailableException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
			} catch (MqttException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
			}

			// 注册结果反馈函数
			mqttClient.registerSimpleHandler(mqttCallback);

			try {
				mqttClient.subscribe(topics, qos);
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				AppUtils.getInstance().logInfo(e.toString().trim());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (MqttException e) {
				e.printStackTrace();
			}

			// 写回调函数
			mqttCallback = new MqttSimpleCallback() {
				public void publishArrived(String topic, byte[] payload, int qos, boolean retained)
						throws Exception {
					// Payloads are only logged, decoded with the platform default charset.
					AppUtils.getInstance().logInfo("publishArrived=" + new String(payload));
				}

				public void connectionLost() throws Exception {
					AppUtils.getInstance().logInfo("connectionLost will connect again");
					// Rebuilds the client synchronously on the callback's thread.
					connectMqtt();
				}
			};
			mqttClient.registerSimpleHandler(mqttCallback);
		}
	}

	@Override
	public void onDestroy() {
		// The timer and receiver stop before the disconnect so neither reconnects mid-teardown;
		// then the service starts itself again.
		super.onDestroy();
		stopReconnectTimer();
		unregisterNetworkReceiver();
		try {
			if (mqttClient != null) {
				mqttClient.disconnect();
			}
		} catch (MqttPersistenceException e) {
			e.printStackTrace();
			AppUtils.getInstance().logInfo(e.toString().trim());
		}
		mqttClient = null;
		Intent intent = new Intent(this, LoveFishService.class);
		startService(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	private void startReconnectTimer() {
		// Cancelling first keeps a single timer. Started at t=0, it checks at 5, 15, 25 s and so
		// on, calling connectMqtt on the timer thread.
		stopReconnectTimer();
		reconnectTimer = new Timer();
		reconnectTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (mqttClient == null || !mqttClient.isConnected()) {
					connectMqtt();
				}
			}
		}, 5000, 10000);
	}

	/**
	 * 
	 * 网络连接改变
	 * 
	 */
	private void registerNetworkReceiver() {
		unregisterNetworkReceiver();
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					AppUtils.getInstance().logInfo("网络状态已经改变");
					connectivityManager = (ConnectivityManager) LoveFishService.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable()) {
						String name = networkInfo.getTypeName();
						AppUtils.getInstance().logInfo("当前网络" + name);
						// A reconnect is started only for an existing client that has dropped; a
						// null client is left to the reconnect timer.
						if (mqttClient != null && !mqttClient.isConnected()) {
							connectMqttInBackground();
						}

					} else {
						// The client is disconnected but not cleared, so the non-null check above
						// can rebuild it when the network returns.
						try {
							if (mqttClient != null) {
								mqttClient.disconnect();
							}
						} catch (MqttPersistenceException e) {
							e.printStackTrace();
							AppUtils.getInstance().logInfo(e.toString().trim());
						}
						AppUtils.getInstance().logInfo("没有可用网络");
					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("LOGINED");
		registerReceiver(receiver, filter);
	}

	private void stopReconnectTimer() {
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
			reconnectTimer = null;
		}
	}

	private void unregisterNetworkReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
