/*
 * Drives the app's fishing-place, map and route screens under Robolectric against a StubServer,
 * checking what each screen shows and which intents it starts. setUp gives every test its own
 * server and a fixed current position of lat 30.26, lng 120.13. Tests change the server's Store
 * (places, teams, pics, comments, footprints) before opening a screen that reads it, then inspect
 * the UI. Shared helpers navigate as a user would (launcher, tabs, filter popups, search) and read
 * back state: map overlays, the latest popup window, list rows and their visible text.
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
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.callenia.fragment.main.NewFishPlaceFragment;
import com.callenia.global.AppConstants;
import com.callenia.lovefish.GeometryActivity;
import com.callenia.lovefish.ListOverlayActivity;
import com.callenia.lovefish.LocationActivity;
import com.callenia.lovefish.LocationDemo;
import com.callenia.lovefish.OverlayActivity;
import com.callenia.lovefish.RoutePlanActivity;
import com.callenia.domain.fishplace.FishPlaceList;
import com.callenia.domain.user.UserFoot;
import com.callenia.util.ConfigStore;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MakeTeamActivity;
import com.jalmetia.fish.activity.SearchFishPlaceActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Area P: fishing places, maps and route planning. */
@RunWith(RobolectricTestRunner.class)
public class PJobsTest {

    /**
     * Runs before every test. It points AppHost at a newly started StubServer, pins the current
     * position, clears naviAuthorized and loads ConfigStore with a context from an Activity that
     * is built but never created.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.configure(StubServer.start(), StubServer.host());
        // The coordinates are strings. pickAMeetingPointOnAMap expects the pick marker within 0.01
        // of 30.26 and 0.02 of 120.13, so changing these breaks that test.
        AppConstants.currentLat = "30.26";
        AppConstants.currentLng = "120.13";
        // onePointOnAMapStopsAtTheNaviKeyCheck asserts this stays false after its navigation
        // clicks, so every test must start from false.
        AppConstants.naviAuthorized = false;
        ConfigStore.getInstance().loadConfig(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void tearDown() {
        // Pairs with StubServer.start in setUp, so each test starts and stops its own server.
        StubServer.stop();
    }

    /**
     * Marks a user as logged in by writing UID, a display name and LOGINED=true to the USER
     * preferences. commit() writes synchronously, so a screen launched on the next line already
     * sees the values.
     */
    private static void login(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("USERNAME", "柳岸老周").putBoolean("LOGINED", true).commit();
    }

    /**
     * Returns the Store's own map for place i, not a copy, so writing to it changes what the stub
     * server serves.
     */
    private static Map<String, Object> place(int i) {
        return StubServer.get().store().places.get(i);
    }

    /** From the launcher to the main screen's places tab. */
    private static Activity placesTab() throws Exception {
        // Order matters: launcher first, then services, then a pause before the tab click, so the
        // tab click acts on a main screen that has settled.
        Activity main = AppHost.startFromLauncher();
        AppHost.startServices();
        AppHost.settle(1500);
        // Clicking this radio button is what puts main on the places tab; placesPage and
        // shownPlaces rely on the tab being showing.
        main.findViewById(R.id.fish_friend_fragment_radio_button).performClick();
        AppHost.settle(1500);
        return main;
    }

    /** On the places tab, picks "附近50公里" in the first filter, as a user does. */
    private static void within50km(Activity main) {
        // Clicking typeOne opens a popup. popup() returns the most recently shown popup window, so
        // the lookup must come right after this click.
        main.findViewById(R.id.typeOne).performClick();
        ListView lv = popup().getContentView().findViewById(R.id.listview);
        // Row 2 of the popup's list is the "within 50 km" choice. The click goes to that row's
        // R.id.layout child instead of through performItemClick, so the handler on that child is
        // the one that fires.
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.layout).performClick();
        AppHost.settle(1500);
    }

    /** The detail screen of place i, with the extras the places list passes. */
    private static Activity detail(int i) {
        // Copies the extras the places list passes. The distance is fixed at "5400", which
        // placeInformationRules expects to appear as "5.4km" (5400 / 1000).
        Map<String, Object> p = place(i);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FishPlaceDeatilActivity.class);
        in.putExtra("chang_id", (String) p.get("chang_id")).putExtra("lng", (String) p.get("lng"))
                .putExtra("lat", (String) p.get("lat")).putExtra("city", (String) p.get("city")).putExtra("distance", "5400");
        Activity a = AppHost.launch(FishPlaceDeatilActivity.class, in);
        // Callers read the screen's texts right away, so the pause happens here rather than at
        // each call site.
        AppHost.settle(1000);
        return a;
    }

    /**
     * Returns the same activity after clicking one of its tab buttons, so calls can chain as
     * tab(detail(0), R.id.team_gofish).
     */
    private static Activity tab(Activity detail, int id) {
        detail.findViewById(id).performClick();
        AppHost.settle(1000);
        return detail;
    }

    private static BaiduMap map(Activity a) {
        // Every map helper assumes the screen's MapView has the id bmapView; a screen without it
        // fails here with a NullPointerException.
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Keeps only Marker overlays, in overlay order. Other overlays such as the polyline that
     * footprintsMap expects at index 2 are left out, so markers(g).size() can be smaller than
     * getOverlays().size().
     */
    private static List<Marker> markers(Activity a) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) if (o instanceof Marker) out.add((Marker) o);
        return out;
    }

    /**
     * Walks the view tree depth first and appends the text of every TextView (EditText included),
     * each followed by a space. It works on any view, including a row made by getView that is not
     * attached to the activity.
     */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static PopupWindow popup() {
        // Reads the newest popup window recorded on the Robolectric shadow of the application, so
        // it always refers to the popup opened most recently.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText(int id) {
        // Throws if the latest popup lacks the id (NullPointerException) or the view is not a
        // TextView (ClassCastException).
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        // PullToRefreshListView wraps a ListView. getRefreshableView returns that inner list,
        // whose adapter shownPlaces expects to be a HeaderViewListAdapter.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static void click(ListView lv, int position) {
        // Builds a fresh row view for the click and passes the position as both position and id.
        // Listeners that read the id see the position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** A team at place 0 led by uid, starting in `days` days. */
    private static String team(String uid, String title, int days) {
        // Makes a team map for place 0 and stores it both in items under its new id and in the
        // teams list, so both hold the same object.
        Store st = StubServer.get().store();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // day is 86,400,000 ms. days * day multiplies an int by a long and stays long, so large
        // day counts do not overflow int.
        long now = System.currentTimeMillis(), day = 86400000L;
        Map<String, Object> t = new HashMap<>();
        String tid = st.id();
        t.put("kind", "team"); t.put("tid", tid); t.put("uid", uid); t.put("chang_id", place(0).get("chang_id"));
        // time is the creation time, days before now. The logo is the first entry of place 0's pic
        // list, which must be a non-empty List or this line throws.
        t.put("time", now - days * day); t.put("title", title); t.put("number", "5"); t.put("cost", "60"); t.put("logo", ((List<?>) place(0).get("pic")).get(0));
        // For days = 3: start is 3 days ahead, the end is 8 hours (28,800,000 ms) after the start,
        // apply_end below is 2 days ahead, and time is 3 days back.
        t.put("start_time", f.format(now + days * day)); t.put("end_time", f.format(now + days * day + 8 * 3600000L));
        t.put("apply_end", f.format(now + (days - 1) * day));
        st.items.put(tid, t);
        st.teams.add(t);
        return tid;
    }


    @Test
    public void openAPlaceFromThePlacesListShowsItsInformation() throws Exception {
        Activity main = placesTab();
        ListView rows = list(main, R.id.pull_refresh_list);
        // Position 1 is clicked; the assertions expect it to open the place named 青柳湾垂钓园.
        click(rows, 1);
        Activity d = AppHost.follow(main);
        assertTrue(d instanceof FishPlaceDeatilActivity);
        AppHost.settle(1000);
        List<String> t = AppHost.texts(d);
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("青柳湾垂钓园", "休闲", "0571-00000001", "青柳湾路8号", "60")));
        // The tag grid of that place must hold exactly three entries.
        assertEquals(3, ((android.widget.GridView) d.findViewById(R.id.tag)).getAdapter().getCount());
    }

    @Test
    public void placeInformationRules() throws Exception {
        // Place 1 is a free place: the detail must show 免费, its name and the 5.4km from detail(),
        // and must hide couttext.
        Activity free = detail(1);
        List<String> t = AppHost.texts(free);
        assertTrue(t.toString(), t.contains("免费") && t.contains("白石溪野钓点") && t.contains("5.4km"));
        assertEquals(View.GONE, free.findViewById(R.id.couttext).getVisibility());
        free.findViewById(R.id.call).performClick();
        // Calling place 1 starts no activity at all.
        assertNull(shadowOf(free).getNextStartedActivity());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FishPlaceDeatilActivity.class);
        // chang_id 999 is assumed to be missing from the Store, and the empty lng, lat, city and
        // distance extras test the screen's empty-input path.
        in.putExtra("chang_id", "999").putExtra("lng", "").putExtra("lat", "").putExtra("city", "").putExtra("distance", "");
        Activity none = AppHost.launch(FishPlaceDeatilActivity.class, in);
        AppHost.settle(1000);
        assertEquals("钓场不存在", ShadowToast.getTextOfLatestToast());
        // Both tabs are clicked on the missing place. Afterwards the details title must still
        // show, the team text must be absent, and the weather list must never have been inflated
        // (findViewById returns null).
        tab(none, R.id.team_gofish);
        tab(none, R.id.check_weather);
        List<String> shown = AppHost.texts(none);
        assertTrue(shown.toString(), shown.contains("钓点详情") && !shown.contains("组队出钓"));
        assertNull(none.findViewById(R.id.weather_listview));
    }


    @Test
    public void callThePlace() throws Exception {
        Activity d = detail(0);
        d.findViewById(R.id.call).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        // Calling place 0 starts ACTION_CALL with a tel: URI built from the place's phone number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0571-00000001", call.getData().toString());
    }


    /**
     * Opens the comment popup, focuses and fills its field, then presses sure. Both tests that
     * call it run with KeyboardUp, so InputMethodManager.isActive() reports true throughout.
     */
    private static void comment(Activity d, String text) {
        d.findViewById(R.id.comment_layout).performClick();
        EditText field = popup().getContentView().findViewById(R.id.comment);
        field.requestFocus();
        field.setText(text);
        // popup() is read again for the sure button; it gives the same popup only as long as no
        // other popup opened after the comment_layout click.
        popup().getContentView().findViewById(R.id.sure).performClick();
        AppHost.settle(1000);
    }

    /** The keyboard is up while the user types in the comment bar (Robolectric reports it never active). */
    @Implements(InputMethodManager.class)
    public static class KeyboardUp extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    @Test
    @Config(shadows = KeyboardUp.class)
    public void commentOnAPlace() throws Exception {
        login("1001");
        Activity d = detail(0);
        comment(d, "鱼口不错");
        // Reads index 0, which assumes the Store starts with no comments;
        // commentWhileLoggedOutOpensLogin asserts that empty state.
        Map<String, Object> c = StubServer.get().store().comments.get(0);
        assertEquals("鱼口不错", c.get("message"));
        // The comment is keyed by the place's chang_id under the field name "id".
        assertEquals(place(0).get("chang_id"), c.get("id"));
        ListView comments = d.findViewById(R.id.listview);
        assertEquals(1, comments.getAdapter().getCount());
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("鱼口不错"));
        // performItemClick is given a null view. The check is only on the intent that follows:
        // type "diaochang" and anotherid equal to the place id.
        comments.performItemClick(null, 0, 0);
        Intent all = shadowOf(d).getNextStartedActivity();
        assertEquals("diaochang", all.getStringExtra("type"));
        assertEquals(place(0).get("chang_id"), all.getStringExtra("anotherid"));
    }

    @Test
    @Config(shadows = KeyboardUp.class)
    public void commentWhileLoggedOutOpensLogin() throws Exception {
        // login() is never called here, so the USER preferences are not written in this test
        // before the comment is sent.
        Activity d = detail(0);
        comment(d, "鱼口不错");
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The send must leave the Store's comments empty.
        assertTrue(StubServer.get().store().comments.isEmpty());
    }


    @Test
    public void teamsGoingToThePlace() throws Exception {
        // The first team starts in 3 days and the second in 4. The list is expected to show them
        // in that order.
        String tid = team("1002", "周末青柳湾", 3);
        team("1003", "夜钓青柳湾", 4);
        Activity d = tab(detail(0), R.id.team_gofish);
        ListView rows = list(d, R.id.pull_refresh_list);
        assertTrue(AppHost.texts(d).contains("周末青柳湾"));
        // The list's adapter has a header at position 0, so position 2 is the second team and
        // click(rows, 1) below opens the first team, whose tid is returned above.
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("夜钓青柳湾", ((TextView) second.findViewById(R.id.title)).getText().toString());
        click(rows, 1);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(FishZDCDActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tid, next.getStringExtra("tid"));
    }

    @Test
    public void catchPhotosAndWeatherAtThePlace() throws Exception {
        Store st = StubServer.get().store();
        // Makes a shallow copy of pics[1] with a new id and title and registers it in items and
        // pics, so the history tab must show both the original 一竿两条 and the added photo.
        Map<String, Object> more = new HashMap<>(st.pics.get(1));
        more.put("picid", st.id());
        more.put("title", "傍晚又一条");
        st.items.put((String) more.get("picid"), more);
        st.pics.add(more);
        Activity d = tab(detail(0), R.id.fishget_history);
        List<String> t = AppHost.texts(d);
        assertTrue(t.toString(), t.contains("一竿两条") && t.contains("傍晚又一条"));
        tab(d, R.id.check_weather);
        assertTrue(AppHost.texts(d).contains("多云"));
        ListView week = d.findViewById(R.id.weather_listview);
        // The weather list is expected to hold four days.
        assertEquals(4, week.getAdapter().getCount());
        // getChildAt(2) is null when fewer than three rows are laid out; performItemClick accepts
        // a null view.
        week.performItemClick(week.getChildAt(2), 2, 2);
        // getView(…, null, …) builds new rows, so the selected mark must come from state held in
        // the adapter, not from the clicked view. Row 2 shows it and row 0 does not.
        assertEquals(View.VISIBLE, week.getAdapter().getView(2, null, week).findViewById(R.id.weather_select).getVisibility());
        assertEquals(View.GONE, week.getAdapter().getView(0, null, week).findViewById(R.id.weather_select).getVisibility());
    }

    // A place with no catch photos yet; after one is posted there, a pull-down shows it.
    @Test
    public void emptyCatchPhotosRefreshShowsANewPhoto() throws Exception {
        Store st = StubServer.get().store();
        String chang = (String) place(1).get("chang_id");
        // Removes every pic of place 1 so its history opens empty. Calling chang.equals(...) also
        // copes with pics whose chang_id is null.
        st.pics.removeIf(p -> chang.equals(p.get("chang_id")));
        Activity d = tab(detail(1), R.id.fishget_history);
        // Needs at least one pic of another place left after the removeIf, or get(0) throws. The
        // copy is then moved to place 1.
        Map<String, Object> more = new HashMap<>(st.pics.get(0));
        more.put("picid", st.id());
        more.put("chang_id", chang);
        more.put("title", "傍晚又一条");
        st.items.put((String) more.get("picid"), more);
        st.pics.add(more);
        // The pull-to-refresh must report that it started. After the pause, the photo added after
        // the screen opened must appear.
        assertTrue(((com.huewu.pla.lib.MultiColumnPullToRefreshListView) d.findViewById(R.id.history)
                .findViewById(R.id.list)).pullToRefresh());
        AppHost.settle(1000);
        assertTrue(AppHost.texts(d).contains("傍晚又一条"));
    }


    @Test
    public void placesOnAMap() throws Exception {
        Activity main = placesTab();
        within50km(main);
        main.findViewById(R.id.map_image).performClick();
        Activity m = AppHost.follow(main);
        assertTrue(m instanceof ListOverlayActivity);
        // After the within-50km filter, the map screen must show four markers.
        assertEquals(4, markers(m).size());
        map(m).clickMarker(markers(m).get(1));
        String name = popupText(R.id.name);
        popup().getContentView().findViewById(R.id.main).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(FishPlaceDeatilActivity.class.getName(), next.getComponent().getClassName());
        // getNextStartedActivity only records the intent, so the intent is launched by hand to
        // check that the detail shows the name from the marker's popup.
        Activity d = AppHost.launch(FishPlaceDeatilActivity.class, next);
        AppHost.settle(1000);
        assertTrue(AppHost.texts(d).contains(name));
    }


    @Test
    public void onePointOnAMapStopsAtTheNaviKeyCheck() throws Exception {
        String tid = team("1002", "周末青柳湾", 3);
        // An intent with no component carrying only extras; AppHost.launch is given the target
        // class separately.
        Intent in = new Intent().putExtra("tid", tid).putExtra("uid", "1001").putExtra("chang_id", (String) place(0).get("chang_id"));
        Activity page = AppHost.launch(FishZDCDActivity.class, in);
        AppHost.settle(1000);
        page.findViewById(R.id.up_map).performClick();
        Activity o = AppHost.follow(page);
        assertTrue(o instanceof OverlayActivity);
        assertEquals(1, markers(o).size());
        // The single marker must sit at latitude 30.27, within 1e-6.
        assertEquals(30.27, markers(o).get(0).getPosition().latitude, 1e-6);
        map(o).clickMarker(markers(o).get(0));
        assertEquals("青柳湾垂钓园", popupText(R.id.address));
        popup().getContentView().findViewById(R.id.main).performClick();
        AppHost.settle(300);
        // With naviAuthorized false, the popup's main click starts nothing, and below neither does
        // the detail's navi button.
        assertNull(shadowOf(o).getNextStartedActivity());
        assertFalse(AppConstants.naviAuthorized);
        Activity d = detail(0);
        d.findViewById(R.id.navi).performClick();
        AppHost.settle(300);
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void routePlanningWithItsExtras() throws Exception {
        Intent r = new Intent(RuntimeEnvironment.getApplication(), RoutePlanActivity.class);
        r.putExtra("lng", "120.0650").putExtra("lat", "30.2700").putExtra("end", "青柳湾路8号");
        Activity rp = AppHost.launch(RoutePlanActivity.class, r);
        AppHost.settle(300);
        // The launch alone must raise the "导航引擎未初始化" toast.
        assertEquals("导航引擎未初始化", ShadowToast.getTextOfLatestToast());
        rp.findViewById(R.id.cost).performClick();
        AppHost.settle(300);
        // shownToastCount counts every toast in the test: the launch toast plus the one from
        // clicking cost makes 2, and no activity starts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(rp).getNextStartedActivity());
    }


    @Test
    public void pickAMeetingPointOnAMap() throws Exception {
        login("1001");
        // Gives user 1001 a mobile number before MakeTeamActivity opens.
        StubServer.get().store().user("1001").put("mobile", "13800000001");
        Intent mt = new Intent(RuntimeEnvironment.getApplication(), MakeTeamActivity.class);
        mt.putExtra("from", false).putExtra("uid", "1001").putExtra("chang_id", (String) place(0).get("chang_id"));
        Activity make = AppHost.launch(MakeTeamActivity.class, mt);
        AppHost.settle(500);
        make.findViewById(R.id.map_point).performClick();
        Activity pick = AppHost.follow(make);
        assertEquals(30.26, markers(pick).get(0).getPosition().latitude, 0.01);
        assertEquals(120.13, markers(pick).get(0).getPosition().longitude, 0.02);
        View v = pick.findViewById(R.id.bmapView);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the view's centre, with the same downTime and 50 ms apart, form a
        // short tap. If the view has no size yet, the tap lands at (0, 0).
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.settle(500);
        // The tap must finish the pick screen and write an address beginning "30.2" back into
        // gather_place_text.
        assertTrue(pick.isFinishing());
        String address = ((TextView) make.findViewById(R.id.gather_place_text)).getText().toString();
        assertTrue(address, address.startsWith("30.2"));
        make.findViewById(R.id.title_layout).performClick();
        Activity edit = AppHost.follow(make);
        ((EditText) edit.findViewById(R.id.title)).setText("周六青柳湾");
        edit.findViewById(R.id.sure).performClick();
        AppHost.settle(200);
        make.findViewById(R.id.make).performClick();
        AppHost.settle(1500);
        Map<String, Object> team = StubServer.get().store().teams.get(0);
        assertEquals(address, team.get("meet_address"));
        // Takes the first nine characters of the address as the latitude. For example, an address
        // beginning 30.265432 parses to 30.265432, which must match meet_lat within 1e-6. An
        // address shorter than nine characters throws.
        assertEquals(Double.parseDouble(address.substring(0, 9)), Double.parseDouble((String) team.get("meet_lat")), 1e-6);
    }

    @Test
    public void pickMapOpensCentredOnItsMarker() throws Exception {
        Activity pick = AppHost.launch(com.callenia.lovefish.ForOverlayActivity.class,
                new Intent().putExtra("lng", "120.13").putExtra("lat", "30.26"));
        Marker m = markers(pick).get(0);
        // The camera target must equal the marker position within 1e-9, so the pick map opens
        // centred on its own marker.
        assertEquals(m.getPosition().latitude, map(pick).getMapStatus().target.latitude, 1e-9);
        assertEquals(m.getPosition().longitude, map(pick).getMapStatus().target.longitude, 1e-9);
    }


    @Test
    public void footprintsMap() throws Exception {
        login("1001");
        List<Map<String, Object>> fp = new ArrayList<>();
        // Each Map.of result is wrapped in a HashMap because Map.of maps are immutable and the
        // stored footprints must be changeable.
        fp.add(new HashMap<>(Map.of("blat", "30.2650", "blng", "120.0900", "address", "浙江省杭州市西湖区", "dateline", "2026-12-01 08:00")));
        fp.add(new HashMap<>(Map.of("blat", "30.1600", "blng", "120.2400", "address", "浙江省杭州市萧山区", "dateline", "2026-12-08 08:00")));
        StubServer.get().store().footprints.put("1001", fp);
        Activity main = placesTab();
        main.findViewById(R.id.my_information_fragment_radio_button).performClick();
        AppHost.settle(1000);
        main.findViewById(R.id.foot).performClick();
        AppHost.settle(1000);
        Activity g = AppHost.follow(main);
        assertTrue(g instanceof GeometryActivity);
        assertEquals(2, markers(g).size());
        // Two footprints must produce two markers plus a connecting Polyline, three overlays in
        // all, with the line last.
        assertEquals(3, map(g).getOverlays().size());
        assertTrue(map(g).getOverlays().get(2) instanceof Polyline);
        map(g).clickMarker(markers(g).get(1));
        assertTrue(AppHost.texts(g).contains("浙江省杭州市萧山区"));
        g.findViewById(R.id.button1).performClick();
        // button1 must remove all overlays and button2 must restore all three.
        assertEquals(0, map(g).getOverlays().size());
        g.findViewById(R.id.button2).performClick();
        assertEquals(3, map(g).getOverlays().size());
    }

    @Test
    public void oneFootprintIsAMarkerWithoutALine() throws Exception {
        // A single footprint is parsed straight from JSON and passed as the "foot" extra, without
        // going through the server.
        UserFoot one = JsonParser.getInstance().fromJson("{\"status\":\"1\",\"data\":[{\"blat\":\"29.7750\","
                + "\"blng\":\"121.6500\",\"address\":\"浙江省宁波市鄞州区\"}]}", UserFoot.class);
        Activity g = AppHost.launch(GeometryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeometryActivity.class).putExtra("foot", one));
        // With only one point, the map must show a single overlay, a marker at 29.775, and no
        // line.
        assertEquals(1, map(g).getOverlays().size());
        assertEquals(29.775, markers(g).get(0).getPosition().latitude, 1e-6);
    }


    @Test
    public void locationDemoScreens() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.26); fix.setLongitude(120.13); fix.setTime(System.currentTimeMillis());
        // Both the GPS and network providers report the same last-known fix, so a screen gets
        // 30.26/120.13 whichever provider it reads.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        Activity la = AppHost.launch(LocationActivity.class, new Intent());
        la.findViewById(R.id.addfence).performClick();
        la.findViewById(R.id.addfence).performClick();
        AppHost.settle(300);
        // The text must begin "latitude : 30.2", which matches the fix set above.
        assertTrue(((TextView) la.findViewById(R.id.textView1)).getText().toString().startsWith("latitude : 30.2"));
        Activity ld = AppHost.launch(LocationDemo.class, new Intent());
        AppHost.settle(300);
        ld.findViewById(R.id.button1).performClick();
        assertTrue(AppHost.texts(ld).contains("跟随"));
        // LocationDemo's map location data must lie within 0.01 of the fix's latitude.
        assertEquals(30.26, map(ld).getLocationData().latitude, 0.01);
    }


    /** The places tab's page (NewFishPlaceFragment), whose title bar holds the search box. */
    private static View placesPage(FragmentManager fm) {
        // Searches the fragments depth first, including each child FragmentManager, and returns
        // the first NewFishPlaceFragment view that is not null. It returns null if there is none,
        // and then callers throw a NullPointerException.
        for (Fragment f : fm.getFragments()) {
            View v = f instanceof NewFishPlaceFragment ? f.getView() : placesPage(f.getChildFragmentManager());
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Opens search from the places page's box, types q and presses action. The search screen must
     * finish, after which the places list is read.
     */
    private static void search(Activity main, String q) throws Exception {
        placesPage(((FragmentActivity) main).getSupportFragmentManager()).findViewById(R.id.fish_place_top_search).performClick();
        Activity s = AppHost.follow(main);
        assertTrue(String.valueOf(s), s instanceof SearchFishPlaceActivity);
        ((EditText) s.findViewById(R.id.search_edit)).setText(q);
        s.findViewById(R.id.action).performClick();
        assertTrue(s.isFinishing());
        AppHost.settle(1500);
    }

    /** The titles in the places list on screen. */
    private static List<String> shownPlaces(Activity main) {
        // The cast assumes the inner list's adapter is a HeaderViewListAdapter. Unwrapping it
        // lists only the place rows, each of which must be a FishPlaceList.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list(main, R.id.pull_refresh_list).getAdapter()).getWrappedAdapter();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) found.add(((FishPlaceList) rows.getItem(i)).getTitle());
        return found;
    }

    @Test
    public void searchFishingPlaces() throws Exception {
        Activity main = placesTab();
        TextView box = placesPage(((FragmentActivity) main).getSupportFragmentManager()).findViewById(R.id.fish_place_top_search);
        // after a next page, a search still replaces the list
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.pull_refresh_list))
                .pullToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        AppHost.settle(1500);
        search(main, "码头");
        assertEquals("码头", box.getText().toString());
        // A query that matches no place must empty the list and leave the query in the box.
        assertTrue(shownPlaces(main).isEmpty());
        search(main, "垂钓");
        assertEquals(java.util.Arrays.asList("青柳湾垂钓园"), shownPlaces(main));
        search(main, "");
        // An empty query must put the hint text 搜索钓点 back in the box.
        assertEquals("搜索钓点", box.getText().toString());
        box.performClick();
        Activity s = AppHost.follow(main);
        ListView history = s.findViewById(R.id.history_listview);
        // Reopening search must show three history entries. Clicking entry 0 must close the screen
        // and put 码头 back in the box.
        assertEquals(3, history.getAdapter().getCount());
        history.performItemClick(null, 0, 0);
        assertTrue(s.isFinishing());
        AppHost.settle(1500);
        assertEquals("码头", box.getText().toString());
        within50km(main);
        search(main, "月");
        // The last search runs after the within-50km filter is chosen and must return only 月牙湖钓场.
        assertEquals(java.util.Arrays.asList("月牙湖钓场"), shownPlaces(main));
    }
}
