/*
 * Runs a one-to-one chat screen between the saved user and the peer passed in as "touid". History
 * comes from "diaoyu.users.message.get" requests and a cached copy of the last response, both
 * parsed in refreshHandler. Outgoing text, emoji, image, voice and location go through
 * "diaoyu.users.message.add", and sendHandler appends the server's echo. Live messages arrive as
 * broadcasts in registerMessageReceiver. All three paths share the talk list and one TalkAdapter.
 * onActivityCreated fixes the start-up order, and onDestroy reverses the topic subscription and
 * receiver registration.
 */
package com.callenia.fragment.talk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.callenia.adapter.talk.TalkAdapter;
import com.callenia.adapter.talk.TalkLookAdapter;
import com.callenia.domain.talk.NewTalk;
import com.callenia.domain.talk.SendRes;
import com.callenia.domain.talk.Talk;
import com.callenia.domain.talk.TalkMessage;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.inteface.BackCallback;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImagePathResolver;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.callenia.util.VoiceManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.TalkSelectAddressActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Fragment holding one conversation. The talk list is kept oldest first and is the only data the
 * adapter shows, so every path that changes it must call adapter.setList and notifyDataSetChanged,
 * or create the adapter if it is still null.
 */
public class TalkFragment extends BaseFragment {

    /**
     * Emoji panel. It is opened by the take_expression button and closed by the switch button, the
     * add button, or a touch on the list or input box.
     */
    private LinearLayout lookLayout;

    private Button backButton;

    private TextView titleView;

    /**
     * Panel of extra actions (camera, gallery, place, address). It is hidden when text is typed, a
     * message is sent or the list is touched.
     */
    private LinearLayout addLayout;

    private Button addButton;

    /**
     * Shown only while the input box holds text; it takes turns with addButton in the same spot.
     */
    private Button sendButton;

    /**
     * Pull-from-start list; pulling down requests messages older than the first loaded one.
     */
    private PullToRefreshListView refreshList;

    private EditText messageEdit;

    private Button expressionButton;

    private Button cameraButton;

    private Button pictureButton;

    /**
     * Shown only while the emoji panel is open; tapping it closes the panel and brings back
     * expressionButton.
     */
    private Button switchButton;

    private Button placeButton;

    private Button addressButton;

    private Button recordButton;

    /**
     * Press-and-hold recording button, visible only in voice mode: touch down starts recording,
     * touch up stops it.
     */
    private Button startRecordButton;

    /**
     * Inner ListView of refreshList; adapters, selection and scrolling are all applied to it.
     */
    private ListView messageList;

    private CirclePageIndicator pageIndicator;

    private ViewPager lookPager;

    private BroadcastReceiver receiver;

    /**
     * Peer's uid from the fragment arguments. It goes into every request and filters incoming
     * broadcasts, so messages from other senders are dropped.
     */
    private String touid;

    /**
     * Current user's uid, read once in init before readArguments uses it to build the cache key.
     */
    private String uid;

    private String username;

    /**
     * Messages in display order, oldest first. Older pages are put in front and new sent or
     * received messages are added at the end; it stays null until the first data arrives.
     */
    private List<Talk> talk;

    /**
     * Created by whichever path first has data (history, send echo or incoming broadcast); later
     * paths only swap in the list and notify.
     */
    private TalkAdapter adapter;


    /**
     * Page number sent by loadMessages; only ever set to 1 here.
     */
    private int pageNumber = 1;

    private ButtonClickListener clickListener;

    /**
     * Set when a send starts or the record button is pressed. sendHandler and the voice-finish
     * branch set recordEnd, and the span between the two gives the voice length and the duration
     * string of the sent message.
     */
    private long recordStart = 0;

    private long recordEnd = 0;

    /**
     * Last message built from a successful send echo; it is added to talk in sendHandler.
     */
    Talk sentTalk;

    /**
     * Chat topic built in subscribeChat; onDestroy removes the same string.
     */
    private String chatTopic;

    /**
     * Folder for compressed images written by handleImage before upload.
     */
    private final String tempDir = Environment.getExternalStorageDirectory() + "/DCIM/temp/";

    private final int defaultAction = 1;

    /**
     * Output URI handed to the camera app; onActivityResult checks that it was set before reading
     * path.
     */
    private Uri imageUri;

    /**
     * File path matching imageUri; case 1 of onActivityResult uploads this file.
     */
    private String path = "";

    private final String cameraDir = Environment.getExternalStorageDirectory() + "/DCIM/camera/";

    private String cameraUriPrefix = "file://" + cameraDir;

    /**
     * 是否语音模式
     */
    private boolean voiceMode = false;

    /**
     * 表情包项目
     *
     * Gridview
     */
    private List<String> emojiNames;

    /**
     * One grid per emoji page, each with seven columns; built in initLookPager.
     */
    private GridView gridOne,gridTwo,gridThree,gridFour,gridFive;

    /**
     * Maps each emoji name to a code "f0" plus a two-digit index, filled in initLookMap and passed
     * to every adapter for display.
     */
    private Map<String, String> lookMap =new HashMap<String,String>();

    /**
     * 表情ViewPager的Adapter
     */

    private TalkLookAdapter lookAdapterOne;

    /**
     * Adapters for emoji pages two to five; all share lookMap and lookCallback.
     */
    private TalkLookAdapter lookAdapterTwo;

    private TalkLookAdapter lookAdapterThree;

    private TalkLookAdapter lookAdapterFour;

    private TalkLookAdapter lookAdapterFive;

    /**
     * 表情回调
     */
    private BackCallback lookCallback;

    /**
     * Handles results of message.get requests and of the cached replay. Which branch runs depends
     * on aciton: 0 replaces the list and caches the response, -1 replaces without caching, 1 puts
     * the older page in front.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 only stops the pull-to-refresh spinner and leaves the list as is.
                case 0:
                    refreshList.onRefreshComplete();
                    break;
                case 1:
                    // 刷新列表
                    refreshList.onRefreshComplete();
                    String res = (String) msg.obj;
                    // The response can arrive after the fragment has left its activity; then
                    // nothing is parsed or shown.
                    if (getActivity() != null) {

                        NewTalk newTalk = JsonParser.getInstance().fromJson(res, NewTalk.class);

                        if (newTalk != null) {
                            // Only status "1" is treated as data; any other status logs the
                            // server's error text.
                            if (newTalk.getStatus().equals("1")) {
                                List<Talk> tmp = newTalk.getData();
                                // An empty or missing data list leaves the shown messages
                                // unchanged.
                                if (tmp != null && tmp.size() != 0) {
                                    switch (aciton) {
                                        case 0:
                                            // Initial load: the response replaces the whole list,
                                            // whether it came from the cache replay or the
                                            // network.
                                            talk = tmp;

                                            String uid = UserPrefs.getInstance().getSavedUid(getActivity());
                                            adapter = new TalkAdapter(getActivity(), talk, uid, touid ,lookMap);
                                            messageList.setAdapter(adapter);
                                            // Selecting the last row puts the newest message on
                                            // screen.
                                            messageList.setSelection(talk.size() - 1);
                                            messageList.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
                                            messageList.setDivider(null);
                                            messageList.setCacheColorHint(0);

                                            // The raw JSON is stored under key so
                                            // loadCachedMessages can replay it the next time the
                                            // screen opens.
                                            PrefsCache.getInstance().putUserData(
                                                    getActivity(), key, res);

                                            break;
                                        // Same replacement as case 0 but without writing the
                                        // cache.
                                        case -1:
                                            talk = tmp;
                                            String uuid = UserPrefs.getInstance().getSavedUid(getActivity());
                                            adapter = new TalkAdapter(getActivity(), talk, uuid, touid, lookMap);
                                            messageList.setAdapter(adapter);
                                            messageList.setSelection(talk.size() - 1);
                                            messageList.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
                                            messageList.setDivider(null);
                                            messageList.setCacheColorHint(0);
                                            break;
                                        // Pull-to-refresh result: messages older than the first
                                        // one on screen.
                                        case 1:
                                            // With no adapter yet this acts like an initial load
                                            // and also caches the response.
                                            if (adapter == null) {
                                                talk = tmp;
                                                adapter = new TalkAdapter(getActivity(), talk, UserPrefs.getInstance().getSavedUid(getActivity()), touid, lookMap);

                                                messageList.setAdapter(adapter);
                                                messageList.setSelection(talk.size() - 1);
                                                messageList.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
                                                messageList.setDivider(null);
                                                messageList.setCacheColorHint(0);
                                                // 缓存用户消息
                                                PrefsCache.getInstance().putUserData(
                                                        getActivity(), key, res);
                                            }else {
                                                // New page first, then the current list, keeping
                                                // oldest-first order. Example: 10 fetched plus 20
                                                // shown gives 30, with the fetched 10 at indexes
                                                // 0–9.
                                                List<Talk> temp = new ArrayList<Talk>();
                                                temp.addAll(newTalk.getData());
                                                temp.addAll(talk);

                                                talk = temp;
                                                adapter.setList(talk);
                                                adapter.notifyDataSetChanged();

                                                // 缓存用户消息
                                                PrefsCache.getInstance().putUserData(
                                                        getActivity(), key, res);
                                            }
                                            break;
                                    }

                                } else {
                                    AppUtils.getInstance().logInfo("talk body is null");
                                }
                            } else {
                                AppUtils.getInstance().logInfo(newTalk.getError());
                            }
                        } else {

                            AppUtils.getInstance().logInfo("talk data is null");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Handles the echo of every message.add request (text, emoji, image, voice, location). On
     * status "1" it builds a Talk from the echoed fields plus the local user's name and avatar,
     * then adds it to the end of the list.
     */
    @SuppressLint("HandlerLeak")
    private Handler sendHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String sendRes = (String) msg.obj;
                    SendRes send = JsonParser.getInstance().fromJson(sendRes,
                            SendRes.class);

                    if (send != null) {
                        if (send.getStatus().equals("1")) {
                            // Stamps the end of the send span started by recordStart; the two
                            // times are passed to formatRemaining for the duration string.
                            recordEnd = System.currentTimeMillis();

                            String datestr = "" + AppUtils.getInstance().formatRemaining(recordStart, recordEnd);
                            // The constructor takes values by position; the sender uid appears
                            // twice, and type, picture URL, size, seconds and coordinates come
                            // from the server echo.
                            sentTalk = new Talk("", "", UserPrefs.getInstance().getSavedUid(getActivity()),
                                    send.getData().getMessage(), "",
                                    formatTime(System.currentTimeMillis()),
                                    "" , "", UserPrefs.getInstance().getUsername2(getActivity()),
                                    UserPrefs.getInstance().getAvatar2(getActivity()), datestr, UserPrefs.getInstance().getSavedUid(getActivity()),
                                    send.getData().getType(), send.getData().getPic_url(),
                                    send.getData().getWidth(), send.getData().getHeight(), send.getData().getSecond(), send.getData().getLng(), send.getData().getLat());
                            // A send can succeed before any history has loaded, so the list may
                            // still be null here.
                            if (talk == null) {
                                talk = new ArrayList<Talk>();
                            }

                            talk.add(sentTalk);

                            // First message on an empty screen: create the adapter and jump to the
                            // last row.
                            if (adapter == null) {

                                adapter = new TalkAdapter(getActivity(), talk,
                                        uid, touid, lookMap);
                                messageList.setAdapter(adapter);
                                messageList.setSelection(talk.size() - 1);
                                messageList.setAdapter(adapter);

                            } else {

                                // Existing adapter: refresh with the longer list and scroll toward
                                // the new last row.
                                adapter.setList(talk);
                                adapter.notifyDataSetChanged();
                                messageList.smoothScrollToPosition(talk.size());
                            }
                        } else if (send.getStatus().equals("0")) {
                            // 链接出错
                            AppUtils.getInstance().show(getActivity(), send.getError());
                        }
                    } else {

                        AppUtils.getInstance().logInfo("send res is null");
                    }
                    break;
            }
        }

    };

    /**
     * Registers one receiver for three actions. "USER_SERVICE_Message" carries a TalkMessage
     * extra, "TALK_SEND_ADDRESS" carries longitude and latitude strings, and
     * "jalmetia_voice_finish" marks the end of a recording. It is registered once in
     * onActivityCreated and unregistered in onDestroy.
     */
    private void registerMessageReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("USER_SERVICE_Message")) {

                    AppUtils.getInstance().logIfNull("TALK", "收到USER_SERVICE_Message");

                    Bundle b = intent.getExtras();
                    TalkMessage message = (TalkMessage) b.getSerializable("message");

                    // Only messages whose sender is the open peer are shown; the rest are ignored
                    // by this screen.
                    if (message.getUid().equals(touid)) {
                        addIncomingMessage(message);
                    }
                } else if (action.equals("TALK_SEND_ADDRESS")) {
                    Bundle b = intent.getExtras();
                    String lng = b.getString("TALK_SEND_ADDRESS_BODY_LNG");
                    String lat = b.getString("TALK_SEND_ADDRESS_BODY_LAT");

                    // The coordinates go on unchanged as a type "3" location message.
                    sendLocation(lng, lat);

                } else if (action.equals("jalmetia_voice_finish")) {
                    // recordEnd must be set before sendVoiceMessage, which turns recordEnd -
                    // recordStart into whole seconds.
                    recordEnd = System.currentTimeMillis();
                    sendVoiceMessage();
                }
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("USER_SERVICE_Message");
        filter.addAction("TALK_SEND_ADDRESS");
        filter.addAction("jalmetia_voice_finish");
        if (getActivity() != null) {
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, filter,
                        Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Loads the image sampled toward 1000×1000 and writes it as a JPEG at quality 40 under a
     * timestamp name in tempDir. It uploads only when compress returns true. Any Exception or
     * OutOfMemoryError ends the attempt with no upload and no message to the user.
     */
    private void handleImage(String path) {
        Bitmap bitmap;
        try {
            bitmap = decodeSampledBitmap(path, 1000, 1000);
            String c = "" + System.currentTimeMillis() + ".jpg";
            String imgPath = tempDir + c;
            File folder = new File(tempDir);
            // Creates the temp folder first so opening the output stream does not fail on a
            // missing directory.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            FileOutputStream out = new FileOutputStream(new File(imgPath));
            try {
                // The stream is flushed and closed before uploadImage so the request reads a
                // complete file.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out)) {
                    out.flush();
                    out.close();

                    uploadImage(imgPath);
                }
            } finally {
                out.close();
            }

        } catch (OutOfMemoryError e) {
            e.toString();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Sends the file as a multipart request under field "resource" with type "2". The echo goes to
     * sendHandler, which shows the picture from the returned pic_url and size.
     */
    protected void uploadImage(String path) {

        // Starts the send span later closed in sendHandler.
        recordStart = System.currentTimeMillis();
        Map<String, File> files = new HashMap<String, File>();
        files.put("resource", new File(path));

        // Parameters are held in a TreeMap, so they are iterated in key order.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("method", "diaoyu.users.message.add");
        map.put("uid", uid);
        map.put("touid", touid);
        map.put("type", "2");
        if (getActivity() != null) {

            HttpRequester.getInstance().request(getActivity(), "", map, files,
                    sendHandler);
        }
    }

    /**
     * Turns a broadcast TalkMessage into a Talk and adds it at the end of the list. The sender id
     * fills the uid and name slots, and the avatar comes from avatarUrl. It is synchronized on the
     * fragment so two deliveries cannot interleave their list and adapter updates.
     */
    private synchronized void addIncomingMessage(TalkMessage message) {
        if (getActivity() != null) {

            if (talk == null) {
                talk = new ArrayList<Talk>();
            }

            AppUtils.getInstance().logIfNull("TALK", "收到" + message.getMessage());
            String sendId = message.getUid();
            // Width and height are left empty for incoming messages, unlike sent ones, which carry
            // the echoed size.
            Talk talkBody = new Talk("", "", sendId,
                    message.getMessage(), "", message.getDateline(), "", "", sendId,
                    avatarUrl(sendId), "", sendId, message.getType(), message.getPic_url(), "",
                    "", message.getSecond(),message.getLng(),message.getLat());
            talk.add(talkBody);
            // A message can arrive before any history; then the adapter is created here, the same
            // way refreshHandler does it.
            if (adapter == null) {
                String uuid = UserPrefs.getInstance().getSavedUid(getActivity());
                adapter = new TalkAdapter(getActivity(), talk, uuid, touid, lookMap);
                messageList.setAdapter(adapter);
                messageList.setSelection(talk.size() - 1);
                messageList.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
                messageList.setDivider(null);
                messageList.setCacheColorHint(0);
            } else {
                adapter.setList(talk);
                adapter.notifyDataSetChanged();
                messageList.smoothScrollToPosition(talk.size());
            }
        }
    }

    /**
     * Order matters here. key starts as the class name, and readArguments then appends uid +
     * touid, so init must run before it. For example "12" and "34" give key + "1234". Views must
     * be found before listeners bind to them. aciton is set to 0 before loading so the cached
     * replay and the first network reply both replace the list.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        key = getClass().getName().toString();
        init();
        readArguments();
        initViews();
        bindListeners();
        aciton = 0;
        // Shows cached messages at once, then asks the server for current ones.
        loadCachedMessages();

        // The receiver and topic come after the initial load request, so the list exists in code
        // before live messages land.
        registerMessageReceiver();
        subscribeChat();
    }

    /**
     * Replays the cached raw JSON as a what 1 message to refreshHandler, so it is parsed on the
     * next main-loop pass with the same rules as a network reply. Then it sends a fresh request,
     * whose reply replaces the cached list. An empty string means nothing is cached.
     */
    private void loadCachedMessages() {
        if (getActivity() != null) {
            String res = PrefsCache.getInstance().getUserData(getActivity(), key);
            if (!res.equals("")) {
                Message message = new Message();
                message.what = 1;
                message.obj = res;
                refreshHandler.sendMessage(message);
            }
            loadMessages();
        }
    }

    /**
     * 初始化表情包Map
     */
    private void initLookMap() {

        int size = AppConstants.EMOJI_NAMES.length;
        emojiNames = Arrays.asList(AppConstants.EMOJI_NAMES);
        for(int i=0;i<size;i++){
            String head="f0";
            // Indexes below 10 get an extra zero so every code below 100 has two digits after
            // "f0".
            if(i<10){
                head = head+"0"+i;
            }else{
                head = head+i;
            }
            lookMap.put(AppConstants.EMOJI_NAMES[i], head);
        }
    }

    /**
     * Subscribes to "/chat/" + the saved uid + "/#" by broadcasting it to a listener outside this
     * class; the same string is kept for removal in onDestroy.
     */
    private void subscribeChat() {
        chatTopic = "/chat/"
                + UserPrefs.getInstance().getSavedUid(getActivity()) + "/#";
        addTopic(chatTopic);
    }

    /**
     * Unregisters only when the receiver was created and the fragment is still attached.
     */
    private void unregisterMessageReceiver() {
        if (getActivity() != null && receiver != null) {

            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates; views are looked up in initViews, which runs from onActivityCreated after
        // this has returned.
        return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.talk_fragment, container, false);
    }

    /**
     * Reads the saved uid that the cache key and all send requests use.
     */
    private void init() {
        uid = UserPrefs.getInstance().getSavedUid(getActivity());
    }

    /**
     * Without arguments, touid and username stay null and key stays the bare class name.
     */
    private void readArguments() {
        if (getArguments() != null) {
            touid = getArguments().getString("touid");
            username = getArguments().getString("username");
            key +=uid+touid;
        }
    }


    /**
     * One ButtonClickListener serves all buttons, dispatching by view id. The record button uses a
     * touch listener so press and release can start and stop recording; it returns false, so the
     * event is not consumed.
     */
    private void bindListeners() {
        clickListener = new ButtonClickListener();
        expressionButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
        pictureButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        placeButton.setOnClickListener(clickListener);
        addressButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        startRecordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Marks the start of the recording, later subtracted from recordEnd to get
                        // the length in seconds.
                        recordStart = System.currentTimeMillis();
                        VoiceManager.getInstance().startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        VoiceManager.getInstance().stopRecording(getActivity());
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Sends the "jalmetia_voice_finish" broadcast, whose receiver branch stamps recordEnd and
     * uploads the voice file.
     */
    private void notifyVoiceFinish(Activity context) {
        Intent intent = new Intent("jalmetia_voice_finish");
        context.sendBroadcast(intent);
    }

    /**
     * Looks up all views, sets the title to the peer's name and wires the pull, touch and text
     * listeners. It ends by building the emoji map and pager.
     */
    private void initViews() {
        startRecordButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.start_record);
        recordButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.record);
        lookLayout = (LinearLayout) getView().findViewById(com.jalmetia.fish.lovefish.R.id.look_layout);
        lookPager = (ViewPager) getView().findViewById(com.jalmetia.fish.lovefish.R.id.look_viewpager);
        pageIndicator = (CirclePageIndicator) getView().findViewById(com.jalmetia.fish.lovefish.R.id.indicator);
        addLayout = (LinearLayout) getView().findViewById(com.jalmetia.fish.lovefish.R.id.add_layout);
        cameraButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_camera);
        pictureButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_picture);
        placeButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_place);
        addressButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_address);
        refreshList = (PullToRefreshListView) getView().findViewById(
                com.jalmetia.fish.lovefish.R.id.pull_refresh_list);

        // Adapters and scrolling go to the inner list, not to the pull-to-refresh wrapper.
        messageList = (ListView) refreshList.getRefreshableView();
        messageList.setCacheColorHint(0);

        messageList.setSelector(R.drawable.nsdk_drawable_rg_ic_get_return);
        messageList.setFadingEdgeLength(0);

        backButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
        titleView = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.talk_title);
        expressionButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_expression);
        addButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_add);
        sendButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.message_send);
        switchButton = (Button) getView().findViewById(com.jalmetia.fish.lovefish.R.id.take_switch);
        messageEdit = (EditText) getView().findViewById(com.jalmetia.fish.lovefish.R.id.message_edit);

        titleView.setText(username);
        refreshList.setMode(Mode.PULL_FROM_START);
        refreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                        // aciton 1 makes refreshHandler put the reply in front of the current
                        // list.
                        aciton = 1;

                        // With nothing loaded there is no oldest message to page from, so it falls
                        // back to a first-page load that replaces the list.
                        if (talk == null || talk.size() == 0) {
                            aciton = 0;
                            pageNumber = 1;
                            loadMessages();
                        } else {
                            // Index 0 is the oldest message because the list is kept oldest first;
                            // its dateline marks where the older page should end.
                            loadMessagesFrom(talk.get(0).getDateline(), "2");
                        }

                    }
                });

        // Touching the list closes both panels, restores the add and emoji buttons and hides the
        // keyboard; returning false lets the list still scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                addLayout.setVisibility(View.GONE);

                /**
                 * 表情也消失———
                 */
                sendButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                lookLayout.setVisibility(View.GONE);
                expressionButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.GONE);
                hide();
                return false;
            }
        });

        // 如果触摸到EditText输入框
        messageEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input closes both panels but leaves the keyboard to open as usual.
                lookLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                expressionButton.setVisibility(View.VISIBLE);
                return false;
            }
        });
        /**
         * listener增加：增加对输入框的监控，如果输入框的内容不为空
         * 显示发送按钮，反之
         */
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppUtils.getInstance().logInfo("onTextChanged"+s.toString());
                // Any text, even only spaces, shows the send button; the trimmed check in onClick
                // then rejects whitespace-only text with a toast.
                if(s.toString().equals("")){
                    sendButton.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }else{
                    sendButton.setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                AppUtils.getInstance().logInfo("beforeTextChanged"+s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {
                AppUtils.getInstance().logInfo("afterTextChanged"+s.toString());
            }

        });
        // initLookMap must run first because initLookPager slices the emojiNames list it sets.
        initLookMap();
        initLookPager();

    }
    /**
     * Formats a millisecond time as "yyyy-MM-dd HH:mm:ss" in the default time zone. A new
     * formatter is made on each call because SimpleDateFormat is not thread-safe.
     */
    public static String formatTime(long time){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(time);
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Uploads the recording from the fixed file "encode.caf" at the storage root as a type "4"
     * message with its length in seconds. The echo is handled by sendHandler.
     */
    private void sendVoiceMessage() {
        if (getActivity() != null) {
            String voice_path = Environment.getExternalStorageDirectory()
                    + "/encode.caf";

            // Integer division drops the fraction: a 3500 ms recording is sent as 3 seconds.
            long second = (recordEnd - recordStart) / 1000;

            Map<String, File> files = new HashMap<String, File>();
            files.put("resource", new File(voice_path));

            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("method", "diaoyu.users.message.add");
            map.put("uid", uid);
            map.put("touid", touid);
            map.put("second", second + "");
            map.put("type", "4");

            HttpRequester.getInstance().request(getActivity(), "", map, files,
                    sendHandler);
        }
    }

    /**
     * 切换语音模式
     */
    public void toggleVoiceMode() {
        // Only visibility changes: voice mode shows the hold-to-record button in place of the text
        // box, and the typed text is kept.
        if (!voiceMode) {
            voiceMode = true;
            startRecordButton.setVisibility(View.VISIBLE);
            messageEdit.setVisibility(View.GONE);
        } else {
            voiceMode = false;
            startRecordButton.setVisibility(View.GONE);
            messageEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化"表情" 布局
     */
    public void initLookPager() {
        // Splits the names into five pages of 21, 21, 21, 21 and 11, which is 95 names. 21 fills
        // three rows of the seven-column grids. EMOJI_NAMES must hold at least 95 entries or
        // subList throws.
        if(getActivity()!=null){
            List<String> look_one = emojiNames.subList(0, 21);
            List<String> look_two = emojiNames.subList(21, 42);
            List<String> look_three = emojiNames.subList(42, 63);
            List<String> look_four = emojiNames.subList(63, 84);
            List<String> look_five = emojiNames.subList(84, 95);
            /**
             * 表情回调
             */
            lookCallback = new BackCallback() {
                @Override
                public void back(String back) {
                    sendLookMessage(back);

                }
            };
            lookAdapterOne = new TalkLookAdapter(getActivity(),look_one,lookMap,lookCallback);
            lookAdapterTwo = new TalkLookAdapter(getActivity(),look_two,lookMap,lookCallback);
            lookAdapterThree = new TalkLookAdapter(getActivity(),look_three,lookMap,lookCallback);
            lookAdapterFour = new TalkLookAdapter(getActivity(),look_four,lookMap,lookCallback);
            lookAdapterFive = new TalkLookAdapter(getActivity(),look_five,lookMap,lookCallback);

            // 设置图标适配器
            gridOne  = new GridView(getActivity());
            // Each page gets its own grid with its own adapter slice, all seven columns wide.
            gridOne.setAdapter(lookAdapterOne);
            gridOne.setNumColumns(7);
            gridTwo  = new GridView(getActivity());
            gridTwo.setAdapter(lookAdapterTwo);
            gridTwo.setNumColumns(7);
            gridThree  = new GridView(getActivity());
            gridThree.setAdapter(lookAdapterThree);
            gridThree.setNumColumns(7);
            gridFour  = new GridView(getActivity());
            gridFour.setAdapter(lookAdapterFour);
            gridFour.setNumColumns(7);
            gridFive  = new GridView(getActivity());
            gridFive.setAdapter(lookAdapterFive);
            gridFive.setNumColumns(7);
            List<GridView> list  = new ArrayList<GridView>();
            list.add(gridOne);
            list.add(gridTwo);
            list.add(gridThree);
            list.add(gridFour);
            list.add(gridFive);
            // The pager shows one grid per page, and the indicator tracks the current page.
            TalkLookViewPagerAdapter lookViewPagerAdapter = new  TalkLookViewPagerAdapter(getActivity(), list);

            lookPager.setAdapter(lookViewPagerAdapter);
            pageIndicator.setViewPager(lookPager);
        }

    }

    /**
     * Sends the chosen emoji name as a type "1" message, the same request shape as
     * sendTextMessage; display uses lookMap to find its code.
     */
    protected void sendLookMessage(String back) {
        if (getActivity() != null) {
            recordStart = System.currentTimeMillis();
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("method", "diaoyu.users.message.add");
            map.put("uid", uid);
            map.put("touid", touid);
            map.put("message", back);
            map.put("type", "1");
            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, sendHandler);
        }
    }

    /**
     * Requests the page given by pageNumber; refreshHandler decides by aciton whether the reply
     * replaces or extends the list.
     */
    private void loadMessages() {
        if (getActivity() != null) {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("method", "diaoyu.users.message.get");
            map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()) + "");
            map.put("touid", touid);
            map.put("page", pageNumber + "");
            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, refreshHandler);
        }
    }

    /**
     * Requests messages relative to a given dateline with the given mode; the pull-to-refresh
     * listener passes the oldest dateline and mode "2".
     */
    private void loadMessagesFrom(String datetime, String mode) {
        if (getActivity() != null) {
            TreeMap<String, String> map = new TreeMap<String, String>();

            map.put("method", "diaoyu.users.message.get");
            map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()) + "");
            map.put("touid", touid);
            map.put("datetime", datetime);
            map.put("mode", mode);
            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, refreshHandler);
        }
    }

    /**
     * Sends typed text as a type "1" message; recordStart opens the span that sendHandler closes.
     */
    private void sendTextMessage(String message) {
        if (getActivity() != null) {
            recordStart = System.currentTimeMillis();
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("method", "diaoyu.users.message.add");
            map.put("uid", uid);
            map.put("touid", touid);
            map.put("message", message);
            map.put("type", "1");
            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, sendHandler);
        }
    }

    /**
     * Mirrors onActivityCreated: drops the chat topic and unregisters the receiver set up there.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTopic(chatTopic);
        unregisterMessageReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a small avatar URL from the given uid for incoming messages.
     */
    private String avatarUrl(String uid) {
        return "http://img.avatarhost.example/avatar.php?uid=" + uid + "&size=small";
    }


    /**
     * Asks, by broadcast, for a topic to be added; no answer is awaited.
     */
    private void addTopic(String topic) {
        if (getActivity() != null) {
            Intent intent = new Intent("USER_SERVICE_ADD_TOPIC");
            intent.putExtra("topic", topic);
            getActivity().sendBroadcast(intent);
        }
    }

    /**
     * Broadcast counterpart of addTopic with the "USER_SERVICE_REMOVE_TOPIC" action.
     */
    private void removeTopic(String topic) {
        if (getActivity() != null) {

            Intent intent = new Intent("USER_SERVICE_REMOVE_TOPIC");
            intent.putExtra("topic", topic);
            getActivity().sendBroadcast(intent);
        }
    }

    @SuppressLint("InlinedApi")
    protected void takePicture() {
        String temp = System.currentTimeMillis() + ".jpg";
        path = cameraDir + temp;
        imageUri = Uri.parse(cameraUriPrefix + temp);

        Intent intent = new Intent();
        intent.setType("image/*");

        if (android.os.Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }

        startActivityForResult(intent, 5);
    }

    /**
     * Opens the camera with EXTRA_OUTPUT set to a timestamp file in cameraDir, so the full image
     * is written to path. Request code 1 tells onActivityResult to upload that file.
     */
    private void takeCamera() {

        File folder = new File(cameraDir);
        // The camera app needs the folder to exist before it can write the output file.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String temp = System.currentTimeMillis() + ".jpg";
        path = cameraDir + temp;
        imageUri = Uri.parse(cameraUriPrefix + temp);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (imageUri != null) {
                        broadcastImagePath(path);
                    }
                    break;
                case 5:
                    if (data != null) {
                        String path = ImagePathResolver.getInstance().getImagePath(
                                getActivity(), data);
                        broadcastImagePath(path);
                    }
                    break;
            }
        } else {
            Log.e("LoveFish", "requestCode = " + requestCode);
            Log.e("LoveFish", "resultCode = " + resultCode);
        }
    }

    /**
     * Runs handleImage right away on the calling thread, so decoding, compressing and upload setup
     * finish before onActivityResult returns.
     */
    private void broadcastImagePath(String path) {
        if (getActivity() != null) {

            handleImage(path);
            Log.e("LoveFish", "send" + path);
        }
    }

    /**
     * Opens the address picker; in this class, only the receiver's "TALK_SEND_ADDRESS" branch
     * turns coordinates into a location message.
     */
    private void openAddressPicker() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(),
                    TalkSelectAddressActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Sends a type "3" message whose "messageappend" value is longitude then latitude joined by a
     * comma, for example "120.1,30.2".
     */
    private void sendLocation(String lng, String lat) {
        if (getActivity() != null) {
            recordStart = System.currentTimeMillis();
            TreeMap<String, String> map = new TreeMap<String, String>();

            map.put("method", "diaoyu.users.message.add");

            map.put("uid", uid);
            map.put("touid", touid);
            map.put("messageappend", lng + "," + lat);
            map.put("type", "3");

            HttpRequester.getInstance().request(getActivity(),
                    ServerConfig.API_BASE_URL, map, sendHandler);
        }
    }

    /**
     * Hides the soft keyboard using the decor view's window token; peekDecorView returns null
     * before the decor exists, and then nothing happens.
     */
    public void hide(){

        if(getActivity()!=null){

            View view = getActivity().getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Dispatches all button clicks by view id. Back finishes the activity, record switches input
     * mode, and the panel buttons open or close panels and swap the emoji and switch buttons.
     * Send, camera, picture and address start their actions.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.jalmetia.fish.lovefish.R.id.all_title_back:
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    break;
                case com.jalmetia.fish.lovefish.R.id.record:
                    toggleVoiceMode();
                    break;
                case com.jalmetia.fish.lovefish.R.id.take_expression:
                    // The emoji panel replaces the add panel and the keyboard, and the switch
                    // button takes the emoji button's place.
                    switchButton.setVisibility(View.VISIBLE);
                    expressionButton.setVisibility(View.GONE);
                    lookLayout.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.GONE);
                    hide();
                    break;
                case com.jalmetia.fish.lovefish.R.id.take_switch:
                    switchButton.setVisibility(View.GONE);
                    expressionButton.setVisibility(View.VISIBLE);
                    lookLayout.setVisibility(View.GONE);
                    break;
                case com.jalmetia.fish.lovefish.R.id.take_add:
                    addLayout.setVisibility(View.VISIBLE);
                    // Opening the add panel closes the emoji panel and hides the keyboard, so only
                    // one bottom area shows at a time.
                    lookLayout.setVisibility(View.GONE); /**表情消失*/
                    hide();
                    break;
                case com.jalmetia.fish.lovefish.R.id.message_send:
                    if (getActivity() != null) {
                        // Trimmed text decides whether to send, so input made only of spaces shows
                        // a short toast and sends nothing.
                        String content = messageEdit.getText().toString().trim();
                        if (content.equals("")) {
                            Toast.makeText(getActivity(), "没有输入", Toast.LENGTH_SHORT).show();
                        } else {
                            // 关闭发送增加
                            addLayout.setVisibility(View.GONE);
                            // 清除输入框里面的文字
                            messageEdit.setText("");
                            // 发送给服务器
                            sendTextMessage(content);
                        }
                    }
                    break;
                // The camera result comes back through onActivityResult with request code 1.
                case com.jalmetia.fish.lovefish.R.id.take_camera:
                    takeCamera();
                    break;
                // The picker result comes back through onActivityResult with request code 5.
                case com.jalmetia.fish.lovefish.R.id.take_picture:
                    takePicture();
                    break;
                case com.jalmetia.fish.lovefish.R.id.take_address:
                    openAddressPicker();
                    break;
            }

        }
    }

}
