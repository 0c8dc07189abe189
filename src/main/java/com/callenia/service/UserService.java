/*
 * Keeps an MQTT subscription open for the logged-in user from a background Android service and
 * turns each arriving message into an app broadcast. onStartCommand tears down and rebuilds both
 * the MQTT connection and a broadcast receiver; that receiver answers connectivity changes, login
 * and logout, and topic add or remove requests by reconnecting, disconnecting or changing
 * subscriptions. connectMqtt works on a new thread: it builds the topic list from the uid plus the
 * extra topics, creates the client, connects, registers the callback and subscribes. The callback
 * routes each payload by a substring of its topic name to chat, team, system-status or tips
 * handling. The client field is shared by the connect thread, the callback and the receiver, and
 * the connect worker and disconnectMqtt lock on the service instance.
 */
package com.callenia.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenia.domain.talk.SystemStatus;
import com.callenia.domain.talk.TalkMessage;
import com.callenia.domain.talk.Tips;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.ibm.mqtt.MqttBrokerUnavailableException;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.jalmetia.fish.lovefish.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UserService extends Service {

    /**
     * Null until the first connect attempt creates a client; disconnectMqtt sets it back to null
     * only after disconnecting a connected client, so a client that dropped by itself stays here
     * until connectMqtt replaces it.
     */
    private MqttClient mqttClient;
    private boolean started = false;
    /**
     * Built once when the service object is constructed, so it reflects AppConstants.MQTT_HOST as
     * it was at that moment.
     */
    private String brokerUrl = "tcp://" + AppConstants.MQTT_HOST + "@1883";
    /**
     * Passed as the keep-alive argument of connect, whose parameter is a short.
     */
    private short keepAlive = 30;
    private final int reserved = 0;
    private ActivityManager activityManager;

    /**
     * Both entries keep Java's default of 0, so topics subscribed through the receiver are
     * requested at QoS 0.
     */
    private int[] qosLevels = new int[2];

    /**
     * Both topics are rebuilt from the current uid on every connect attempt that passes the early
     * checks.
     */
    private String systemTopic = "/system/status/";
    private String tipsTopic = "/no_tips/";
    private String [] topics = new String[2];
    /**
     * Synchronized because the receiver adds and removes entries on the main thread while the
     * connect worker copies it on its own thread; entries are re-subscribed on every reconnect.
     */
    private List<String> extraTopics = Collections.synchronizedList(new ArrayList<String>());

    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private MqttSimpleCallback mqttCallback;
    private BroadcastReceiver receiver;
    private Timer memoryTimer;
    private View view;
    boolean flag = false;

    private Timer foregroundTimer;
    private Map<String,String> map = new HashMap<String, String>();

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the service; the polling timer posts here so the task check runs on that looper instead of
     * the timer thread.
     */
    private Handler foregroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isAppInBackground()) {
                AppConstants.flagP = true;
            } else {
                AppConstants.flagP = false;
            }
        }
    };
    
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    private TextView total;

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
		// Disconnecting first makes every start end with a freshly created client; disconnectMqtt
		// finishes synchronously under the lock before the asynchronous connect worker can take
		// it.
		disconnectMqtt();
		connectMqtt();
		// Unregistering before registering keeps repeated starts from leaving several receivers
		// registered at once.
		unregisterEventReceiver();
		registerEventReceiver();
		return super.onStartCommand(intent, flags, startId);
	}
	
	//定时检查应用是否在前台
    private void startForegroundPolling() {
        // A second call while the timer exists does nothing. The task fires at once and then every
        // 10,000 ms at a fixed rate, so late runs are caught up in a burst rather than skipped.
        if (foregroundTimer == null) {
        	foregroundTimer = new Timer();
        	foregroundTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                	foregroundHandler.sendEmptyMessage(0);
                }
            }, 0, 10000);
        }
    }

    private void stopForegroundPolling() {
    	// Cancelling and nulling lets a later startForegroundPolling create a new timer.
    	if (foregroundTimer != null) {
    		foregroundTimer.cancel();
    		foregroundTimer = null;
        }
    }
    
    private void startMemoryMonitor(Context context) {
        // Samples start immediately and repeat every 60,000 ms on the timer's own thread; schedule
        // (fixed delay) pushes later runs back when one runs late.
        memoryTimer = new Timer();
        memoryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                logMemoryUsage(context);
            }
        }, 0, 60000);
    }

    private void stopMemoryMonitor() {
    	// Nulling after cancel lets a later startMemoryMonitor begin again from a clean state.
    	if (memoryTimer != null) {
    		memoryTimer.cancel();
    		memoryTimer = null;
        }
    }

    /**
     * 连接MQTT服务器
     */
    private void connectMqtt() {

    	// The work runs on a new thread so the network calls stay off the main thread, where the
    	// receiver calls this. Each call starts its own thread; the lock serializes them and the
    	// early return makes later ones exit once a client is connected.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 一次只连一个: 同一设备号的第二个连接会把前一个挤掉
				synchronized (UserService.this) {
				//如果处于未连接状态或无法取得uid 不需要启动 (已连上的也不再连)
		        if (!HttpRequester.getInstance().isNetworkAvailable(UserService.this) || UserPrefs.getInstance().getUid(UserService.this).equals("0")
		        		|| (mqttClient != null && mqttClient.isConnected())) {
		            // Returning here leaves any existing client as it is; uid "0" is treated as
		            // not logged in, the same test the receiver uses.
		            return;
		        }

		        //设定订阅的主题
		        systemTopic = "/system/status/";
				// Example: uid 42 gives "/system/status/42/#" and "/tips/42/#"; the trailing # is
				// the MQTT multi-level wildcard, so every subtopic under the uid is delivered.
				systemTopic = systemTopic + UserPrefs.getInstance().getUid(UserService.this) + "/#";
				
		        tipsTopic = "/tips/";
				tipsTopic = tipsTopic + UserPrefs.getInstance().getUid(UserService.this) + "/#";

		        // A snapshot of the extra topics is taken here; with two extras the array has
		        // length 4 and they sit at indexes 2 and 3. Topics added later are subscribed
		        // directly by the receiver.
		        String[] extra = extraTopics.toArray(new String[0]);
		        topics = new String[2 + extra.length];
		        topics[0] = systemTopic;
		        topics[1] = tipsTopic;
		        System.arraycopy(extra, 0, topics, 2, extra.length);
		        
		        // Any client still present here is not connected, because the early check returns
		        // otherwise, so it is terminated and replaced.
		        if (mqttClient != null) {
		            mqttClient.terminate();
		            mqttClient = null;
		        }
		        try {
		            // If creation throws, mqttClient stays null and the null checks below skip
		            // connect, handler registration and subscribe, so the attempt only logs.
		            mqttClient = (MqttClient) MqttClient.createMqttClient(brokerUrl, null);
		        } catch (MqttException e) {
		            e.printStackTrace();
		            //输出
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        }
		        try {
		        	if (mqttClient!=null) {
		        		// The device id is the MQTT client id and cleanStart is true, so the
		        		// broker keeps no earlier subscriptions for this client; that is why
		        		// subscribe runs after every connect.
		        		mqttClient.connect(DeviceInfoHelper.getInstance().getDeviceId(UserService.this), true, keepAlive);
					}
			        AppUtils.getInstance().logIfNull("TALK", "connect!!!!!!!!!!!!!!!!!!!!");
		        } catch (MqttPersistenceException e) {
		            e.printStackTrace();
		            //输出
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        } catch (MqttBrokerUnavailableException e) {
		            e.printStackTrace();
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        } catch (MqttNotConnectedException e) {
		            e.printStackTrace();
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        } catch (MqttException e){
		        	e.printStackTrace();
		        	AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        }

		        // 响应
		        mqttCallback = new MqttSimpleCallback() {
		            @Override
		            public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception {

		                String res = new String(payload);
		                //输出
		                AppUtils.getInstance().logIfNull("TALK", new String(payload, "UTF-8"));
		                AppUtils.getInstance().logIfNull("TALK", topicName+"=publishArrived="+new String(payload, "UTF-8"));

		                // Everything before the first '{' is dropped before JSON parsing.
		                res = extractJson(res);
		                // Routing is by substring and the first match wins, so a topic name
		                // containing both "chat" and "system" goes to the chat branch.
		                if (topicName.contains("chat")) {
		                    TalkMessage message = JsonParser.getInstance().fromJson(res, TalkMessage.class);
		                    AppUtils.getInstance().logIfNull("TALK", message.getType());
		                    AppUtils.getInstance().logIfNull("TALK", message.getMessage());
		                    AppUtils.getInstance().logIfNull("TALK", message.getDateline());
		                    AppUtils.getInstance().logIfNull("TALK", message.getUid());
		                    AppUtils.getInstance().logIfNull("TALK", message.getUsername());
		                    broadcastChatMessage(message);

		                    // The user's own chat messages are still broadcast above, but only
		                    // messages from others raise the unread count.
		                    if (!message.getUid().equals(UserPrefs.getInstance().getUid(UserService.this))) {
		                        // 如果不是自己的消息 要广播系统
		                        broadcastSystemChat();
		                    }
		                } else if (topicName.contains("system")) {
		                    SystemStatus systemStatus = JsonParser.getInstance().fromJson(res, SystemStatus.class);
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getTotal());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getActivity());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getComment());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getDynamic());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getFriend());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getPraise());
		                    AppUtils.getInstance().logIfNull("TALK", systemStatus.getSystem());
		                    broadcastSystemStatus(systemStatus);
		                } else if (topicName.contains("team")) {
		                    TalkMessage message = JsonParser.getInstance().fromJson(res, TalkMessage.class);
		                    AppUtils.getInstance().logIfNull("TALK", message.getType());
		                    AppUtils.getInstance().logIfNull("TALK", message.getMessage());
		                    AppUtils.getInstance().logIfNull("TALK", message.getDateline());
		                    AppUtils.getInstance().logIfNull("TALK", message.getUid());
		                    AppUtils.getInstance().logIfNull("TALK", message.getUsername());

		                    // broadcastTeamMessage itself drops the user's own messages, so for
		                    // those nothing is broadcast at all.
		                    broadcastTeamMessage(message);

		                    if (!message.getUid().equals(UserPrefs.getInstance().getUid(UserService.this))) {
		                        // 如果不是自己的消息 要广播系统
		                        broadcastSystemTeam();
		                    }
		                } else if (topicName.contains("tipstype")) {
		                	// 广播并展示tips
		                	showTips(res);
		                }
		            }

		            @Override
		            public void connectionLost() throws Exception {

		                AppUtils.getInstance().logIfNull("TALK", "connectionLost will connect again");
		                // This starts a new connect thread; if the network is down or the user is
		                // logged out that thread returns at once, and the next attempt comes from
		                // a connectivity or login broadcast.
		                reconnectIfNeeded();

		            }
		        };

		        if (mqttClient!=null) {
		        	mqttClient.registerSimpleHandler(mqttCallback);
				}

		        try {
		        	if (mqttClient!=null) {
		        		// new int[topics.length] gives one QoS per topic, every entry 0, so the
		        		// two arrays always have equal length.
		        		mqttClient.subscribe(topics, new int[topics.length]);
					}
		            AppUtils.getInstance().logIfNull("TALK", "subscribe_topic=" +systemTopic+"\n"+tipsTopic);
		        } catch (MqttNotConnectedException e) {
		            e.printStackTrace();
		            //输出
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        } catch (IllegalArgumentException e) {
		            e.printStackTrace();
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        } catch (MqttException e) {
		            e.printStackTrace();
		            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
		        }

		        AppUtils.getInstance().logIfNull("TALK", "client started");
				}
			}
		}).start();
    	
    }
    
    /**
     * 广播并展示tips
     */
	private void showTips(String json) {
		// A payload that parses to null is ignored: no broadcast and no toast.
		Tips tips = JsonParser.getInstance().fromJson(json, Tips.class);
		if (tips!=null) {
			Intent intent = new Intent("TIPS_MESSAGE");
			// Passing Tips as an extra requires it to be Serializable or Parcelable.
			intent.putExtra("message", tips);
			sendBroadcast(intent);

			final String title = tips.getTitle();
			// The toast is posted to the main looper because this runs on the MQTT callback
			// thread, and Toast needs a thread with a looper.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	/**
	 * 广播聊天消息
	 */
    private void broadcastChatMessage(TalkMessage message) {
        // Sent for every chat message, including the user's own.
        Intent intent = new Intent("USER_SERVICE_Message");
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }
    
    /**
     * 广播组队消息
     */
    private void broadcastTeamMessage(TalkMessage message) {
        if (UserPrefs.getInstance().getUid(this).equals(message.getUid())) {
            // 不广播自己的留言
            return;
        }
        Intent intent = new Intent("USER_SERVICE_Team_Message");
        intent.putExtra("message", message);
        sendBroadcast(intent);
    }

    /**
     * 过滤掉除json以外的标签
     */
	private String extractJson(String res) {
		// Once '{' is seen every later character is kept, trailing text included. Example:
		// "ab{\"x\":1}" becomes "{\"x\":1}"; input with no '{' yields an empty string.
		Boolean flag = false;
    	StringBuffer buffer = new StringBuffer();
    	char [] tmp = res.toCharArray();
        for (char temp : tmp) {
        	if (temp=='{') {
        		flag = true;
        	}
        	if (flag) {
        		buffer.append(temp);
        	}
		}
        res = buffer.toString();
        //输出
        AppUtils.getInstance().logIfNull("TALK", "!!!!!!after process=" + res);
		return res;
	}

	protected void broadcastSystemChat() {
        // One chat adds one to the app-wide unread count, capped at 99; every title bar shows it.
        AppConstants.DEFAULT_STATE++;
        // Example: a count of 98 becomes 99; at 99 the increment gives 100 and the clamp puts it
        // back to 99.
        if (AppConstants.DEFAULT_STATE >= 99) {
            AppConstants.DEFAULT_STATE = 99;
        }
        Intent intent = new Intent("system_chat_talk");
        // The extra is always 1; the running total is held in AppConstants.DEFAULT_STATE.
        intent.putExtra("system_chat_talk", 1);
        sendBroadcast(intent);
    }

    protected void broadcastSystemTeam() {
        // Unlike the chat path, team messages leave the unread count unchanged.
        Intent intent = new Intent("system_team_talk");
        intent.putExtra("system_team_talk", 1);
        sendBroadcast(intent);
    }
    
    protected void broadcastSystemStatus(SystemStatus systemStatus) {
        // Each counter travels as its own extra, so receivers read plain values without knowing
        // SystemStatus.
        Intent intent = new Intent("SYSTEM_STATUS");
        intent.putExtra("system_activity", systemStatus.getActivity());
        intent.putExtra("system_comment", systemStatus.getComment());
        intent.putExtra("system_dynamic", systemStatus.getDynamic());
        intent.putExtra("system_friend", systemStatus.getFriend());
        intent.putExtra("system_praise", systemStatus.getPraise());
        intent.putExtra("system_system", systemStatus.getSystem());
        intent.putExtra("system_total", systemStatus.getTotal());
        sendBroadcast(intent);
    }

    /**
     * 关闭MQTT服务器
     */
    private void disconnectMqtt() {
        // Same lock as the connect worker, so a disconnect waits for an in-progress connect and
        // the reverse. A client that is present but not connected is left for connectMqtt to
        // terminate.
        synchronized (UserService.this) {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.disconnect();
            } catch (MqttPersistenceException e) {
                e.printStackTrace();
                //输出
                AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
            }
            mqttClient = null;
        }
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs before the restart request so the destroyed instance leaves no timers,
        // receiver or connection behind; the new start goes through onStartCommand, which sets
        // everything up again.
        stopForegroundPolling();
        stopMemoryMonitor();
        unregisterEventReceiver();
        disconnectMqtt();
        AppUtils.getInstance().logInfo("user service restart");
        Intent intent = new Intent(this, UserService.class);
        startService(intent);
    }

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * 接收网络变化、登录状态及topic变更的广播
	 */
	 private void registerEventReceiver() {
	        receiver = new BroadcastReceiver() {
				@Override
	            public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();

	                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

	                    //网络切换
	                    AppUtils.getInstance().logInfo("网络状态已经改变");
	                    
	    	            // An available network with a logged-in user triggers a reconnect; with no
	    	            // network the client is disconnected but kept, so reconnectIfNeeded later
	    	            // sees a disconnected client and connects again.
	    	            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    	            networkInfo = connectivityManager.getActiveNetworkInfo();
	    	            
	                    if (networkInfo != null && networkInfo.isAvailable()) {
	                        String name = networkInfo.getTypeName();
	                        //输出
	                        AppUtils.getInstance().logIfNull("TALK", "当前网络" + name);
	                        if (UserPrefs.getInstance().getUid(UserService.this).equals("0")) {
	                            // 如果未登陆 不进行后续操作
	                            return;
	                        }
	                        reconnectIfNeeded();
	                    } else {
	                        // 无可用网络
	                        try {
	                        	if (mqttClient!=null && mqttClient.isConnected()) {
	                        		mqttClient.disconnect();
								}
	                        } catch (MqttPersistenceException e) {
	                            e.printStackTrace();
	                            //输出
	                            AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
	                        }

	                        AppUtils.getInstance().logIfNull("TALK", "没有可用网络");
	                    }
	                } else if (action.equals("LOGINED")) {
	                    //登录操作
	                    reconnectIfNeeded();
	                } else if (action.equals("LOGINOUT")) {
	                    // Logout goes through disconnectMqtt so it takes the same lock as the
	                    // connect worker.
	                    disconnectMqtt();
	                } else if (action.equals("USER_SERVICE_ADD_TOPIC")) {
	                	//添加topic
	                	String topic = intent.getExtras().getString("topic");
	                	// The topic is remembered for later reconnects unless it is null or
	                	// already listed. With a client it is subscribed now; a disconnected
	                	// client throws MqttNotConnectedException, which is caught, and the topic
	                	// is still subscribed on the next connect.
	                	if (topic != null && !extraTopics.contains(topic)) {
	                		extraTopics.add(topic);
	                	}
	                	String [] array = {topic};
	                	try {
	                    	if (mqttClient!=null) {
	                    		AppUtils.getInstance().logIfNull("TALK", "receive============" + topic);
								mqttClient.subscribe(array, qosLevels);
								AppUtils.getInstance().logInfo("subscribe="+topic);
							}else {
								// 不存在就要连接
								connectMqtt();
							}
						} catch (MqttNotConnectedException e) {
							e.printStackTrace();
							//输出
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						} catch (MqttException e) {
							e.printStackTrace();
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						}
	                } else if (action.equals("USER_SERVICE_REMOVE_TOPIC")) {
	                	//获取topic
	                	String topic = intent.getExtras().getString("topic");
	                	// Removing it from the list stops the next reconnect from subscribing it
	                	// again.
	                	extraTopics.remove(topic);
	                	String [] array = {topic};
	                	try {
							if (mqttClient!=null) {
								mqttClient.unsubscribe(array);
								AppUtils.getInstance().logInfo("unsubscribe="+topic);
							}else {
								// 不存在就要连接
								connectMqtt();
							}
						} catch (MqttNotConnectedException e) {
							e.printStackTrace();
							//输出
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						} catch (MqttException e) {
							e.printStackTrace();
							AppUtils.getInstance().logIfNull("TALK", e.toString().trim());
						}
	                }
	            }
	        };
	        final IntentFilter filter = new IntentFilter();
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        filter.addAction("LOGINED");
	        filter.addAction("LOGINOUT");
	        filter.addAction("USER_SERVICE_ADD_TOPIC");
	        filter.addAction("USER_SERVICE_REMOVE_TOPIC");
	        // On Android 13 (TIRAMISU) and later the receiver is registered as not exported: the
	        // app's own broadcasts such as LOGINED still arrive, and system broadcasts are
	        // delivered as well.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
	        } else {
	            registerReceiver(receiver, filter);
	        }
	        //输出
	        AppUtils.getInstance().logIfNull("TALK", "user receiver start");
	    }
	 
	    private void unregisterEventReceiver() {
	        if (receiver != null) {
	            // Nulling the field lets onStartCommand and onDestroy call this when nothing is
	            // registered; unregistering the same receiver twice would throw
	            // IllegalArgumentException.
	            unregisterReceiver(receiver);
	            receiver = null;
	        }
	    }
	    
	    /**
	     * MQTT 重连
	     */
	    private void reconnectIfNeeded() {

	        // Connects when there is no client or the client is not connected; a connected client
	        // is left alone.
	        if (mqttClient != null && !mqttClient.isConnected()) {
	        	AppUtils.getInstance().logIfNull("TALK", "will connect");
	            connectMqtt();
	        } else if (mqttClient == null) {
	        	AppUtils.getInstance().logIfNull("TALK", "will connect");
	        	connectMqtt();
	        }
	    }
	    
	    public void logMemoryUsage(Context context) {
	    	 // Finds this app's process by its package name, reads dalvikPrivateDirty (kilobytes)
	    	 // for that pid and writes "yyyy-MM-dd HH:mm:ss size" to memery.txt in external
	    	 // storage; write failures are only printed.
	    	 ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    	 List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = manager.getRunningAppProcesses();
	    	 for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessesList) {
				if (runningAppProcessInfo.processName.equals("com.jalmetia.fish.lovefish")) {
					int pid = runningAppProcessInfo.pid;
					int [] pids = {pid};
					android.os.Debug.MemoryInfo memoryInfo = manager.getProcessMemoryInfo(pids)[0];
					int memorySize = memoryInfo.dalvikPrivateDirty;
					try {
						AppUtils.getInstance().writeFile(formatTime(System.currentTimeMillis())+" "+memorySize, new File(Environment.getExternalStorageDirectory()+"/memery.txt"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	    }
	    
	    public static String formatTime(long time){
	    	// A new formatter per call because SimpleDateFormat is not thread-safe and this runs
	    	// on the memory timer thread. The default time zone is used; in UTC, 0 gives
	    	// "1970-01-01 00:00:00".
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(time);
			String timeStr = formatter.format(curDate); 
			return timeStr;
	    }

	    private List<String> getLauncherPackages () {
			List<String> names = new ArrayList<String>();
			PackageManager pkgManager = getPackageManager();
			// MAIN plus HOME matches home-screen activities, so the list holds launcher package
			// names; a package with several such activities appears once per activity.
			Intent intent = new Intent (Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfo = pkgManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo ri : resolveInfo) {
				names.add(ri.activityInfo.packageName);
			}
			return names;
		}

	// 判断栈顶界面是否不属于本应用
	public boolean isAppInBackground() {
	    // The ActivityManager is fetched once and cached in the field.
	    if(activityManager == null)
	        activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    // getRunningTasks(1) returns at most the top task; the result is true when that task's top
	    // activity belongs to a package other than this app's.
	    List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
	    AppUtils.getInstance().logInfo(rti.get(0).topActivity.getPackageName());
	    return !rti.get(0).topActivity.getPackageName().equals("com.jalmetia.fish.lovefish");
	}
    
	private void showTipsPopup (Tips tips) {
		// Inflated with a null root, so the layout's own root layout params are not applied.
		View layout = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.tips_layout,
				null);
		
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		ImageHelper.getInstance().displayGreenEllipseImage(tips.getPic_url(), image);
		
		TextView title = (TextView) layout.findViewById(R.id.head);
		title.setText(tips.getTitle());
		
		TextView text = (TextView) layout.findViewById(R.id.body);
		text.setText(tips.getMarkred());

		// A custom view toast centered on screen; like other toasts it must be shown from a thread
		// with a looper.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);

		toast.setView(layout);
		toast.show();
    }

}
