/*
 * Robolectric tests drive the main screen from the launcher through its five tabs and the screens
 * those tabs open, against a local server started per test, with a last-known network location at
 * 30.26, 120.13. Most tests write a user into the "USER" preferences, reach the main activity
 * through main(), and tap views through tap(), which settles 1500 ms after each click. They then
 * check either the visible texts via AppHost.texts or the next started Intent taken from the
 * activity's shadow. Data is seeded into the server's Store and writes are read back from it.
 * Helpers find nested fragments, pick filter pop-up rows, write JPEG files and add team records.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.callenia.domain.user.UserFoot;
import com.callenia.fragment.main.FindFishPlaceFragment;
import com.callenia.fragment.main.MyTeamFragment;
import com.callenia.fragment.main.TeamGoFishFragment;
import com.callenia.global.AppConstants;
import com.callenia.lovefish.GeometryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.CityActivity;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;
import com.jalmetia.fish.activity.FishSkillActivity;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.activity.ForRecommendFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.NoticeActivity;
import com.jalmetia.fish.activity.PublishFishGetActivity;
import com.jalmetia.fish.activity.SettingsActivity;
import com.jalmetia.fish.activity.WeatherActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Area M: the main screen and its tabs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MJobsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.configure(StubServer.start(), StubServer.host());
        // The network provider is enabled and given a fixed last-known fix, 30.26 N, 120.13 E.
        // publishCatch later expects exactly "30.26" and "120.13" in the stored catch.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.26);
        here.setLongitude(120.13);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Reads the store of the server currently running, which setUp replaces in each test, so it is
     * fetched on every call rather than kept.
     */
    private static Store store() {
        return StubServer.get().store();
    }

    /**
     * commit() makes the user visible before anything reads it. Unlike the points tests, no CREDIT
     * is written.
     */
    private static void login(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("USERNAME", "柳岸老周").putBoolean("LOGINED", true).commit();
    }

    /** From the launcher to the main screen (the path LaunchTest checks). */
    private static Activity main() throws Exception {
        // The launcher path yields the main activity; services are then started and 1500 ms of
        // work runs before any test looks at it.
        Activity main = AppHost.startFromLauncher();
        AppHost.startServices();
        AppHost.settle(1500);
        return main;
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // Every tap gives the work the click starts 1500 ms to run before the caller asserts.
        AppHost.settle(1500);
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, and
        // returns null when nothing was started. That is why tests assert null to show that a tap
        // started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Intent i) {
        // Compares by the class name of the intent's explicit component.
        return i.getComponent().getClassName();
    }

    /** The child fragment of the given class anywhere under the activity. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fs, Class<T> cls) {
        // Depth-first search: each fragment is tested before its own children, in list order, so
        // the first match found wins. It returns null when no fragment at any depth matches.
        for (Fragment f : fs) {
            if (cls.isInstance(f)) return (T) f;
            T t = find(f.getChildFragmentManager().getFragments(), cls);
            if (t != null) return t;
        }
        return null;
    }

    private static <T extends Fragment> T find(Activity a, Class<T> cls) {
        // The activity must be a FragmentActivity, since only its support fragment manager is
        // searched.
        return find(((FragmentActivity) a).getSupportFragmentManager().getFragments(), cls);
    }

    private static PullToRefreshListView pull(View root) {
        return (PullToRefreshListView) root.findViewById(R.id.pull_refresh_list);
    }

    /** A JPEG file as the camera would write it. */
    private static String photo(String name) throws Exception {
        // Files go to DCIM/camera under external storage, and an existing file of the same name is
        // overwritten.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/camera");
        dir.mkdirs();
        File f = new File(dir, name);
        // An 80x60 bitmap is filled with one colour and written as JPEG at quality 90. The
        // returned absolute path is used as a "path" extra or as a file URI.
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3377aa);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    private static List<Map<String, Object>> picsOf(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        // Keeps the store's order, so get(0) is whichever matching entry the store lists first.
        for (Map<String, Object> p : store().pics) if (uid.equals(p.get("uid"))) out.add(p);
        return out;
    }

    // ---------------------------------------------------------------- jobs

    /** The five tabs each show their page; the centre button's gallery pick opens the publish screen. */
    @Test
    public void tabsAndCentreButton() throws Exception {
        login("1001");
        Activity main = main();
        // Each tab must bring its own texts on screen: the catch tab's categories and feed titles,
        // the friends tab's trip labels, and the hub's rows.
        tap(main, R.id.fish_get_fragment_radio_button);
        assertTrue(AppHost.texts(main).containsAll(List.of("精华", "自拍", "日记", "月牙湖大青鱼", "今天的鲫鱼")));
        tap(main, R.id.fish_friend_fragment_radio_button);
        assertTrue(AppHost.texts(main).containsAll(List.of("去钓鱼", "约钓")));
        tap(main, R.id.my_information_fragment_radio_button);
        assertTrue(AppHost.texts(main).containsAll(List.of("清除缓存", "退出登录")));
        tap(main, R.id.publish_fishget_fragment_radio_button);
        assertTrue(AppHost.texts(main).contains("新浪微博"));
        // Going back to the home tab must take away the publish tab's "新浪微博" text, so the earlier
        // page is no longer shown.
        tap(main, R.id.recommend_fragment_radio_button);
        assertFalse(AppHost.texts(main).contains("新浪微博"));

        tap(main, R.id.publish_checkbox);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The centre button opens a pop-up, and its pick-photo button must start a document
        // picker.
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent gallery = next(main);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, gallery.getAction());
        String path = photo("g.jpg");
        // The picked file's URI comes back as the result of that exact picker intent, and main
        // must then start the publish screen with the same file path.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(path))));
        Intent publish = next(main);
        assertEquals(PublishFishGetActivity.class.getName(), target(publish));
        assertEquals(path, publish.getStringExtra("path"));
    }

    /** The home feed shows the menu, feed and week's skill; each photo opens its own picture. */
    @Test
    public void homeFeed() throws Exception {
        // No login here: the home feed and its photos are reached logged out.
        Activity main = main();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("钓技", "新手第一次出钓带什么")));
        main.findViewById(R.id.third_self_image).performClick();
        Intent photo = next(main);
        assertEquals(ForRecommendFishReportAutoDyneDetailActivity.class.getName(), target(photo));
        // The third photo view passes its index 2 as "pos" and the id of the third stored pic as
        // "pid".
        assertEquals(2, photo.getIntExtra("pos", -1));
        assertEquals(store().pics.get(2).get("picid"), photo.getStringExtra("pid"));
        main.findViewById(R.id.first_self_image).performClick();
        assertEquals(store().pics.get(0).get("picid"), next(main).getStringExtra("pid"));
        ListView menu = main.findViewById(R.id.menu_listview);
        // Passing a null view with position 0 clicks the first menu row; that row must open the
        // skills screen.
        menu.performItemClick(null, 0, 0);
        assertEquals(FishSkillActivity.class.getName(), target(next(main)));
        ListView feed = main.findViewById(R.id.feed_listview);
        assertTrue(feed.getAdapter().getCount() > 1);
        feed.performItemClick(null, 0, 0);
        assertNotNull(next(main));
    }

    /** The home page's card shows the team the server suggests and opens it when tapped. */
    @Test
    public void homeTeamCard() throws Exception {
        // The team is stored before main() so that the home page's first request already returns
        // it. It takes place index 2, and its cost "60" must appear as "60元/人".
        team("1002", "萧山黑坑比赛", 2);
        store().teams.get(0).put("cost", "60");
        Activity main = main();
        View card = main.findViewById(R.id.home_page_team_fragment);
        assertEquals(View.VISIBLE, card.findViewById(R.id.team_layout).getVisibility());
        assertTrue(AppHost.texts(main).containsAll(List.of("萧山黑坑比赛", "60元/人", "未加入", "已报0人")));
        card.findViewById(R.id.team).performClick();
        Intent open = next(main);
        assertEquals(FishZDCDActivity.class.getName(), target(open));
        assertEquals(store().teams.get(0).get("tid"), open.getStringExtra("tid"));
    }

    /** One carousel page per ad, turning after 5 s; tapping a page routes it. */
    @Test
    public void adCarousel() throws Exception {
        Activity main = main();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.main_top_fragment_viewpager);
        // The pager has one page per stored ad, and the test needs at least two pages, so that a
        // turn can be seen.
        assertEquals(store().ads.size(), pager.getAdapter().getCount());
        assertTrue(pager.getAdapter().getCount() > 1);
        // 5200 ms is just past the 5-second turn, so exactly one turn has happened and the current
        // page is 1.
        AppHost.settle(5200);
        assertEquals(1, pager.getCurrentItem());
        // The pager's first child view is clicked; whatever that page routes to, some activity
        // must be started.
        pager.getChildAt(0).performClick();
        assertNotNull(next(main));
    }

    /** Located in 杭州, the card shows today's weather; tapping it opens the week. */
    @Test
    public void weatherAndWeek() throws Exception {
        login("1001");
        Activity main = main();
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("杭州市", "多云", "18℃", "东南风", "1016")));
        // The located city is also written to the static AppConstants.cityNameOne.
        assertEquals("杭州市", AppConstants.cityNameOne);
        tap(main, R.id.weather);
        Intent week = next(main);
        assertEquals(WeatherActivity.class.getName(), target(week));
        // The captured intent is launched through AppHost rather than by main, so the week screen
        // is built under test control.
        Activity w = AppHost.launch(WeatherActivity.class, week);
        AppHost.settle(300);
        ListView list = w.findViewById(R.id.weather_listview);
        assertTrue(list.getAdapter().getCount() > 1);
        assertTrue(AppHost.texts(w).toString(), AppHost.texts(w).contains("13-21"));
    }

    /** On a short screen scrolled to the last day, tapping that day opens it in place. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void tapADayAfterScrolling() throws Exception {
        login("1001");
        Activity main = main();
        tap(main, R.id.weather);
        Activity w = AppHost.launch(WeatherActivity.class, next(main));
        AppHost.settle(300);
        ListView list = w.findViewById(R.id.weather_listview);
        // last is the final day's position. For example, with 7 days, last is 6; if scrolling
        // leaves position 3 first on screen, getChildAt(6 - 3) returns that row, because child
        // indexes count only the rows on screen.
        int last = list.getAdapter().getCount() - 1;
        list.setSelection(last);
        AppHost.settle(300);
        assertTrue(list.getFirstVisiblePosition() > 0);
        View row = list.getChildAt(last - list.getFirstVisiblePosition());
        list.performItemClick(row, last, last);
        // The tapped row itself must switch from its normal view to its selected view, with no new
        // screen opened.
        assertEquals(View.VISIBLE, row.findViewById(R.id.weather_select).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.weather_normal).getVisibility());
    }

    /** A logged-in start shows the server's tip; its button opens what the tip names; a pushed tip shows too. */
    @Test
    public void tips() throws Exception {
        login("1001");
        Activity main = main();
        // The latest shown dialog is the tip that main() brought up at start.
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("秋季饵料怎么配？看看老钓友的经验", ((android.widget.TextView) tips.findViewById(R.id.title)).getText().toString());
        android.widget.Button share = tips.findViewById(R.id.share);
        assertEquals("本周推荐", share.getText().toString());
        share.performClick();
        // The tip's "本周推荐" button must open the skill detail screen and close the dialog.
        assertEquals(com.jalmetia.fish.activity.FishSkillDetailActivity.class.getName(), target(next(main)));
        assertFalse(tips.isShowing());
        // A tip pushed to user 1001 after start must appear, within 1500 ms, both as a toast and
        // as a new dialog with the same title.
        store().pushTip("1001", "发布渔获成功，积分+5", "skill", "1");
        AppHost.settle(1500);
        assertEquals("发布渔获成功，积分+5", ShadowToast.getTextOfLatestToast());
        tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("发布渔获成功，积分+5", ((android.widget.TextView) tips.findViewById(R.id.title)).getText().toString());
    }

    /** The title-bar city label opens the city list; picking 宁波 sets the city and closes. */
    @Test
    public void chooseCityFromTitleBar() throws Exception {
        Activity main = main();
        main.findViewById(R.id.home_page_top_location).performClick();
        Intent i = next(main);
        assertEquals(CityActivity.class.getName(), target(i));
        Activity city = AppHost.launch(CityActivity.class, i);
        // Services are started again so the city screen can show the located city "杭州市".
        AppHost.startServices();
        AppHost.settle(1500);
        assertTrue(AppHost.texts(city).toString(), AppHost.texts(city).contains("杭州市"));
        String[] cities = city.getResources().getStringArray(R.array.city_list);
        // The row position is taken from the city_list resource array, so the list's rows must
        // follow that array's order.
        int ningbo = java.util.Arrays.asList(cities).indexOf("宁波");
        ((ListView) city.findViewById(R.id.city_listview)).performItemClick(null, ningbo, 0);
        AppHost.settle(1500);
        // Picking a city closes the city screen, sets the static city name, and the main screen
        // must show "宁波".
        assertTrue(city.isFinishing());
        assertEquals("宁波", AppConstants.cityNameOne);
        assertTrue(AppHost.texts(main).toString(), AppHost.texts(main).contains("宁波"));
    }

    /** A city the server has no places for: the places and team pages each show the error, ask once more and stop. */
    @Test
    public void placesForAnUnknownCityAreAskedOnceMore() throws Exception {
        Activity main = main();
        tap(main, R.id.fish_friend_fragment_radio_button);
        main.findViewById(R.id.home_page_top_location).performClick();
        Activity city = AppHost.launch(CityActivity.class, next(main));
        AppHost.settle(1500);
        // The toast count is read before the pick, so only the toasts caused by choosing "北京" are
        // counted.
        int toasts = ShadowToast.shownToastCount();
        String[] cities = city.getResources().getStringArray(R.array.city_list);
        ((ListView) city.findViewById(R.id.city_listview)).performItemClick(null, java.util.Arrays.asList(cities).indexOf("北京"), 0);
        AppHost.settle(3000);
        assertEquals("暂无该城市的钓场数据", ShadowToast.getTextOfLatestToast());
        // Four new toasts: the places page and the team page each show the error once, ask once
        // more and show it again, which makes 2 pages times 2 answers.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
    }

    /** The bell opens the notices list with the user's notices; a tap routes one. */
    @Test
    public void notices() throws Exception {
        login("1001");
        Activity main = main();
        List<Map<String, Object>> l = new ArrayList<>();
        // Two notices of type "self", both pointing at the first stored pic, are stored for user
        // 1001 after start but before the bell is tapped, so the notices screen's request returns
        // them.
        for (String t : new String[] {"有人赞了你的渔获", "新的组队邀请"}) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("calltype", "self");
            n.put("callid", store().pics.get(0).get("picid"));
            n.put("title", t);
            n.put("message", "去看看");
            n.put("count", "1");
            n.put("dateline", "刚刚");
            l.add(n);
        }
        store().notices.put("1001", l);
        main.findViewById(R.id.notice_layout).performClick();
        Activity notices = AppHost.launch(NoticeActivity.class, next(main));
        AppHost.settle(1500);
        assertTrue(AppHost.texts(notices).containsAll(List.of("有人赞了你的渔获", "新的组队邀请")));
        // The item position counts any header rows that the pull-to-refresh list adds; the clicked
        // notice must start some activity.
        pull(notices.getWindow().getDecorView()).getRefreshableView().performItemClick(null, 2, 0);
        assertNotNull(next(notices));
    }

    /** Two photos (the second from the add tile) and a caption are sent; both catches are stored. */
    @Test
    public void publishCatch() throws Exception {
        login("1001");
        main();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishFishGetActivity.class);
        i.putExtra("path", photo("a.jpg"));
        Activity pub = AppHost.launch(PublishFishGetActivity.class, i);
        AppHost.settle(300);
        android.widget.GridView grid = pub.findViewById(R.id.publish_fish_get_gridview);
        // With one photo, grid position 1 is the add tile; tapping it opens the same pick-photo
        // pop-up as the centre button.
        grid.performItemClick(null, 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        shadowOf(pub).receiveResult(next(pub), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(new File(photo("b.jpg")))));
        AppHost.settle(300);
        // Three grid cells: the two photos plus the add tile.
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) pub.findViewById(R.id.publish_fish_get_edit)).setText("西湖边两条鲫鱼");
        ((android.widget.CheckBox) pub.findViewById(R.id.publish_location)).setChecked(true);
        tap(pub, R.id.publish_fish_get);
        assertTrue(ShadowToast.showedToast("发布成功")); // the pushed tip may toast after it
        List<Map<String, Object>> mine = picsOf("1001");
        assertEquals("西湖边两条鲫鱼", mine.get(0).get("title"));
        // Both photos are stored as separate pics that share one postid, with the caption on the
        // first one listed.
        assertEquals(mine.get(0).get("postid"), mine.get(1).get("postid"));
        assertEquals("30.26", mine.get(0).get("lat"));
        assertEquals("120.13", mine.get(0).get("lng"));
    }

    /** The tab version sends its photo too; an empty caption is refused first. */
    @Test
    public void publishFromTab() throws Exception {
        login("1001");
        Activity main = main();
        tap(main, R.id.publish_fishget_fragment_radio_button);
        // A broadcast with action "camera" and a "path" extra delivers the photo to the publish
        // tab's page.
        Intent camera = new Intent("camera");
        camera.putExtra("path", photo("b.jpg"));
        main.sendBroadcast(camera);
        AppHost.settle(300);
        int before = picsOf("1001").size();
        View tab = main.findViewById(R.id.main_fragment_publish_change);
        tab.findViewById(R.id.publish_fish_get).performClick();
        // A send with no caption is refused first with a toast, and nothing is stored.
        assertEquals("请输入渔获内容", ShadowToast.getTextOfLatestToast());
        ((EditText) tab.findViewById(R.id.publish_fish_get_edit)).setText("一竿一条");
        tab.findViewById(R.id.publish_fish_get).performClick();
        AppHost.settle(1500);
        assertTrue(ShadowToast.showedToast("发布成功")); // the pushed tip may toast after it
        // The second send stores exactly one more pic for the user.
        assertEquals(before + 1, picsOf("1001").size());
        assertEquals("一竿一条", picsOf("1001").get(0).get("title"));
    }

    /** The places page lists the district's places and pages to the end; 附近50公里 widens it; a tap opens one. */
    @Test
    public void findFishingSpots() throws Exception {
        Activity main = main();
        tap(main, R.id.fish_friend_fragment_radio_button);
        // The places page is a nested fragment, found through the child fragment managers.
        View page = find(main, FindFishPlaceFragment.class).getView();
        ListView list = pull(page).getRefreshableView();
        assertTrue(AppHost.texts(main).containsAll(List.of("西湖区", "青柳湾垂钓园", "6.3km")));
        // tab two filters by type and tab three by price, so each shows its own first name
        assertEquals("全部类型", ((android.widget.TextView) page.findViewById(R.id.typeTwo)).getText().toString());
        assertEquals("全部", ((android.widget.TextView) page.findViewById(R.id.typeThree)).getText().toString());
        int rows = list.getAdapter().getCount();
        // A pull from the end loads the next page, which must add exactly one row.
        pull(page).pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
        AppHost.settle(1500);
        assertEquals(rows + 1, list.getAdapter().getCount());
        // Row 2 of the first filter tab is "附近50公里". Widening the range brings in farther places
        // such as the 24.4 km one.
        pick(page, R.id.typeOne, 2);
        assertEquals("附近50公里", ((android.widget.TextView) page.findViewById(R.id.typeOne)).getText().toString());
        assertTrue(AppHost.texts(main).containsAll(List.of("青柳湾垂钓园", "月牙湖钓场", "白石溪野钓点", "24.4km")));
        // Six rows: four places plus two rows that are not places. The last of these starts
        // nothing when clicked, while row 1 opens a place.
        assertEquals(4 + 2, list.getAdapter().getCount());
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        assertNull(next(main));
        list.performItemClick(null, 1, 0);
        Intent place = next(main);
        assertEquals(FishPlaceDeatilActivity.class.getName(), target(place));
        // Row 4 of the type filter shows the num_layout bar.
        pick(page, R.id.typeTwo, 4);
        assertEquals(View.VISIBLE, page.findViewById(R.id.num_layout).getVisibility());
        // a pull-down keeps the chosen type
        pull(page).pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        AppHost.settle(1500);
        // The place seen first is gone after the pull-down, so the chosen type is kept in the
        // reload.
        assertFalse(AppHost.texts(main).contains("青柳湾垂钓园"));
    }

    /** Opens a filter tab's pop-up and picks its row. */
    private static void pick(View page, int tab, int row) {
        // Opens the tab's pop-up and takes its list from the latest pop-up window.
        page.findViewById(tab).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(R.id.listview);
        // The row is inflated through the adapter, and the click goes to the first view inside it
        // that has a click listener, not through the list's item click.
        clickable(rows.getAdapter().getView(row, null, rows)).performClick();
        AppHost.settle(1500);
    }

    /** The team trips page lists open teams; my teams lists the user's own; a tap opens one. */
    @Test
    public void teamLists() throws Exception {
        login("1001");
        // One team at place 0 and one at place 4. The trips page first shows only the first
        // district's team, so the second team must be absent.
        team("1001", "周六西湖夜钓", 0);
        team("1002", "萧山黑坑比赛", 4);
        Activity main = main();
        tap(main, R.id.fish_friend_fragment_radio_button);
        // the first list is the first district's, as tab one shows
        List<String> texts = AppHost.texts(main);
        assertTrue(texts.toString(), texts.contains("周六西湖夜钓") && !texts.contains("萧山黑坑比赛"));
        View teamPage = find(main, TeamGoFishFragment.class).getView();
        assertEquals("全部类型", ((android.widget.TextView) teamPage.findViewById(R.id.typeTwo)).getText().toString());
        ListView teams = pull(teamPage).getRefreshableView();
        // teamRows is the count before loading more; after the extra row arrives, position
        // teamRows is the new last row, and clicking it starts nothing.
        int teamRows = teams.getAdapter().getCount();
        pull(teamPage).pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END);
        AppHost.settle(1500);
        assertEquals(teamRows + 1, teams.getAdapter().getCount());
        teams.performItemClick(null, teamRows, 0);
        assertNull(next(main));
        teams.performItemClick(null, 1, 0);
        assertEquals(FishZDCDActivity.class.getName(), target(next(main)));
        pick(teamPage, R.id.typeTwo, 4);
        pull(teamPage).pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START);
        AppHost.settle(1500);
        assertFalse(AppHost.texts(main).contains("周六西湖夜钓"));
        tap(main, R.id.my_team);
        ListView mine = pull(find(main, MyTeamFragment.class).getView()).getRefreshableView();
        // The user has one team, and the list has three rows: that team plus two rows that are not
        // teams. Row 1 opens the team.
        assertEquals(3, mine.getAdapter().getCount());
        mine.performItemClick(null, 1, 0);
        assertEquals(FishZDCDActivity.class.getName(), target(next(main)));
    }

    /** The places and my-teams pages replay their cached lists first: with the server gone, the last lists still show. */
    @Test
    public void cachedListsShowWithoutServer() throws Exception {
        login("1001");
        team("1001", "周六西湖夜钓", 0);
        Activity main = main();
        tap(main, R.id.fish_friend_fragment_radio_button);
        // The first visit to both pages, with the server up, fills their caches.
        tap(main, R.id.my_team);
        // With the server stopped, main() is run again, so any list shown after this can only come
        // from the cache.
        StubServer.stop();
        main = main();
        tap(main, R.id.fish_friend_fragment_radio_button);
        assertTrue(AppHost.texts(main).contains("青柳湾垂钓园"));
        tap(main, R.id.my_team);
        assertEquals(3, pull(find(main, MyTeamFragment.class).getView()).getRefreshableView().getAdapter().getCount());
    }

    private static void team(String uid, String title, int place) {
        Map<String, Object> t = new LinkedHashMap<>();
        // The id comes from the store, so it does not collide with the ids the store already
        // holds.
        String tid = store().id();
        t.put("tid", tid);
        t.put("uid", uid);
        t.put("title", title);
        t.put("chang_id", store().places.get(place).get("chang_id"));
        // Start and end are Unix seconds, one and two days from now (86400 s per day), while
        // "time" is in milliseconds.
        t.put("start_time", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        t.put("end_time", String.valueOf(System.currentTimeMillis() / 1000 + 2 * 86400));
        t.put("number", "5");
        t.put("time", System.currentTimeMillis());
        // The team is stored twice: in items under its tid, and in the teams list.
        store().items.put(tid, t);
        store().teams.add(t);
    }

    /** The hub's rows open their screens. */
    @Test
    public void myHubRows() throws Exception {
        login("1001");
        Activity main = main();
        tap(main, R.id.my_information_fragment_radio_button);
        // Logged in, the hub's settings and notice rows open their own screens.
        tap(main, R.id.settings);
        assertEquals(SettingsActivity.class.getName(), target(next(main)));
        tap(main, R.id.notice);
        assertEquals(NoticeActivity.class.getName(), target(next(main)));
    }

    /** Logged out: the bell, publishing, my teams and the hub's gated rows ask to log in. */
    @Test
    public void loggedOutIsAskedToLogIn() throws Exception {
        // No login here, so every gated action must start the login screen instead.
        Activity main = main();
        main.findViewById(R.id.notice_layout).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(main)));
        tap(main, R.id.fish_friend_fragment_radio_button);
        tap(main, R.id.my_team);
        View myTeams = find(main, MyTeamFragment.class).getView();
        // The my-teams page shows its login button in place of a list.
        assertEquals(View.VISIBLE, myTeams.findViewById(R.id.login).getVisibility());
        myTeams.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), target(next(main)));
        tap(main, R.id.my_information_fragment_radio_button);
        // Each gated hub row is tapped in turn, and each must start the login screen.
        for (int row : new int[] {R.id.settings, R.id.foot, R.id.notice}) {
            tap(main, row);
            assertEquals(LoginActivity.class.getName(), target(next(main)));
        }
        Intent i = new Intent(main, PublishFishGetActivity.class).putExtra("path", photo("c.jpg"));
        Activity pub = AppHost.launch(PublishFishGetActivity.class, i);
        AppHost.settle(300);
        // Publishing logged out also goes to login, even with a photo in place.
        tap(pub, R.id.publish_fish_get);
        assertEquals(LoginActivity.class.getName(), target(next(pub)));
    }

    /** 足迹 fetches the user's points and opens the footprints map with them. */
    @Test
    public void footprints() throws Exception {
        login("1001");
        Activity main = main();
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("blat", "29.87");
        p.put("blng", "121.54");
        p.put("address", "浙江省宁波市鄞州区");
        // The point is appended to user 1001's existing footprints, so the screen must pass two
        // points, with the new one at index 1.
        store().footprints.get("1001").add(p);
        tap(main, R.id.my_information_fragment_radio_button);
        tap(main, R.id.foot);
        Intent i = next(main);
        assertEquals(GeometryActivity.class.getName(), target(i));
        // The points reach the map screen as a serializable UserFoot in the "foot" extra.
        UserFoot foot = (UserFoot) i.getSerializableExtra("foot");
        assertEquals(2, foot.getData().size());
        assertEquals("浙江省宁波市鄞州区", foot.getData().get(1).getAddress());
    }

    /** 清除缓存 empties the temp photo folder and toasts. */
    @Test
    public void clearCache() throws Exception {
        login("1001");
        Activity main = main();
        // A file is placed in DCIM/temp, and clearing the cache must delete it.
        File temp = new File(Environment.getExternalStorageDirectory(), "DCIM/temp");
        temp.mkdirs();
        File old = new File(temp, "old.jpg");
        old.createNewFile();
        tap(main, R.id.my_information_fragment_radio_button);
        tap(main, R.id.cache);
        assertFalse(old.exists());
        assertEquals("nsdk_string_route_plan_lack_data_1", ShadowToast.getTextOfLatestToast());
    }

    /** 退出登录 clears the user and the hub turns to its logged-out child. */
    @Test
    public void logout() throws Exception {
        login("1001");
        Activity main = main();
        tap(main, R.id.my_information_fragment_radio_button);
        assertTrue(AppHost.texts(main).contains("柳岸老周"));
        tap(main, R.id.login_out);
        // Logging out sets LOGINED to false in the preferences. The hub then shows neither the
        // logout row nor the user name.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE)
                .getBoolean("LOGINED", false));
        assertFalse(AppHost.texts(main).contains("退出登录"));
        assertFalse(AppHost.texts(main).contains("柳岸老周"));
    }

    private static View clickable(View v) {
        // Depth-first search: the view itself is returned if it has a click listener, otherwise
        // its children are searched in order. It returns null when no view in the tree has one.
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
