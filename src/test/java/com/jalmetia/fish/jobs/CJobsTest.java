/*
 * Tests one-to-one chat and the messages hub for user 1001, logged in through the USER preferences
 * that setUp writes, against the stub server whose Store the tests both seed and inspect. said
 * puts server-side messages into store.messages; the tests open TalkActivity or MessageActivity
 * through AppHost, let the main looper settle while requests answer, then check visible texts,
 * what the app posted into the store, and the intents it started. setUp runs in a fixed order:
 * configure the process, take the store, write the login, then create StartActivity. Stored
 * message types checked are "1" text, "2" picture, "3" location and "4" voice.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.domain.talk.Talk;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.lovefish.OverlayActivity;
import com.callenia.service.UserService;
import com.callenia.util.HttpRequester;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishTalkImageShowActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MessageActivity;
import com.jalmetia.fish.activity.PraisedActivity;
import com.jalmetia.fish.activity.StartActivity;
import com.jalmetia.fish.activity.TalkActivity;
import com.jalmetia.fish.activity.TalkSelectAddressActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/** Area C: one-to-one chat and the messages hub, user 1001 (柳岸老周) with 1002 (小鲫鱼) and 1003 (东湾阿海). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CJobsTest {

    /**
     * Shared with the running stub server: tests add history to it and read back what the app
     * posted.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        AppHost.configure(StubServer.start(), StubServer.host());
        store = StubServer.get().store();
        // Marks 1001 as logged in before any screen starts, so screens and requests act as that
        // user.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", "1001").putString("USERNAME", "柳岸老周").putBoolean("LOGINED", true).commit();
        // the app starts: StartActivity loads the settings (API and broker address)
        Robolectric.buildActivity(StartActivity.class).create();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A stored chat message, as the server keeps it, minutes ago. */
    private void said(String from, String to, String text, int minutesAgo) {
        Map<String, Object> t = new LinkedHashMap<String, Object>();
        t.put("id", store.id());
        t.put("uid", from);
        t.put("touid", to);
        t.put("type", "1");
        t.put("message", text);
        // Milliseconds since the epoch; the 60000L literal keeps the product in long arithmetic,
        // so 30 minutes gives now minus 1,800,000.
        t.put("time", System.currentTimeMillis() - minutesAgo * 60000L);
        // Tests that later read store.messages.get(0) as the app's own first send rely on no said
        // call coming before it.
        store.messages.add(t);
    }

    private Activity chatWith(String touid, String username) {
        Activity talk = AppHost.launch(TalkActivity.class,
                new Intent().putExtra("touid", touid).putExtra("username", username));
        // 800 ms lets the history request answer and the list fill.
        AppHost.settle(800);
        return talk;
    }

    /** The list's rows, without the pull-to-refresh header and footer. */
    private static int rows(ListView list) {
        // Header and footer views count in getCount; 22 entries with one header and one footer
        // leave 20 message rows.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row showing item i of the list (below the pull-to-refresh header). */
    private static View row(ListView list, int i) {
        // getChildAt indexes only the views on screen, so the first visible position is
        // subtracted; with one header, item 1 and nothing scrolled this is child 2.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    @Test
    public void hubListsConversationsWithBadgesAndOpensOne() throws Exception {
        // One incoming message from 1002 and one outgoing to 1003 should give two conversations,
        // each showing the other user's name and the latest text.
        said("1002", "1001", "明早去水库吗", 30);
        said("1001", "1003", "海钓几点出发", 10);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        // A praise count of 2 must show as the badge "2", while a comment count of 0 keeps the
        // comment badge hidden.
        counts.put("praise", 2);
        counts.put("comment", 0);
        store.counts.put("1001", counts);
        Activity hub = AppHost.launch(MessageActivity.class, new Intent());
        AppHost.settle(800);
        List<String> texts = AppHost.texts(hub);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("东湾阿海", "海钓几点出发", "小鲫鱼", "明早去水库吗", "2")));
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.commented_layout).getVisibility());
        // Opening the praise list must start PraisedActivity and hide the praise badge.
        hub.findViewById(R.id.praise_layout).performClick();
        assertEquals(PraisedActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.praised_layout).getVisibility());
        ListView list = hub.findViewById(R.id.message_listview);
        // Position 1 is expected to be the conversation with 1002; its intent must carry that
        // user's id and name for TalkActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("touid"));
        assertEquals("小鲫鱼", next.getStringExtra("username"));
    }

    @Test
    public void conversationShowsHistoryAndOlderOnPull() throws Exception {
        // i runs from 25 down to 1 and labels message 26 - i, so the oldest, 25 minutes ago, is
        // 第1条 and the newest, 1 minute ago, is 第25条; even i are sent by 1001, odd i by 1002, all
        // in one conversation.
        for (int i = 25; i >= 1; i--) {
            said(i % 2 == 0 ? "1001" : "1002", i % 2 == 0 ? "1002" : "1001", "第" + (26 - i) + "条", i);
        }
        Activity talk = chatWith("1002", "小鲫鱼");
        PullToRefreshListView pull = talk.findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        assertEquals("小鲫鱼", ((TextView) talk.findViewById(R.id.talk_title)).getText().toString());
        // The first page holds 20 messages, so 第6条 to 第25条 are loaded and the five oldest are not.
        assertEquals(20, rows(list));
        assertTrue(AppHost.texts(talk).contains("第24条"));
        // getItemAtPosition counts over the whole adapter, so the newest message sits just before
        // the footers.
        assertEquals("第25条", ((Talk) list.getItemAtPosition(list.getCount() - 1 - list.getFooterViewsCount())).getMessage());
        // Pulling from the top loads the older page, which must put the five remaining messages
        // ahead of the rest.
        pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        AppHost.settle(800);
        assertEquals(25, rows(list));
        assertEquals("第1条", ((Talk) list.getItemAtPosition(list.getHeaderViewsCount())).getMessage());
    }

    @Test
    public void sendsTextAndRefusesAnEmptyOne() throws Exception {
        Activity talk = chatWith("1002", "小鲫鱼");
        // An empty input must only raise the toast; nothing reaches the store, which is why the
        // later text is at index 0.
        talk.findViewById(R.id.message_send).performClick();
        assertEquals("没有输入", ShadowToast.getTextOfLatestToast());
        ((TextView) talk.findViewById(R.id.message_edit)).setText("下午两点见");
        talk.findViewById(R.id.message_send).performClick();
        AppHost.settle(800);
        assertEquals("下午两点见", store.messages.get(0).get("message"));
        assertTrue(AppHost.texts(talk).contains("下午两点见"));
        // The expression panel's first page is a GridView; its second cell sends a bracketed face
        // code as the message text.
        talk.findViewById(R.id.take_expression).performClick();
        AppHost.settle(200);
        ViewPager faces = talk.findViewById(R.id.look_viewpager);
        ((GridView) faces.getChildAt(0)).getChildAt(1).performClick();
        AppHost.settle(800);
        assertEquals("[撇嘴]", store.messages.get(1).get("message"));
        // The face message must not show as text; instead row 1's user_look view is visible.
        assertFalse(AppHost.texts(talk).contains("[撇嘴]"));
        ListView list = ((PullToRefreshListView) talk.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.user_look).getVisibility());
    }

    @Test
    public void messageFromTheOtherUserArrivesLiveInTheChatAndTheHub() throws Exception {
        // the service starts logged out; the user logs in from the login screen afterwards
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
        // Started before the login, so the service must pick up the later login by itself.
        ServiceController<UserService> service = Robolectric.buildService(UserService.class).create().startCommand(0, 1);
        // Gives the stored user the password typed below, so the login request can succeed.
        store.user("1001").put("password", "secret77");
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.mobile_login).performClick();
        // mobile_login asks for the account screen, which follow starts as the system would.
        Activity three = AppHost.follow(login);
        ((TextView) three.findViewById(R.id.account)).setText("柳岸老周");
        ((TextView) three.findViewById(R.id.password)).setText("secret77");
        three.findViewById(R.id.login).performClick();
        AppHost.settle(1500);
        Activity hub = AppHost.launch(MessageActivity.class, new Intent());
        Activity talk = chatWith("1002", "小鲫鱼");
        TreeMap<String, String> send = new TreeMap<String, String>();
        send.put("method", "diaoyu.users.message.add");
        send.put("uid", "1002");
        send.put("touid", "1001");
        send.put("type", "1");
        send.put("message", "我到水库了");
        // the other user's phone sends the message; the server pushes it to /chat/1001/1002
        HttpRequester.getInstance().request(hub, ServerConfig.API_BASE_URL, send, null);
        AppHost.settle(1500);
        assertTrue(AppHost.texts(talk).toString(), AppHost.texts(talk).contains("我到水库了"));
        assertTrue(AppHost.texts(hub).toString(), AppHost.texts(hub).contains("我到水库了"));
        // a third user's message reaches the hub but not this chat
        send.put("uid", "1003");
        send.put("message", "周六出海");
        HttpRequester.getInstance().request(hub, ServerConfig.API_BASE_URL, send, null);
        AppHost.settle(1500);
        // The open chat is with 1002, so a message from 1003 must stay out of it.
        assertFalse(AppHost.texts(talk).contains("周六出海"));
        assertTrue(AppHost.texts(hub).toString(), AppHost.texts(hub).contains("周六出海"));
        ListView conversations = hub.findViewById(R.id.message_listview);
        // Position 1 is now expected to be the conversation with 1003.
        conversations.performItemClick(conversations.getChildAt(1), 1, 1);
        assertEquals("1003", shadowOf(hub).getNextStartedActivity().getStringExtra("touid"));
        // Destroys the service so it does not outlive the test.
        service.destroy();
    }

    @Test
    public void sendsAPictureFromTheGalleryAndShowsItFullScreen() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "catch.jpg");
        // A 64 by 48 JPEG in the cache directory is the picture the gallery returns below.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        Activity talk = chatWith("1002", "小鲫鱼");
        talk.findViewById(R.id.take_picture).performClick();
        Intent gallery = shadowOf(talk).getNextStartedActivity();
        // receiveResult hands the gallery's answer, the file's Uri, back to the chat as the result
        // of the intent it started.
        shadowOf(talk).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.settle(1500);
        Map<String, Object> sent = store.messages.get(0);
        assertEquals("2", sent.get("type"));
        // The width is stored as the string "64", the picked image's width.
        assertEquals("64", sent.get("width"));
        ListView list = ((PullToRefreshListView) talk.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        row(list, 0).findViewById(R.id.right_picture).performClick();
        Activity show = AppHost.follow(talk);
        assertTrue(show instanceof FishTalkImageShowActivity);
        // The full-screen screen must get the uploaded picture's URL as the server stored it.
        assertEquals(sent.get("pic_url"), show.getIntent().getStringExtra("url"));
        AppHost.settle(1500);
        show.findViewById(R.id.download).performClick();
        // Saving must report a path after the toast's fixed prefix.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片已保存到："));
    }

    @Test
    public void sendsTheCurrentLocationAndOpensItOnAMap() throws Exception {
        Activity talk = chatWith("1002", "小鲫鱼");
        talk.findViewById(R.id.take_address).performClick();
        Activity pick = AppHost.follow(talk);
        assertTrue(pick instanceof TalkSelectAddressActivity);
        // a phone without a geocoder finds no typed address
        ShadowGeocoder.setIsPresent(false);
        ((TextView) pick.findViewById(R.id.search_edit)).setText("南湖钓场");
        pick.findViewById(R.id.action).performClick();
        AppHost.settle(300);
        // Presence is turned back on right after the search, so the rest of the test sees a
        // working geocoder.
        ShadowGeocoder.setIsPresent(true);
        assertEquals("未找到该地址", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.current_address).performClick();
        // The position fields are still empty, so picking the current address must refuse with a
        // toast.
        assertEquals("还未取得当前位置", ShadowToast.getTextOfLatestToast());
        // the phone gets its position fix (the location services store it here)
        AppConstants.currentLng = "120.0900";
        AppConstants.currentLat = "30.2650";
        // The finally block clears the shared static position fields again even if an assertion
        // fails.
        try {
            pick.findViewById(R.id.current_address).performClick();
            // With a fix known, picking the current address must close the picker and send the
            // position.
            assertTrue(pick.isFinishing());
            AppHost.settle(1000);
        } finally {
            AppConstants.currentLng = "";
            AppConstants.currentLat = "";
        }
        Map<String, Object> sent = store.messages.get(0);
        assertEquals("3", sent.get("type"));
        // The stored message is expected in two parts split by ';': the first shown in the chat
        // row, the second passed to the map as "place".
        String[] place = String.valueOf(sent.get("message")).split(";");
        assertTrue(AppHost.texts(talk).toString(), AppHost.texts(talk).contains(place[0]));
        ListView list = ((PullToRefreshListView) talk.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        row(list, 0).findViewById(R.id.talk_user_address_layout).performClick();
        // Tapping the address row must start OverlayActivity with the same longitude and latitude
        // strings set above.
        Intent map = shadowOf(talk).getNextStartedActivity();
        assertEquals(OverlayActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("120.0900", map.getStringExtra("lng"));
        assertEquals("30.2650", map.getStringExtra("lat"));
        assertEquals(place[1], map.getStringExtra("place"));
    }

    @Test
    public void recordsAndSendsAVoiceClip() throws Exception {
        // Every read fills the requested range with byte 7 and takes 20 ms, so the recorder
        // receives data at a steady pace in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                SystemClock.sleep(20);
                return size;
            }
        });
        Activity talk = chatWith("1002", "小鲫鱼");
        talk.findViewById(R.id.record).performClick();
        View hold = talk.findViewById(R.id.start_record);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; the sleep
        // keeps the button held for 1.2 s of real time.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // the recorder thread plays the clip back, then the chat uploads it
        for (int i = 0; i < 50 && store.messages.isEmpty(); i++) AppHost.settle(200);
        // After the polling loop above, at most 50 rounds of 200 ms until the upload reaches the
        // store, the extra 500 ms lets the chat row appear.
        AppHost.settle(500);
        Map<String, Object> sent = store.messages.get(0);
        assertEquals("4", sent.get("type"));
        assertTrue(String.valueOf(sent.get("pic_url")).endsWith(".caf"));
        // The row shows the stored seconds followed by two apostrophes, for example "2''".
        assertTrue(AppHost.texts(talk).toString(), AppHost.texts(talk).contains(sent.get("second") + "''"));
    }

    @Test
    public void playsAVoiceMessageFromTheOtherUser() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.caf");
        // 3200 bytes cycling through 0 to 49, so any loss or reordering shows in the byte-for-byte
        // comparison at the end.
        byte[] pcm = new byte[3200];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (byte) (i % 50);
        Files.write(clip.toPath(), pcm);
        Activity talk = chatWith("1002", "小鲫鱼");
        TreeMap<String, String> send = new TreeMap<String, String>();
        send.put("method", "diaoyu.users.message.add");
        send.put("uid", "1002");
        send.put("touid", "1001");
        send.put("type", "4");
        send.put("second", "2");
        Map<String, File> files = new HashMap<String, File>();
        files.put("resource", clip);
        // the other user's phone sends the clip
        HttpRequester.getInstance().request(talk, "", send, files, null);
        // The empty URL sends the multipart upload to the API base; 1000 ms lets it finish.
        AppHost.settle(1000);
        // The chat is reopened so its history request returns the new clip as a row.
        talk.finish();
        talk = chatWith("1002", "小鲫鱼");
        final ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Collects every byte written to any AudioTrack from here on.
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                played.write(data, 0, data.length);
            }
        });
        ListView list = ((PullToRefreshListView) talk.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The clip is the only message, so it is row 0, and its seconds label must read the sent
        // value 2 as "2''".
        TextView seconds = row(list, 0).findViewById(R.id.left_second);
        assertEquals("2''", seconds.getText().toString());
        seconds.performClick();
        // Waits up to 100 rounds of 50 ms, five seconds, until at least the clip's 3200 bytes were
        // written.
        for (int i = 0; i < 100 && played.size() < pcm.length; i++) Thread.sleep(50);
        // The played bytes must equal the file exactly, with nothing added or changed.
        assertTrue(Arrays.equals(pcm, played.toByteArray()));
    }
}
