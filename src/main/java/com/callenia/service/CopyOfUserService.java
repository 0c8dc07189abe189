/*
 * Keeps a per-user MQTT chat subscription open and flashes a small floating overlay view.
 * onStartCommand registers a receiver for connectivity changes and a "LOGINED" action. Either
 * event starts connectMqtt on a new thread, which rebuilds the client, subscribes to the user's
 * chat topic tree and re-broadcasts each incoming payload, cut down to its JSON part, inside the
 * app as "USER_SERVICE_CHAT". A timer flips `flag` every 5 seconds and posts to a main-thread
 * handler, which adds or removes the overlay to match. onDestroy stops timers, the receiver and
 * the client, then starts the service again.
 */
package com.callenia.service;

import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.callenia.domain.talk.TalkMessage;
import com.callenia.util.AppUtils;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.jalmetia.fish.lovefish.R;

import java.util.Timer;
import java.util.TimerTask;

public class CopyOfUserService extends Service {

	private ConnectivityManager connectivityManager;
	private NetworkInfo networkInfo;
	private BroadcastReceiver receiver;
	private Timer reconnectTimer;
	private Timer blinkTimer;

	private MqttClient mqttClient;
	private MqttSimpleCallback mqttCallback;

	private String brokerUrl = "tcp://mqtt.example@1883";
	/**
	 * Sent to the broker as the keep-alive interval on connect.
	 */
	private short keepAliveSeconds = 60;
	private final int channel = 1; // 添加订阅主题通道计数
	/**
	 * Parallel to topics: subscribe pairs qos[i] with topics[i], so both arrays hold one entry.
	 */
	private int[] qos = new int[] { 1 }; // 添加订阅主题的服务质量
	private String topicPrefix = "/chat/";
	/**
	 * Entry 0 is rewritten by every connectMqtt call, e.g. uid 42 gives "/chat/42/#", where "#"
	 * matches every subtopic under that user.
	 */
	private String[] topics = new String[] { "" };
	private Dialog dialog;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Each start re-registers the receiver (the old one is removed first), re-inflates the overlay
	 * and restarts blinking; the result is whatever Service returns by default.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		registerNetworkReceiver();
		initDialog();
		startBlinkTimer();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Set by initDialog; the handler reads both, so initDialog must run before the blink timer
	 * posts its first message.
	 */
	WindowManager.LayoutParams layoutParams;
	WindowManager windowManager;
	// 隐藏就提示
	boolean flag = false;
	/**
	 * Created with the service's own thread looper, so addView and removeView run on the main
	 * thread rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Adds and removes alternate because each timer tick flips flag before posting;
			// stopBlinkTimer clears pending posts and resets flag so the next cycle begins with an
			// add.
			if (flag) {
				windowManager.addView(view, layoutParams);
				AppUtils.getInstance().logInfo("visable");
			} else {
				windowManager.removeView(view);
				AppUtils.getInstance().logInfo("gone");
			}
		}
	};

	/**
	 * Cancels any earlier timer first so only one is ticking. With delay 0 and period 5000, ticks
	 * at 0, 5 and 10 s give shown, hidden, shown, so the view is visible 5 s out of every 10.
	 */
	private void startBlinkTimer() {
		stopBlinkTimer();
		blinkTimer = new Timer();
		blinkTimer.schedule(new TimerTask() {
			public void run() {
				if (!flag) {
					flag = true;
					// Both branches post the same empty message; the handler decides from flag,
					// not from the message.
					handler.sendEmptyMessage(0);
				} else if (flag) {
					flag = false;
					handler.sendEmptyMessage(0);
				}
			}
		}, 0, 5000);
	}

	/*           提示框                         */
	View view;

	/**
	 * Only builds the view and its layout; nothing is attached until the handler's first add.
	 */
	private void initDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		view = inflater.inflate(R.layout.message_dialog, null);
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示类型,重要
		layoutParams.format = 1;
		// With top-right gravity, x and y count inward from the right and top edges, so the 78x78
		// px view sits 9 px in from that corner.
		layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
		// The overlay takes no key focus, and touches outside its bounds pass through to the
		// windows behind it.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.width = 78;
		layoutParams.height = 78;
		layoutParams.x = 9;
		layoutParams.y = 9;

	}

	/**
	 * Runs connectMqtt off the main thread, where the blocking broker connect is not allowed.
	 */
	private void connectMqttInBackground() {
		// A new thread is started on every call, so the broker connect never runs on the caller's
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
		// Without a network nothing happens; the next connectivity or "LOGINED" broadcast tries
		// again.
		if (HttpRequester.getInstance().isNetworkAvailable(this)) {
			// 创建订阅主题

			topics[0] = topicPrefix + UserPrefs.getInstance().getUid(this) + "/#";

			// 创建mqtt客户端, 先关掉上一个
			if (mqttClient != null) {
				mqttClient.terminate();
				mqttClient = null;
			}
			try {
				// If creation fails the method returns with mqttClient null.
				mqttClient = (MqttClient) MqttClient.createMqttClient(brokerUrl, null);
			} catch (MqttException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
				return;
			}
			// 链接客户端
			try {
				// The device id is the MQTT client id, and true requests a clean start, so the
				// broker drops earlier session state. Failures here are only logged, and the
				// method goes on to register and subscribe.
				mqttClient.connect(DeviceInfoHelper.getInstance().getDeviceId(this), true, keepAliveSeconds);
				AppUtils.getInstance().logInfo("connect!!!!!!!!!!!!!!!!!!!!");
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			} catch (MqttBrokerUnavailableException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			} catch (MqttException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			}

			// 注册结果反馈函数
			mqttClient.registerSimpleHandler(mqttCallback);
			try {
				mqttClient.subscribe(topics, qos);
				AppUtils.getInstance().logIfNull("TALK", "subscribe_topic!!!!!!!!!!!!!!!!!!!!");
			} catch (MqttNotConnectedException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			} catch (MqttException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			}

			// 写回调函数
			mqttCallback = new MqttSimpleCallback() {
				public void publishArrived(String topic, byte[] payload, int qos, boolean retained)
						throws Exception {
					// res is decoded with the platform default charset for parsing, while the log
					// lines decode the payload as UTF-8.
					String res = new String(payload);
					AppUtils.getInstance().logIfNull("TALK", new String(payload, "UTF-8"));
					AppUtils.getInstance().logIfNull("TALK",
							topic + "=publishArrived=" + new String(payload, "UTF-8"));
					// The text before the JSON body is removed before parsing, and the same
					// trimmed string is what gets broadcast.
					res = extractJsonPart(res);
					TalkMessage message = JsonParser.getInstance().fromJson(res, TalkMessage.class);
					AppUtils.getInstance().logIfNull("MESSAGE", message.getType());
					AppUtils.getInstance().logIfNull("MESSAGE", message.getMessage());
					AppUtils.getInstance().logIfNull("MESSAGE", message.getDateline());
					AppUtils.getInstance().logIfNull("MESSAGE", message.getUid());
					AppUtils.getInstance().logIfNull("MESSAGE", message.getUsername());
					broadcastMessage(topic, res);
				}

				// setPackage limits delivery to receivers in this app; listeners read the JSON
				// string and the topic from the two extras.
				private void broadcastMessage(String topic, String res) {
					Intent intent = new Intent("USER_SERVICE_CHAT");
					intent.setPackage(getPackageName());
					intent.putExtra("USER_SERVICE_CHAT_MESSAGE", res);
					intent.putExtra("USER_SERVICE_CHAT_TOPIC", topic);
					sendBroadcast(intent);
				}

				/**
				 * Drops everything before the first '{'.
				 */
				private String extractJsonPart(String res) {
					Boolean flag = false;
					StringBuffer buffer = new StringBuffer();
					char[] chars = res.toCharArray();
					for (char c : chars) {
						if (c == '{')
							flag = true;
						if (flag == true)
							buffer.append(c);
					}
					res = buffer.toString();
					AppUtils.getInstance().logInfo(res);
					return res;
				}

				// Runs connectMqtt directly on the callback's thread, which terminates the client
				// that lost its connection and builds a new one.
				public void connectionLost() throws Exception {
					AppUtils.getInstance().logIfNull("TALK", "connectionLost will connect again");
					connectMqtt();
				}
			};
			mqttClient.registerSimpleHandler(mqttCallback);
			AppUtils.getInstance().logIfNull("TALK", "client start");
		}
	}

	/**
	 * 
	 * 客户端归为null
	 * 
	 */
	private void disconnectMqtt() {
		// Sets the field to null even when disconnect throws, so the next connect starts from a
		// fresh client.
		if (mqttClient != null) {
			try {
				mqttClient.disconnect();
			} catch (MqttPersistenceException e) {
				e.printStackTrace();
				AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
			}
			mqttClient = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopReconnectTimer();
		stopBlinkTimer();
		unregisterNetworkReceiver();
		disconnectMqtt();
		AppUtils.getInstance().logInfo("user service restart");
		Intent intent = new Intent(this, CopyOfUserService.class);
		startService(intent);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * The first check runs after 5 s and then every 10 s, reconnecting on the timer thread
	 * whenever there is no client or it is not connected.
	 */
	private void startReconnectTimer() {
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
		// Removing any earlier receiver first means repeated onStartCommand calls keep a single
		// registration.
		unregisterNetworkReceiver();
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					AppUtils.getInstance().logInfo("网络状态已经改变");
					connectivityManager = (ConnectivityManager) CopyOfUserService.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					networkInfo = connectivityManager.getActiveNetworkInfo();
					if (networkInfo != null && networkInfo.isAvailable()) {
						String name = networkInfo.getTypeName();
						AppUtils.getInstance().logIfNull("TALK", "当前网络" + name);
						connectMqttInBackground();
					} else {
						// The client is disconnected but kept, so the next available network
						// rebuilds it through connectMqttInBackground.
						try {
							if (mqttClient != null) {
								mqttClient.disconnect();
							}
						} catch (MqttPersistenceException e) {
							e.printStackTrace();
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						}
						AppUtils.getInstance().logIfNull("TALK", "没有可用网络");
					}
				}
				// login init
				else if (action.equals("LOGINED")) {
					AppUtils.getInstance().logIfNull("TALK", "login and client init");
					// After a login the uid may have changed, so reconnecting also rebuilds the
					// topic.
					connectMqttInBackground();
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("LOGINED");
		registerReceiver(receiver, filter);
		AppUtils.getInstance().logIfNull("TALK", "user receiver start");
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

	// 停止闪烁, 并收起正显示的提示框
	private void stopBlinkTimer() {
		// Cancels the timer, drops any queued handler message so a stale add can't follow, and
		// removes the view only if it is attached (getParent non-null).
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
		handler.removeMessages(0);
		if (view != null && view.getParent() != null)
			windowManager.removeView(view);
		flag = false;
	}

}
