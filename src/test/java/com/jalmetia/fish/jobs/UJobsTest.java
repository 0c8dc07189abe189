/*
 * Robolectric UI tests that drive the app's profile, friend, search, QR, catches, favourites,
 * messages and settings screens against an in-process StubServer, checking both what each screen
 * shows and what its actions write into the server's Store. Each test gets a fresh server from
 * setUp, seeds Store collections directly, writes a login into the "USER" preferences, and only
 * then opens the screen under test. Navigation goes through the open helpers, which click a view,
 * wait with AppHost.settle, and follow to the activity that was asked for. Results are read back
 * from Store after the UI acts, or from Robolectric shadows for toasts, popups, started intents
 * and broadcasts.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callenia.util.UserPrefs;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.BesideFriendActivity;
import com.jalmetia.fish.activity.ChangeIconActivity;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.activity.ForUserFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MakeTeamActivity;
import com.jalmetia.fish.activity.ShowQRFriendActivity;
import com.jalmetia.fish.activity.TalkActivity;
import com.jalmetia.fish.activity.UnBelieveAbleActivity;
import com.jalmetia.fish.activity.UserInformationActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Area U: profiles, friends, QR codes, my catches, messages received. Seed users 1001..1003. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UJobsTest {

    /**
     * The running server's data. It is replaced in every setUp. Tests write its lists and maps to
     * seed users, friendships, requests and favourites, and read them afterwards to see which
     * requests the screens sent.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // Java evaluates arguments left to right, so StubServer.start() runs before
        // StubServer.host() is read, and the app is pointed at the server that has just started.
        AppHost.configure(StubServer.start(), StubServer.host());
        // Taken after start so that it is the new server's store, not one left over from an
        // earlier test.
        store = StubServer.get().store();
    }

    @After
    public void tearDown() {
        // Stopping after every test means seeds changed by one test never reach the next, because
        // the next setUp starts over with a fresh store.
        StubServer.stop();
    }

    /** Logs in as a seed user the way UserPrefs.saveUserData does. */
    private void login(String uid) {
        // The keys match the ones the app reads. commit() writes synchronously, so the login is
        // already in place when the app starts. The username is copied from the Store entry, so a
        // name a test changed beforehand appears in the preferences as well.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("USERNAME", (String) store.user(uid).get("username"))
                .putBoolean("LOGINED", true).commit();
    }

    private void befriend(String a, String b) {
        // Friendship is stored in both directions, so each user's set names the other.
        // computeIfAbsent creates a set on first use, and because the values are sets, befriending
        // the same pair twice adds nothing.
        store.friends.computeIfAbsent(a, k -> new HashSet<>()).add(b);
        store.friends.computeIfAbsent(b, k -> new HashSet<>()).add(a);
    }

    /** When the seed catch with this title was posted (seed times follow the clock), as the pattern gives it. */
    private String posted(String title, String pattern) {
        // Stays 0 when no seed catch has this title, which formats the epoch instead of failing.
        long time = 0;
        for (Map<String, Object> pic : store.pics) {
            // Keeps scanning to the end, so if several catches share the title, the last one in
            // the list wins.
            time = title.equals(pic.get("title")) ? (Long) pic.get("time") : time;
        }
        // Formats in the JVM's default zone and locale. The pattern "M月" gives, for example, "3月"
        // for a March time.
        return new java.text.SimpleDateFormat(pattern).format(time);
    }

    /** Starts the app as the launcher does (intro seen) and opens the 'my' tab. */
    private static Activity myTab() throws Exception {
        Activity main = app();
        // The tab's rows are built only after this radio button is clicked, and the 800 ms wait
        // lets the tab's requests finish before a test reads it.
        main.findViewById(R.id.my_information_fragment_radio_button).performClick();
        AppHost.settle(800);
        return main;
    }

    /** A row of the 'my' hub (other tabs hold views with the same ids). */
    private static Activity myRow(int id) throws Exception {
        Activity main = myTab();
        // The lookup is scoped to the hub's container because other tabs hold views with the same
        // id, and an unscoped findViewById could return one of those instead.
        return open(main, main.findViewById(R.id.main_fragment_my_change).findViewById(id));
    }

    /** Starts the app as the launcher does (intro seen): its settings are loaded, the main screen shows. */
    private static Activity app() throws Exception {
        Activity main = AppHost.startFromLauncher();
        // The short wait lets the launcher start's setting requests complete before the test
        // navigates further.
        AppHost.settle(300);
        return main;
    }

    /** Clicks a view, waits for its requests and starts the activity it asked for. */
    private static Activity open(Activity from, int id) throws Exception {
        return open(from, from.findViewById(id));
    }

    /**
     * The steps run in a fixed order: click, wait so the click's requests finish, follow to the
     * activity it requested, then wait again so the new screen can load its data before the caller
     * reads it.
     */
    private static Activity open(Activity from, View view) throws Exception {
        view.performClick();
        AppHost.settle(300);
        Activity next = AppHost.follow(from);
        AppHost.settle(800);
        return next;
    }

    /** The friend list's entries (the top bar has views with the same ids). */
    private static Activity inFriends(Activity friends, int id) throws Exception {
        return open(friends, friends.findViewById(R.id.friend_fragment).findViewById(id));
    }

    private static void tapRow(ListView list, int position) {
        // The position is passed as both position and id. getChildAt counts visible children, so
        // it matches the adapter position only while the list is scrolled to the top. Positions
        // include header rows.
        list.performItemClick(list.getChildAt(position), position, position);
        AppHost.settle(300);
    }

    /** Rows of a list without the pull-to-refresh header and footer. */
    private static int rows(ListView list) {
        // This relies on the list having header or footer views, so that ListView has wrapped its
        // adapter in a HeaderViewListAdapter; otherwise the cast throws. The wrapped adapter's
        // count leaves out the pull-to-refresh header and footer rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static ListView pullList(Activity activity) {
        // Returns the inner ListView, which is what item clicks and child lookups act on.
        return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View popup() {
        // The most recently shown popup. Callers ask for it right after the click that shows it,
        // and a second call returns the same window until another popup opens.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    private static Intent next() {
        // Robolectric removes the intent from its queue when it is read, so each call returns the
        // next started activity, or null when none was started; assertNull(next()) therefore
        // checks that nothing was launched.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void ownProfileHeader() throws Exception {
        login("1001");
        // The friendship is seeded before the tab opens, so the header counts already include it.
        // containsAll ignores order, so each value only has to appear somewhere on screen.
        befriend("1001", "1002");
        List<String> texts = AppHost.texts(myTab());
        assertTrue(texts.containsAll(Arrays.asList("柳岸老周", "杭州西湖区", "120", "1", "0")));
    }

    /** A nickname with brackets shows as it is. */
    @Test
    public void nicknameWithBracketsShowsAsItIs() throws Exception {
        // The Store is changed before login, so the brackets reach both the server's profile and
        // the preferences copy.
        store.user("1001").put("username", "老周[西湖]");
        login("1001");
        assertTrue(AppHost.texts(myTab()).contains("老周[西湖]"));
    }

    @Test
    public void anotherUsersProfileWithCatches() throws Exception {
        login("1001");
        // Starts the app first so its settings are loaded before the profile screen is launched
        // directly with the uid extra.
        app();
        Intent intent = new Intent().putExtra("uid", "1003");
        Activity profile = AppHost.launch(UserInformationActivity.class, intent);
        AppHost.settle(1000);
        List<String> texts = AppHost.texts(profile);
        // The month label is computed from the seed catch's time with the same pattern, because
        // seed times follow the clock and a literal month would go stale.
        assertTrue(texts.containsAll(Arrays.asList("东湾阿海", "宁波鄞州区", "80", posted("海鲈", "M月"), "海鲈")));
        // Counts data rows only, so the pull-to-refresh header and footer are not included.
        assertEquals(2, rows(pullList(profile)));
    }

    @Test
    public void addFriendFromProfile() throws Exception {
        login("1001");
        app();
        Activity profile = AppHost.launch(UserInformationActivity.class, new Intent().putExtra("uid", "1003"));
        AppHost.settle(500);
        profile.findViewById(R.id.add).performClick();
        ((EditText) popup().findViewById(R.id.edit)).setText("一起去东湾");
        popup().findViewById(R.id.add).performClick();
        AppHost.settle(500);
        // Index 0 is this request because the fresh store holds no other request at this point.
        Map<String, Object> request = store.friendRequests.get(0);
        assertEquals("1001", request.get("from"));
        assertEquals("1003", request.get("to"));
        assertEquals("一起去东湾", request.get("note"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // the success toast is a navisdk string: its value is its own name
        assertEquals("nsdk_string_od_network_unconnected", ShadowToast.getTextOfLatestToast());
        // sending it again: the server's error
        profile.findViewById(R.id.add).performClick();
        // The earlier click opened a new popup, and popup() returns that newest window rather than
        // the dismissed one.
        popup().findViewById(R.id.add).performClick();
        AppHost.settle(500);
        // The server refuses a duplicate request between the same pair, and the screen shows the
        // server's message as a toast.
        assertEquals("已经发送过好友请求", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendList() throws Exception {
        login("1001");
        befriend("1001", "1002");
        befriend("1001", "1003");
        Activity friends = myRow(R.id.friend);
        List<String> texts = AppHost.texts(friends);
        ListView list = friends.findViewById(R.id.friend_listview);
        assertTrue(texts.containsAll(Arrays.asList("好友", "东湾阿海", "杭州", "小鲫鱼", "宁波")));
        AppHost.show(friends, "friends");
        // Position 1 is tapped. The talk intent must carry that friend's uid as touid together
        // with the friend's name.
        tapRow(list, 1);
        Intent talk = next();
        assertEquals(TalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals("1002", talk.getStringExtra("touid"));
        assertEquals("小鲫鱼", talk.getStringExtra("username"));
    }

    @Test
    public void friendRequestsAgreeAndIgnore() throws Exception {
        login("1001");
        // Each map is copied into a HashMap because Map.of gives an immutable map (and rejects
        // nulls), while the server may change or remove entries.
        store.friendRequests.add(new HashMap<>(Map.of("from", "1002", "to", "1001", "note", "带我钓鱼", "time", System.currentTimeMillis())));
        store.friendRequests.add(new HashMap<>(Map.of("from", "1003", "to", "1001", "note", "海钓吗", "time", System.currentTimeMillis())));
        Activity requests = inFriends(myRow(R.id.friend), R.id.notice_layout);
        List<String> texts = AppHost.texts(requests);
        assertTrue(texts.containsAll(Arrays.asList("小鲫鱼", "带我钓鱼", "东湾阿海", "海钓吗")));
        ListView list = requests.findViewById(R.id.friend_request_listview);
        // Each request row has an action button that opens a popup. Here the popup button with id
        // btn_take_photo accepts the request, which the success toast and the new friendship
        // confirm.
        list.getChildAt(0).findViewById(R.id.action).performClick();
        popup().findViewById(R.id.btn_take_photo).performClick();
        AppHost.settle(800);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.add_friend_success), ShadowToast.getTextOfLatestToast());
        assertTrue(store.friends.get("1001").contains("1002"));
        // The texts are read again after the action: the accepted requester's row must be gone
        // from the list.
        texts = AppHost.texts(requests);
        assertFalse(texts.contains("小鲫鱼"));
        // After the first row was removed, child 0 is now the remaining request, which is ignored
        // through the same popup.
        list.getChildAt(0).findViewById(R.id.action).performClick();
        popup().findViewById(R.id.ignore).performClick();
        AppHost.settle(800);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ignore_friend_success), ShadowToast.getTextOfLatestToast());
        // Accepting and ignoring both remove the request from the store, but only accepting adds a
        // friendship, as the next assertion checks.
        assertTrue(store.friendRequests.isEmpty());
        assertFalse(store.friends.get("1001").contains("1003"));
        assertEquals(View.VISIBLE, requests.findViewById(R.id.num_layout).getVisibility());
    }

    @Test
    public void friendsFeedWithPraiseAndPhoto() throws Exception {
        login("1001");
        befriend("1001", "1003");
        Activity feed = inFriends(myRow(R.id.friend), R.id.status_layout);
        ListView list = feed.findViewById(R.id.state_listview);
        // Unlike the pull lists, this adapter is read directly, so its count is the two feed rows
        // with no header rows added.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppHost.texts(feed).contains("东湾阿海"));
        // The first seed catch posted by the befriended user. get() throws if there is none, so
        // the seed must include one.
        String picid = (String) store.pics.stream().filter(p -> "1003".equals(p.get("uid"))).findFirst().get().get("picid");
        list.getChildAt(0).findViewById(R.id.self_praise_button).performClick();
        AppHost.settle(500);
        // The praise records the catch id and the praising user, and index 0 holds it because the
        // store had no praises before this click.
        assertEquals(picid, store.praises.get(0).get("id"));
        assertEquals("1001", store.praises.get(0).get("uid"));
        GridView grid = list.getChildAt(0).findViewById(R.id.self_gridview);
        // Tapping the first photo in the row's grid opens the detail screen for that catch, passed
        // as the pid extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent photo = next();
        assertEquals(ForUserFishReportAutoDyneDetailActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(picid, photo.getStringExtra("pid"));
    }

    private Activity searchScreen() throws Exception {
        return myRow(R.id.beside_friend);
    }

    @Test
    public void searchUsersThenOpenOne() throws Exception {
        login("1001");
        // A second user whose name shares the query's character, with coordinates and empty avatar
        // and signature fields, so a search matches two users.
        store.users.put("2001", new HashMap<>(Map.of("uid", "2001", "username", "小鲤鱼", "avatar", "", "residecity", "杭州",
                "residedist", "余杭区", "sightml", "", "lat", "30.41", "lng", "120.30")));
        Activity search = searchScreen();
        ((EditText) search.findViewById(R.id.search_edit)).setText(" 小 ");
        Activity results = open(search, R.id.action);
        List<String> texts = AppHost.texts(results);
        assertTrue(texts.containsAll(Arrays.asList("共找到2位钓友", "小鲫鱼", "小鲤鱼", "加为好友")));
        ListView list = results.findViewById(R.id.lisview);
        // Row 1 is the added user, so its layout click opens that profile. This depends on the
        // server's result order.
        list.getChildAt(1).findViewById(R.id.layout).performClick();
        Intent profile = next();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2001", profile.getStringExtra("uid"));
        // a row's add button sends a friend request with the popup's note
        list.getChildAt(0).findViewById(R.id.add).performClick();
        popup().findViewById(R.id.add).performClick();
        AppHost.settle(500);
        assertEquals("1002", store.friendRequests.get(0).get("to"));
    }

    @Test
    public void inviteBySmsAndWeixin() throws Exception {
        login("1001");
        Activity search = searchScreen();
        search.findViewById(R.id.contact).performClick();
        Intent sms = next();
        // The invite uses ACTION_SENDTO with a bare "smsto:" URI, which leaves the recipient to
        // the user, and the body carries the logged-in user's name.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("我的名字叫柳岸老周"));
        assertTrue(sms.getStringExtra("sms_body").contains("downapp.php"));
        search.findViewById(R.id.weixin_friend).performClick();
        AppHost.settle(300);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    private void here(double lat, double lng) {
        // The fix is timestamped now so that it counts as current, and the GPS provider is enabled
        // before the location is pushed so the simulated update is delivered.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    @Test
    public void nearbyUsers() throws Exception {
        login("1001");
        here(30.27, 120.16);
        Activity search = searchScreen();
        // Services start after the location is set and the app is running, so the nearby search
        // has a position to send.
        AppHost.startServices();
        AppHost.settle(500);
        Activity nearby = open(search, R.id.beside_friend);
        List<String> texts = AppHost.texts(nearby);
        // Both the count line and the two data rows come from the one location seeded in here().
        assertTrue(texts.contains("共找到2位钓友"));
        ListView list = pullList(nearby);
        assertEquals(2, rows(list));
        tapRow(list, 1);
        assertEquals("1002", next().getStringExtra("uid"));
    }

    /** Paged to its end, the "all loaded" row can be tapped, and after a pull-down the list pages again. */
    @Test
    public void nearbyListEndsThenPagesAgain() throws Exception {
        login("1001");
        here(30.27, 120.16);
        Activity search = searchScreen();
        AppHost.startServices();
        AppHost.settle(500);
        PullToRefreshListView pull = open(search, R.id.beside_friend).findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Pulling from the end asks for the next page. With no more users, the list's footers rise
        // to two, one being the "all loaded" row.
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        AppHost.settle(500);
        assertEquals(2, list.getFooterViewsCount());
        // The last adapter position is that end row. Tapping it with a null view must start no
        // activity, which is why next() is null.
        int end = list.getAdapter().getCount() - 1;
        list.performItemClick(null, end, end);
        assertNull(next());
        // A pull from the start reloads the list, after which pulling from the end must be
        // accepted again, showing that paging resumed.
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START));
        AppHost.settle(500);
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
    }

    @Test
    public void inviteNearbyUsersToATeam() throws Exception {
        login("1001");
        here(30.27, 120.16);
        // A fresh id from the store. The team is placed in both items and teams so that lookups by
        // id and team listings both find it.
        String tid = store.id();
        Map<String, Object> team = new HashMap<>(Map.of("tid", tid, "uid", "1001", "title", "周末东湾", "logo", "",
                "kind", "team", "start_time", "2099-01-01 06:00", "end_time", "2099-01-01 18:00"));
        store.items.put(tid, team);
        store.teams.add(team);
        app();
        AppHost.startServices();
        AppHost.settle(500);
        // Launched with the team id, the nearby screen's add button becomes an invite button, as
        // its label check shows.
        Activity nearby = AppHost.launch(BesideFriendActivity.class, new Intent().putExtra("tid", tid));
        AppHost.settle(800);
        ListView list = pullList(nearby);
        TextView invite = list.getChildAt(1).findViewById(R.id.add);
        assertEquals("发送邀请", invite.getText().toString());
        invite.performClick();
        AppHost.settle(500);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        // The invite appears as a notice for the nearby user whose callid is the team id; index 0
        // works because that user had no notices before.
        assertEquals(tid, store.notices.get("1002").get(0).get("callid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showMyQrCode() throws Exception {
        login("1001");
        Activity qr = myRow(R.id.qrcode);
        // The longer wait leaves time for the code image to be generated and set on the ImageView.
        AppHost.settle(1500);
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr)).getDrawable()).getBitmap();
        assertTrue(decode(shown).startsWith("1001001"));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // The array holds one ARGB int per pixel, width × height entries; a stride of the width
        // packs the rows with no gaps.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The HybridBinarizer turns luminance into black and white before decoding.
        // MultiFormatReader throws NotFoundException when no code is found, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** Points the camera at a picture: the stand-in camera's preview frames come from this file. */
    private static void cameraSees(byte[] png) throws Exception {
        // The file is written to a temp path and its absolute path saved under the key the capture
        // screen reads. commit() writes synchronously so the path is in place before the scan
        // starts.
        File file = File.createTempFile("preview", ".png");
        Files.write(file.toPath(), png);
        RuntimeEnvironment.getApplication().getSharedPreferences("zxing_camera", Context.MODE_PRIVATE).edit()
                .putString("preview_image", file.getAbsolutePath()).commit();
    }

    private static Activity scan(Activity search) throws Exception {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The capture screen opens from the search screen's qr_check view.
        Activity capture = open(search, R.id.qr_check);
        // the system creates the preview surface
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The callbacks are copied before the loop because a callback may register or remove
        // callbacks while it runs, which would break iteration over the live list.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Polls every 100 ms for up to 5000 ms until the capture screen finishes. It returns
        // either way, so callers assert on isFinishing themselves.
        for (int waited = 0; waited < 5000 && !capture.isFinishing(); waited += 100) {
            AppHost.settle(100);
        }
        return capture;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAUsersQrCodeOpensTheirProfile() throws Exception {
        login("1001");
        // The server serves each user's QR code as a PNG, so the camera is shown the same image
        // the app would display. The stream is closed by try-with-resources.
        try (InputStream in = new URL(StubServer.get().baseUrl() + "qr/1003.png").openStream()) {
            cameraSees(in.readAllBytes());
        }
        Activity capture = scan(searchScreen());
        assertTrue(capture.isFinishing());
        Intent profile = next();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003", profile.getStringExtra("uid"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanAnotherCodeShowsTheToast() throws Exception {
        login("1001");
        for (String text : new String[] {"http://angler.example/", "12345"}) {
            // Each text becomes a 300×300 matrix, and every cell is drawn as a black or white
            // pixel.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality argument, so the picture keeps exact black
            // and white.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            cameraSees(png.toByteArray());
            // A fresh search screen is opened on each pass, and the capture screen must finish
            // with the toast and start no profile.
            Activity capture = scan(searchScreen());
            assertEquals("不是钓友信息", ShadowToast.getTextOfLatestToast());
            assertTrue(capture.isFinishing());
            assertNull(next());
        }
    }

    @Test
    public void profileFromAQrCode() throws Exception {
        login("1001");
        app();
        Activity card = AppHost.launch(ShowQRFriendActivity.class, new Intent().putExtra("uid", "1002"));
        AppHost.settle(500);
        assertTrue(AppHost.texts(card).contains("小鲫鱼"));
        card.findViewById(R.id.add).performClick();
        AppHost.settle(500);
        // Sending from the QR card shows the resource's success text and closes the card. The
        // request goes to the uid in the card's extra.
        assertEquals(card.getString(R.string.add_friend_send_success), ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertEquals("1002", store.friendRequests.get(0).get("to"));
    }

    @Test
    public void myCatches() throws Exception {
        login("1001");
        Activity catches = myRow(R.id.fishget);
        List<String> texts = AppHost.texts(catches);
        // The day and month labels are computed from the seed catch's time with the same patterns
        // the screen shows.
        assertTrue(texts.containsAll(Arrays.asList("我的渔获", posted("一竿两条", "d日"), posted("一竿两条", "M月"), "一竿两条")));
        ListView list = pullList(catches);
        assertEquals(2, rows(list));
        // Position 2 counts the header row. Scrolling to it creates its row, and subtracting the
        // first visible position turns the adapter position into a child index: with first visible
        // 1, the row is child 1.
        list.setSelection(2);
        AppHost.settle(200);
        list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.blog).performClick();
        Intent diary = next();
        assertEquals(FishReportDiaryDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(store.blogs.get(0).get("blogid"), diary.getStringExtra("blogid"));
    }

    private void favourite(String type, Object id) {
        // A favourite belongs to the logged-in user; its type selects which kind of item the id
        // refers to.
        store.favorites.add(new HashMap<>(Map.of("uid", "1001", "type", type, "id", id, "time", System.currentTimeMillis())));
    }

    @Test
    public void myFavourites() throws Exception {
        login("1001");
        // Three kinds are seeded, a blog, a catch and an article, so the list must show three
        // rows.
        favourite("blog", store.blogs.get(1).get("blogid"));
        favourite("pic", store.pics.get(0).get("picid"));
        favourite("data", store.articles.get(0).get("aid"));
        Activity favourites = myRow(R.id.store);
        List<String> texts = AppHost.texts(favourites);
        assertTrue(texts.containsAll(Arrays.asList("我的收藏", "新手第一次出钓带什么")));
        ListView list = pullList(favourites);
        assertEquals(3, rows(list));
        // Position 1 opens the article; the detail screen receives its aid.
        tapRow(list, 1);
        Intent article = next();
        assertEquals(FishSkillDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(store.articles.get(0).get("aid"), article.getStringExtra("aid"));
    }

    private String mine(List<Map<String, Object>> items, String key) {
        // Returns the given key of the first item owned by the logged-in user. get() throws
        // NoSuchElementException if none exists.
        return (String) items.stream().filter(i -> "1001".equals(i.get("uid"))).findFirst().get().get(key);
    }

    @Test
    public void commentsReceived() throws Exception {
        login("1001");
        long now = System.currentTimeMillis();
        // Each comment targets an item the logged-in user owns, one catch and one blog, so both
        // show up as received.
        store.comments.add(new HashMap<>(Map.of("commentid", store.id(), "type", "pic", "id", mine(store.pics, "picid"),
                "uid", "1002", "message", "好大的鲫鱼", "time", now, "praise", "0")));
        store.comments.add(new HashMap<>(Map.of("commentid", store.id(), "type", "blog", "id", mine(store.blogs, "blogid"),
                "uid", "1003", "message", "写得真好", "time", now, "praise", "0")));
        Activity comments = open(myRow(R.id.message), R.id.comment_layout);
        assertTrue(AppHost.texts(comments).containsAll(Arrays.asList("东湾阿海", "写得真好", "周末青柳湾半日")));
        ListView list = comments.findViewById(R.id.commented_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The second row is scrolled into view before its texts are read, since only rows in view
        // are checked.
        list.setSelection(1);
        AppHost.settle(200);
        assertTrue(AppHost.texts(comments).containsAll(Arrays.asList("小鲫鱼", "好大的鲫鱼", "一竿两条")));
    }

    @Test
    public void praiseReceived() throws Exception {
        login("1001");
        long now = System.currentTimeMillis();
        store.praises.add(new HashMap<>(Map.of("type", "pic", "id", mine(store.pics, "picid"), "uid", "1002", "time", now)));
        store.praises.add(new HashMap<>(Map.of("type", "blog", "id", mine(store.blogs, "blogid"), "uid", "1003", "time", now)));
        // Same layout as comments: the message hub is opened first, then its praise row.
        Activity praise = open(myRow(R.id.message), R.id.praise_layout);
        assertTrue(AppHost.texts(praise).containsAll(Arrays.asList("东湾阿海", "赞了你", "周末青柳湾半日")));
        ListView list = praise.findViewById(R.id.praised_listview);
        assertEquals(2, list.getAdapter().getCount());
        list.setSelection(1);
        AppHost.settle(200);
        assertTrue(AppHost.texts(praise).containsAll(Arrays.asList("小鲫鱼", "赞了你", "一竿两条")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatarToAPresetIcon() throws Exception {
        login("1001");
        Activity settings = myRow(R.id.settings);
        String before = (String) store.user("1001").get("avatar");
        // Settings opens the icon picker. Choosing the third preset must replace the stored avatar
        // with a server file URL.
        Activity icons = open(settings, R.id.change_icon);
        GridView grid = icons.findViewById(R.id.icon_gridview);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AppHost.settle(1000);
        String after = (String) store.user("1001").get("avatar");
        // Compares the Store's avatar before and after the pick, so the server must have saved a
        // new value.
        assertFalse(before.equals(after));
        assertTrue(after.contains("/files/avatar"));
    }

    @Test
    public void galleryPhotoIsHandedToSettings() throws Exception {
        // Settings' decoding of the photo (BitmapFactory.decodeFile) needs a JVM flag this host lacks,
        // so the screen is started as Settings starts it and its broadcast is checked
        login("1001");
        app();
        Activity icons = AppHost.launch(ChangeIconActivity.class, new Intent());
        icons.findViewById(R.id.camera).performClick();
        // The pick-photo button starts a document picker, which next() returns so its result can
        // be delivered.
        popup().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = next();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        File photo = File.createTempFile("photo", ".jpg");
        // The result is delivered for that exact intent with the temp file's URI. The screen then
        // finishes and broadcasts TAKE_IMAGE carrying the file path.
        shadowOf(icons).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppHost.settle(200);
        assertTrue(icons.isFinishing());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "TAKE_IMAGE".equals(i.getAction())).findFirst().get();
        assertEquals(photo.getPath(), sent.getStringExtra("path"));
    }

    @Test
    public void editOneProfileField() throws Exception {
        login("1001");
        Activity settings = myRow(R.id.settings);
        // The nick editor saves its text as realname, not username, and closes with the server's
        // toast.
        Activity nick = open(settings, R.id.nick_layout);
        ((EditText) nick.findViewById(R.id.nick)).setText("周老师");
        nick.findViewById(R.id.sure).performClick();
        AppHost.settle(800);
        assertTrue(nick.isFinishing());
        assertEquals("周老师", store.user("1001").get("realname"));
        assertEquals("参数已修改", ShadowToast.getTextOfLatestToast());
        Activity sex = open(settings, R.id.sex_layout);
        sex.findViewById(R.id.women).performClick();
        sex.findViewById(R.id.sure).performClick();
        AppHost.settle(800);
        assertEquals("女", store.user("1001").get("gender"));
        // Back on settings, both edited values are shown without reopening the screen.
        assertTrue(AppHost.texts(settings).containsAll(Arrays.asList("周老师", "女")));
    }

    @Test
    public void editorRules() throws Exception {
        login("1001");
        // The stored password is hashed the same way the app hashes it, so typing the plain text
        // in the old-password field matches it.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("PASSWORD", UserPrefs.getInstance().hashPassword("oldpass")).commit();
        app();
        // an empty nickname closes the editor and sends nothing
        Activity nick = AppHost.launch(UnBelieveAbleActivity.class, new Intent().putExtra("unbelievable", 0));
        nick.findViewById(R.id.sure).performClick();
        assertTrue(nick.isFinishing());
        // Extra value 4 opens the editor holding the three password fields used below.
        Activity password = AppHost.launch(UnBelieveAbleActivity.class, new Intent().putExtra("unbelievable", 4));
        EditText old = password.findViewById(R.id.input_old_password);
        EditText fresh = password.findViewById(R.id.input_new_password);
        EditText again = password.findViewById(R.id.sure_new_password);
        // The checks run in order: empty old password, wrong old password, mismatched new
        // passwords. Each press is made with only the next rule broken, so the toast names that
        // rule.
        password.findViewById(R.id.sure).performClick();
        assertEquals("旧密码不能为空", ShadowToast.getTextOfLatestToast());
        old.setText("wrong");
        password.findViewById(R.id.sure).performClick();
        assertEquals("旧密码不正确", ShadowToast.getTextOfLatestToast());
        old.setText("oldpass");
        fresh.setText("newpass1");
        again.setText("newpass2");
        password.findViewById(R.id.sure).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        again.setText("newpass1");
        password.findViewById(R.id.sure).performClick();
        // With all three fields valid, the editor closes.
        assertTrue(password.isFinishing());
    }

    @Test
    public void editOneTeamField() throws Exception {
        login("1001");
        app();
        // The extras set up the form for this user and the first seed place.
        Intent intent = new Intent().putExtra("from", false).putExtra("uid", "1001")
                .putExtra("chang_id", (String) store.places.get(0).get("chang_id"));
        Activity form = AppHost.launch(MakeTeamActivity.class, intent);
        AppHost.settle(500);
        Activity title = open(form, R.id.title_layout);
        ((EditText) title.findViewById(R.id.title)).setText("周末青柳湾");
        title.findViewById(R.id.sure).performClick();
        AppHost.settle(200);
        assertTrue(title.isFinishing());
        Activity people = open(form, R.id.people);
        ListView options = people.findViewById(R.id.listView);
        // Child 3 of the size options is the choice whose label is checked at the end.
        options.getChildAt(3).findViewById(R.id.item).performClick();
        AppHost.settle(200);
        Activity start = open(form, R.id.start_time_text);
        // Confirming without changes accepts the picker's default time. The form must then show it
        // as yyyy-MM-dd HH:mm.
        start.findViewById(R.id.sure).performClick();
        AppHost.settle(200);
        TextView startTime = form.findViewById(R.id.start_time_text);
        assertTrue(startTime.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertTrue(AppHost.texts(form).containsAll(Arrays.asList("周末青柳湾", "8人吉利队")));
    }

    @Test
    public void loggedOutUsersAreSentToLogin() throws Exception {
        // No login is written, so the hub must show no logout entry.
        Activity main = myTab();
        assertFalse(AppHost.texts(main).contains("退出登录"));
        // Each gated row, when clicked, starts LoginActivity. Because next() removes each intent,
        // every pass checks only its own click.
        for (int row : new int[] {R.id.friend, R.id.fishget, R.id.store, R.id.beside_friend, R.id.qrcode, R.id.message}) {
            main.findViewById(R.id.main_fragment_my_change).findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        }
        Activity profile = AppHost.launch(UserInformationActivity.class, new Intent().putExtra("uid", "1003"));
        AppHost.settle(300);
        // Adding a friend from a profile is gated the same way.
        profile.findViewById(R.id.add).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void searchAndProfileRules() throws Exception {
        login("1001");
        Activity search = searchScreen();
        // an empty query (after trimming) sends no request
        ((EditText) search.findViewById(R.id.search_edit)).setText("   ");
        // After trimming, the query is empty, so no results screen starts and next() is null.
        search.findViewById(R.id.action).performClick();
        AppHost.settle(500);
        assertNull(next());
        // a profile that the server does not know closes itself
        Activity unknown = AppHost.launch(UserInformationActivity.class, new Intent().putExtra("uid", "9999"));
        AppHost.settle(500);
        assertTrue(unknown.isFinishing());
        // the server refuses a friend request to oneself
        Activity self = AppHost.launch(ShowQRFriendActivity.class, new Intent().putExtra("uid", "1001"));
        AppHost.settle(300);
        // The server refuses a request to oneself. Its message shows as a toast, and the card
        // stays open.
        self.findViewById(R.id.add).performClick();
        AppHost.settle(500);
        assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
        assertFalse(self.isFinishing());
    }
}
