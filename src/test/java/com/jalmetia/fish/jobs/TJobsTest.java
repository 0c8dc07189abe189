/*
 * Robolectric tests for teams: starting one from a place page, the team form, the four-tab team
 * page, membership actions, invitations, catch photos and team chat. Each test runs against a stub
 * server that setUp starts and hands to AppHost, and that tearDown stops. Helpers seed the stub
 * store directly with teams, applications, friends and chat. They log in by writing the USER
 * preferences. Tests drive screens with clicks and AppHost.settle, which lets simulated time and
 * async work run, and AppHost.follow continues on the screen the last click started. They then
 * assert on toasts, shown texts, started intents and the store's contents.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.jalmetia.fish.activity.AddInActivity;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;
import com.jalmetia.fish.activity.FishZDCDActivity;
import com.jalmetia.fish.activity.InviteMyFriendActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MakeTeamActivity;
import com.jalmetia.fish.activity.StartActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Area T: team making, the team page and team chat. */
@RunWith(RobolectricTestRunner.class)
public class TJobsTest {

    /**
     * Runs before each test: points AppHost at a newly started stub server, pauses frame
     * callbacks, marks FIRST/ISFIRST true, then launches StartActivity and settles 2200 ms so its
     * startup work is done before any test acts.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.configure(StubServer.start(), StubServer.host());
        org.robolectric.shadows.ShadowChoreographer.setPaused(true); // frames follow the clock: chat lists scroll smoothly
        // Committed before StartActivity is launched, so that screen reads the value set here;
        // commit writes synchronously, unlike apply.
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRST", true).commit();
        Activity start = AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN)); // loads the app's settings
        AppHost.settle(2200);
        // Reading the started intent takes it off the list of started activities, so later checks
        // of started intents do not see it.
        shadowOf(start).getNextStartedActivity(); // the main screen, not needed here
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp starts a new server.
        StubServer.stop();
    }

    /** Logs in as a seed user the way UserPrefs.saveUserData does. */
    private static void login(String uid) {
        // Writes UID, the username read from the store's entry for uid, and LOGINED true; calling
        // it again overwrites UID, which is how tests switch users. The uid has to be a seeded
        // user, since its username is looked up.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("USERNAME", (String) StubServer.get().store().user(uid).get("username"))
                .putBoolean("LOGINED", true).commit();
    }


    /** A team of place 0 led by `leader`, starting in three days; members joined, `pending` applied. */
    private static String team(String leader, String[] members, String... pending) {
        // The team map is stored under its id in items and the same map is appended to teams, so a
        // change made through either collection is seen through both, as buttonByMyStatus relies
        // on.
        Store st = StubServer.get().store();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Times are in milliseconds, with day = 86 400 000. start_time is three days ahead and
        // end_time 8 hours (8 × 3 600 000) later. apply_end is two days ahead, and meet_time is 30
        // minutes (1 800 000) before the start, all formatted to the minute.
        long day = 86400000L, now = System.currentTimeMillis();
        Map<String, Object> t = new HashMap<String, Object>();
        String tid = st.id();
        // chang_id ties the team to the first seeded place, the same place that page() passes and
        // that the map test checks.
        t.put("kind", "team"); t.put("tid", tid); t.put("uid", leader); t.put("chang_id", place(0).get("chang_id"));
        t.put("time", now); t.put("title", "周末青柳湾"); t.put("number", "5"); t.put("cost", "60");
        t.put("start_time", f.format(now + 3 * day)); t.put("end_time", f.format(now + 3 * day + 8 * 3600000L));
        t.put("apply_end", f.format(now + 2 * day)); t.put("meet_mobile", "13800000001");
        t.put("meet_time", f.format(now + 3 * day - 1800000L)); t.put("meet_address", "青柳湾路口");
        st.items.put(tid, t);
        st.teams.add(t);
        // Members get verified "1" and pending users "0"; the tests later expect "2" for a kicked
        // member and a deleted record for a refused or leaving one.
        for (String m : members) apply(tid, m, "1");
        for (String m : pending) apply(tid, m, "0");
        return tid;
    }

    /**
     * Adds one application for uid to team tid, with a fixed message, empty real name and mobile,
     * and the state held as a string in verified.
     */
    private static void apply(String tid, String uid, String verified) {
        Map<String, Object> a = new HashMap<String, Object>();
        a.put("applyid", StubServer.get().store().id()); a.put("tid", tid); a.put("uid", uid); a.put("message", "带我一个");
        a.put("realname", ""); a.put("mobile", ""); a.put("verified", verified); a.put("time", System.currentTimeMillis());
        StubServer.get().store().applications.add(a);
    }

    /** The team page as a team list row opens it, on the given tab. */
    private static Activity page(String tid, int tab) {
        // The uid extra is always the seeded leader 1001, whoever is logged in; which buttons the
        // page shows still changes with the user written by login.
        Intent in = new Intent().putExtra("tid", tid).putExtra("uid", "1001").putExtra("chang_id", (String) place(0).get("chang_id"));
        Activity a = AppHost.launch(FishZDCDActivity.class, in);
        AppHost.settle(600);
        // tab indexes the four tab buttons in order: 0 detail, 1 talk, 2 resault, 3 friend, so
        // page(tid, 3) clicks R.id.friend. Any tab outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        a.findViewById(new int[] {R.id.detail, R.id.talk, R.id.resault, R.id.friend}[tab]).performClick();
        AppHost.settle(900);
        return a;
    }

    /**
     * Only the most recently shown popup window is reached, so this must follow directly the click
     * that opens the popup; the 900 ms settle gives the chosen action time to complete.
     */
    private static void popup(int button) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        AppHost.settle(900);
    }

    /**
     * Index into the store's seeded places; these tests use 0 for the team's place and 1 for a
     * different one.
     */
    private static Map<String, Object> place(int i) {
        return StubServer.get().store().places.get(i);
    }

    /** Opens a place's detail page as its list does and taps "make". */
    private static Activity tapMake(Map<String, Object> p) {
        // Passes the place's id, coordinates and city as extras, with distance fixed at 1000.
        Intent in = new Intent().putExtra("chang_id", (String) p.get("chang_id")).putExtra("lng", (String) p.get("lng"))
                .putExtra("lat", (String) p.get("lat")).putExtra("city", (String) p.get("city")).putExtra("distance", "1000");
        Activity detail = AppHost.launch(FishPlaceDeatilActivity.class, in);
        AppHost.settle(800);
        // The caller checks whichever toast or started intent this click produces.
        detail.findViewById(R.id.make).performClick();
        AppHost.settle(500);
        return detail;
    }

    /**
     * A bound phone is required: the first tap only shows a toast, and after a mobile is put on
     * the seed user in the stub store, a second tap on the same page starts MakeTeamActivity with
     * that place's chang_id.
     */
    @Test
    public void mayIStartATeam() throws Exception {
        login("1001");
        Activity detail = tapMake(place(0));
        assertEquals("你还没有绑定手机，先去用户中心绑定手机", ShadowToast.getTextOfLatestToast());
        StubServer.get().store().user("1001").put("mobile", "13800000001");
        detail.findViewById(R.id.make).performClick();
        AppHost.settle(500);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(MakeTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(place(0).get("chang_id"), next.getStringExtra("chang_id"));
    }

    /** The user's picture from the gallery, answering the picker the screen started. */
    private static void pickPhoto(Activity a) throws Exception {
        // Writes a 300 × 200 JPEG into the cache directory, then answers the picker the screen
        // started last with RESULT_OK and the file's Uri. The click that opens the picker has to
        // come first, or there is no pending request to answer.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "catch.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Taking the request off the queue means each call answers exactly one picker start.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        AppHost.settle(300);
    }

    /**
     * Three refusals to start a team: logged out (toast and LoginActivity), a user who already
     * leads a team, and a member of someone else's team. The team is at place 0 but the taps are
     * on place 1, so the refusal depends on the user, not the place.
     */
    @Test
    public void whyNotAndLoggedOut() throws Exception {
        Activity detail = tapMake(place(0));
        assertEquals("你还没有登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        team("1001", new String[] {"1002"});
        // Both users get a mobile so the missing-phone toast cannot be the one that shows.
        StubServer.get().store().user("1001").put("mobile", "13800000001");
        StubServer.get().store().user("1002").put("mobile", "13800000002");
        login("1001");
        tapMake(place(1));
        assertEquals("已经拥有队伍，出钓结束后可以发起", ShadowToast.getTextOfLatestToast());
        login("1002");
        tapMake(place(1));
        assertEquals("已经加入其他人队伍，出钓结束后可以发起", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the whole form: saving without a title is refused. Then title, team size, logo and one
     * extra photo are set and the team is saved. The test checks both the stored record and the
     * team page started afterwards.
     */
    @Test
    public void createATeam() throws Exception {
        login("1001");
        StubServer.get().store().user("1001").put("mobile", "13800000001");
        // follow continues on the screen the make click started, here the team form.
        Activity form = AppHost.follow(tapMake(place(0)));
        AppHost.settle(300);
        form.findViewById(R.id.make).performClick();
        assertEquals("起个队名吧~", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.title_layout).performClick();
        // The title and size each open their own editor screen; after its sure or item click the
        // value is expected back on the form.
        Activity edit = AppHost.follow(form);
        ((EditText) edit.findViewById(R.id.title)).setText("周六青柳湾");
        edit.findViewById(R.id.sure).performClick();
        form.findViewById(R.id.people).performClick();
        edit = AppHost.follow(form);
        android.widget.ListView options = edit.findViewById(R.id.listView);
        // List position 2 is expected to show the five-person label on the form and to save number
        // "5".
        options.performItemClick(options.getAdapter().getView(2, null, options), 2, 2);
        AppHost.settle(200);
        assertTrue(AppHost.texts(form).contains("5人攻坚队"));
        form.findViewById(R.id.select_logo).performClick();
        popup(R.id.btn_pick_photo);
        pickPhoto(form);
        android.widget.GridView photos = form.findViewById(com.baidu.navisdk.R.color.nsdk_color_download_list_def);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0); // the "add a photo" cell
        popup(R.id.btn_pick_photo);
        pickPhoto(form);
        // Two cells are the picked photo plus the add cell clicked above, which matches the single
        // entry expected in piclist.
        assertEquals(2, photos.getAdapter().getCount());
        form.findViewById(R.id.make).performClick();
        AppHost.settle(1500);
        assertEquals("发起组队成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> team = StubServer.get().store().teams.get(0);
        assertEquals("周六青柳湾", team.get("title"));
        assertEquals("5", team.get("number"));
        // The logo is expected to be an uploaded file path under /files/team on the stub server.
        assertTrue(((String) team.get("logo")).contains("/files/team"));
        assertEquals(1, ((List<?>) team.get("piclist")).size());
        // Saving starts the team page for the new tid; the later settle lets it load before its
        // texts are read.
        Activity page = AppHost.follow(form);
        assertEquals(team.get("tid"), page.getIntent().getStringExtra("tid"));
        AppHost.settle(800);
        assertTrue(AppHost.texts(page).contains("周六青柳湾"));
    }

    /**
     * A start time an hour in the past must be refused: nothing is added to teams and the form
     * stays open.
     */
    @Test
    public void startTimeAlreadyPastIsRefused() throws Exception {
        login("1001");
        StubServer.get().store().user("1001").put("mobile", "13800000001");
        Activity form = AppHost.follow(tapMake(place(0)));
        form.findViewById(R.id.title_layout).performClick();
        Activity edit = AppHost.follow(form);
        ((EditText) edit.findViewById(R.id.title)).setText("夜钓");
        edit.findViewById(R.id.sure).performClick();
        form.findViewById(R.id.start_time_text).performClick();
        edit = AppHost.follow(form);
        // All five wheel values come from one Calendar set an hour back, so the date parts agree
        // even when that hour crosses midnight or a month end.
        java.util.Calendar hourAgo = java.util.Calendar.getInstance();
        hourAgo.add(java.util.Calendar.HOUR_OF_DAY, -1);
        android.view.ViewGroup wheels = edit.findViewById(R.id.wheel_layout);
        // Wheel order is year, month, day, hour, minute; Calendar months run 0 to 11, hence the +1
        // (March is 2 in Calendar, 3 on the wheel).
        int[] turn = {hourAgo.get(java.util.Calendar.YEAR), hourAgo.get(java.util.Calendar.MONTH) + 1,
            hourAgo.get(java.util.Calendar.DAY_OF_MONTH), hourAgo.get(java.util.Calendar.HOUR_OF_DAY), hourAgo.get(java.util.Calendar.MINUTE)};
        for (int i = 0; i < turn.length; i++) ((android.widget.NumberPicker) wheels.getChildAt(i)).setValue(turn[i]);
        edit.findViewById(R.id.sure).performClick();
        AppHost.settle(200);
        form.findViewById(R.id.make).performClick();
        AppHost.settle(1000);
        assertTrue(StubServer.get().store().teams.isEmpty());
        assertTrue(!form.isFinishing());
    }

    /**
     * A non-member sees the title, place name, cost per person and the join label; the map button
     * starts a screen carrying the place name and its latitude.
     */
    @Test
    public void teamDetailAndJoinButton() throws Exception {
        String tid = team("1001", new String[0]);
        login("1002");
        Activity a = page(tid, 0);
        List<String> texts = AppHost.texts(a);
        assertTrue(texts.contains("周末青柳湾"));
        assertTrue(texts.contains("青柳湾垂钓园"));
        assertTrue(texts.contains("60元/人"));
        assertTrue(texts.contains("我要加入"));
        a.findViewById(R.id.up_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("青柳湾垂钓园", map.getStringExtra("place"));
        assertEquals(place(0).get("lat"), map.getStringExtra("lat"));
    }

    /**
     * The to extra opens the pager straight on item 3 without a tab click; the member count is 2,
     * the leader plus the one joined member.
     */
    @Test
    public void openATeamPageFromANotice() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1001");
        Intent in = new Intent().putExtra("tid", tid).putExtra("uid", "1001").putExtra("chang_id", (String) place(0).get("chang_id")).putExtra("to", "3");
        Activity a = AppHost.launch(FishZDCDActivity.class, in);
        AppHost.settle(900);
        assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(AppHost.texts(a).containsAll(java.util.Arrays.asList("队伍详情", "详情", "聊天", "钓友", "参加活动2人")));
    }

    /**
     * The join button's label follows the viewer: joined member, pending applicant, then full once
     * number is lowered. Clearing USER logs out, and tapping the button then asks for login first.
     */
    @Test
    public void buttonByMyStatus() throws Exception {
        String tid = team("1001", new String[] {"1002"}, "1003");
        login("1002");
        assertTrue(AppHost.texts(page(tid, 0)).contains("已加入"));
        login("1003");
        assertTrue(AppHost.texts(page(tid, 0)).contains("等待审核"));
        // Lowering the limit through items changes the same map held in teams, so the page reads
        // the team as full.
        StubServer.get().store().items.get(tid).put("number", "2");
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
        Activity a = page(tid, 0);
        assertTrue(AppHost.texts(a).contains("名额已满"));
        a.findViewById(R.id.addin).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Applying stores one application with the typed message, closes the form and turns the page's
     * button to waiting. A second AddInActivity for the same tid is refused with the
     * already-applied toast.
     */
    @Test
    public void applyToJoin() throws Exception {
        String tid = team("1001", new String[0]);
        login("1002");
        Activity page = page(tid, 0);
        page.findViewById(R.id.addin).performClick();
        Activity add = AppHost.follow(page);
        ((EditText) add.findViewById(R.id.message)).setText("周六有空");
        add.findViewById(R.id.sure).performClick();
        AppHost.settle(900);
        assertTrue(add.isFinishing());
        assertTrue(AppHost.texts(page).contains("等待审核"));
        Map<String, Object> a = StubServer.get().store().applications.get(0);
        assertEquals("1002", a.get("uid"));
        assertEquals("周六有空", a.get("message"));
        add = AppHost.launch(AddInActivity.class, new Intent().putExtra("tid", tid));
        add.findViewById(R.id.sure).performClick();
        AppHost.settle(600);
        assertEquals("已经申请过了", ShadowToast.getTextOfLatestToast());
    }

    /** The row of the shown lists whose name starts with `name`, as the list's adapter makes it. */
    private static android.view.View row(android.view.View in, String name) {
        // Depth-first search from a view. A ListView with an adapter is checked by building each
        // row fresh with getView(i, null, list) and testing its R.id.name text with startsWith.
        // Otherwise, or when no row matches, its children are searched in order. Returns the first
        // match or null. Rows are new views made by the adapter, so clicks on them run the
        // listeners the adapter sets, not those of rows on screen.
        if (in instanceof android.widget.ListView && ((android.widget.ListView) in).getAdapter() != null) {
            android.widget.ListView list = (android.widget.ListView) in;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                android.view.View v = list.getAdapter().getView(i, null, list);
                // A null row or one without R.id.name is skipped.
                android.widget.TextView n = v == null ? null : (android.widget.TextView) v.findViewById(R.id.name);
                if (n != null && n.getText().toString().startsWith(name)) return v;
            }
        }
        // The loop condition doubles as the ViewGroup check, so a view with no children ends the
        // search on that branch with null.
        for (int i = 0; in instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) in).getChildCount(); i++) {
            android.view.View v = row(((android.view.ViewGroup) in).getChildAt(i), name);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Starting at the decor view means lists anywhere in the window are searched.
     */
    private static android.view.View row(Activity a, String name) {
        return row(a.getWindow().getDecorView(), name);
    }

    /**
     * Application records in store order, which is the order the tests created them.
     */
    private static List<Map<String, Object>> applications() {
        return StubServer.get().store().applications;
    }

    /**
     * On the member tab the leader sees a count of 3: leader, member and pending applicant. The
     * member's row has a kick button and the applicant's a review button; the applicant sees the
     * waiting notice instead.
     */
    @Test
    public void teamMembers() throws Exception {
        String tid = team("1001", new String[] {"1002"}, "1003");
        login("1001");
        Activity a = page(tid, 3);
        assertTrue(AppHost.texts(a).contains("参加活动3人"));
        assertEquals("踢出", ((android.widget.Button) row(a, "小鲫鱼").findViewById(R.id.action)).getText());
        assertEquals("审核", ((android.widget.Button) row(a, "东湾阿海").findViewById(R.id.action)).getText());
        login("1003");
        a = page(tid, 3);
        assertTrue(AppHost.texts(a).contains("正在申请中，等待审核"));
    }

    /**
     * Both users apply. The leader approves the first with the popup's btn_take_photo, which sets
     * verified to "1". The leader refuses the second with btn_pick_photo, which deletes that
     * record and leaves one.
     */
    @Test
    public void approveAndRefuse() throws Exception {
        String tid = team("1001", new String[0], "1002", "1003");
        login("1001");
        Activity a = page(tid, 3);
        row(a, "小鲫鱼").findViewById(R.id.action).performClick();
        popup(R.id.btn_take_photo);
        assertEquals("已同意组队", ShadowToast.getTextOfLatestToast());
        assertEquals("1", applications().get(0).get("verified"));
        row(a, "东湾阿海").findViewById(R.id.action).performClick();
        popup(R.id.btn_pick_photo);
        assertEquals("已拒绝组队", ShadowToast.getTextOfLatestToast());
        assertEquals(1, applications().size());
    }

    /**
     * Kicking a member keeps the application but marks verified "2".
     */
    @Test
    public void removeAMember() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1001");
        Activity a = page(tid, 3);
        row(a, "小鲫鱼").findViewById(R.id.action).performClick();
        popup(R.id.btn_take_photo);
        assertEquals("已踢出组队", ShadowToast.getTextOfLatestToast());
        assertEquals("2", applications().get(0).get("verified"));
    }

    /**
     * A member leaving through the same row button and popup choice deletes the application,
     * restores the join label and removes the row from the list.
     */
    @Test
    public void leaveATeam() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1002");
        Activity a = page(tid, 3);
        row(a, "小鲫鱼").findViewById(R.id.action).performClick();
        popup(R.id.btn_take_photo);
        assertEquals("已退出组队", ShadowToast.getTextOfLatestToast());
        assertTrue(applications().isEmpty());
        assertTrue(AppHost.texts(a).contains("我要加入"));
        assertNull(row(a, "小鲫鱼"));
    }

    /**
     * Of the invite screen's choices, the first reports a successful share, the second opens
     * InviteMyFriendActivity and the third starts a screen given the team's tid.
     */
    @Test
    public void inviteByWeChat() throws Exception {
        String tid = team("1001", new String[0]);
        login("1001");
        Activity a = page(tid, 3);
        a.findViewById(R.id.invite).performClick();
        Activity invite = AppHost.follow(a);
        invite.findViewById(R.id.invite_weixin_friend).performClick();
        AppHost.settle(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.invite_my_friend).performClick();
        assertEquals(InviteMyFriendActivity.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        invite.findViewById(R.id.invite_beside_friend).performClick();
        assertEquals(tid, shadowOf(invite).getNextStartedActivity().getStringExtra("tid"));
    }

    /**
     * The leader's friends are 1002, already a member, and 1003. Inviting 1003 adds a notice with
     * the expected title to that user's list, while inviting 1002 is refused with the
     * already-in-team toast.
     */
    @Test
    public void inviteMyFriends() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        // friends maps a uid to the set of its friends' uids.
        StubServer.get().store().friends.put("1001", new java.util.HashSet<String>(java.util.Arrays.asList("1002", "1003")));
        login("1001");
        Activity a = AppHost.launch(InviteMyFriendActivity.class, new Intent().putExtra("tid", tid));
        AppHost.settle(800);
        row(a, "东湾阿海").findViewById(R.id.invite).performClick();
        AppHost.settle(600);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("柳岸老周邀请你参加组队", StubServer.get().store().notices.get("1003").get(0).get("title"));
        row(a, "小鲫鱼").findViewById(R.id.invite).performClick();
        AppHost.settle(600);
        assertEquals("该钓友已在队伍中", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two taps on one friend's invite button: the second gets the already-sent toast and the
     * notice list still holds one entry.
     */
    @Test
    public void inviteTheSameFriendTwiceSendsOnce() throws Exception {
        String tid = team("1001", new String[0]);
        StubServer.get().store().friends.put("1001", new java.util.HashSet<String>(java.util.Arrays.asList("1003")));
        login("1001");
        Activity a = AppHost.launch(InviteMyFriendActivity.class, new Intent().putExtra("tid", tid));
        AppHost.settle(800);
        for (int i = 0; i < 2; i++) {
            row(a, "东湾阿海").findViewById(R.id.invite).performClick();
            AppHost.settle(600);
        }
        assertEquals("您已发送邀请~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubServer.get().store().notices.get("1003").size());
    }

    /**
     * The friend list first loads empty. A friend added afterwards appears only after a pull from
     * the top reloads the list.
     */
    @Test
    public void pullDownAfterAnEmptyFirstLoadShowsFriends() throws Exception {
        String tid = team("1001", new String[0]);
        StubServer.get().store().friends.put("1001", new java.util.HashSet<String>());
        login("1001");
        Activity a = AppHost.launch(InviteMyFriendActivity.class, new Intent().putExtra("tid", tid));
        AppHost.settle(800);
        // This is the same set put into the store above, so adding to it changes what the next
        // load returns.
        StubServer.get().store().friends.get("1001").add("1003");
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.pull_refresh_list))
                .pullToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        AppHost.settle(800);
        assertTrue(row(a, "东湾阿海") != null);
    }

    /**
     * For the leader, the join button opens the edit form already filled with the team. An empty
     * title is refused, then a new one is saved while number and cost keep their values, and the
     * team page is started again.
     */
    @Test
    public void editMyTeam() throws Exception {
        String tid = team("1001", new String[0]);
        StubServer.get().store().items.get(tid).put("number", "8");
        login("1001");
        Activity a = page(tid, 0);
        a.findViewById(R.id.addin).performClick();
        Activity form = AppHost.follow(a);
        AppHost.settle(300);
        assertTrue(AppHost.texts(form).contains("周末青柳湾"));
        // The first pass with "" must raise the name toast, and the second saves. showedToast
        // finds that earlier toast because the latest one is the success message.
        for (String title : new String[] {"", "周日青柳湾夜钓"}) {
            form.findViewById(R.id.title_layout).performClick();
            Activity edit = AppHost.follow(form);
            ((EditText) edit.findViewById(R.id.title)).setText(title);
            edit.findViewById(R.id.sure).performClick();
            AppHost.settle(200);
            form.findViewById(R.id.make).performClick();
            AppHost.settle(1000);
        }
        assertTrue(ShadowToast.showedToast("起个队名吧~"));
        assertEquals("修改组队成功", ShadowToast.getTextOfLatestToast());
        assertEquals("周日青柳湾夜钓", StubServer.get().store().items.get(tid).get("title"));
        // number was set to 8 before the form opened; staying 8 shows the loaded value went back
        // unchanged.
        assertEquals("8", StubServer.get().store().items.get(tid).get("number"));
        assertEquals("60", StubServer.get().store().items.get(tid).get("cost"));
        assertTrue(AppHost.follow(form) instanceof FishZDCDActivity);
    }

    /**
     * Share opens a list dialog, and choosing item 0 is expected to report success.
     */
    @Test
    public void shareATeam() throws Exception {
        String tid = team("1001", new String[0]);
        login("1002");
        Activity a = page(tid, 0);
        a.findViewById(R.id.share).performClick();
        AppHost.settle(200);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.settle(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A copy of the second seeded picture with a new title is put at the front of pics. The
     * results tab must show both that title and an existing one.
     */
    @Test
    public void teamCatchPhotos() throws Exception {
        String tid = team("1001", new String[0]);
        // The HashMap copy means changing the title leaves pics.get(1) as it was.
        Map<String, Object> pic = new HashMap<String, Object>(StubServer.get().store().pics.get(1));
        pic.put("title", "傍晚的鲤鱼");
        StubServer.get().store().pics.add(0, pic);
        login("1002");
        List<String> texts = AppHost.texts(page(tid, 2));
        assertTrue(texts.contains("一竿两条"));
        assertTrue(texts.contains("傍晚的鲤鱼"));
    }

    /** The messages the team chat list shows. */
    private static List<String> talks(Activity a) {
        // Reads items from the adapter of the pull-to-refresh list's inner ListView, in adapter
        // order, and keeps the message of each Talk, skipping other items; with no adapter the
        // result is empty.
        android.widget.ListAdapter ad = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.pull_refresh_list))
                .getRefreshableView().getAdapter();
        List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; ad != null && i < ad.getCount(); i++) {
            Object t = ad.getItem(i);
            if (t instanceof com.callenia.domain.talk.Talk) out.add(((com.callenia.domain.talk.Talk) t).getMessage());
        }
        return out;
    }

    /**
     * Adds a chat record with type "1". The other tests expect "2" for a picture, "3" for a place
     * and "4" for voice; time sets the record's place in history.
     */
    private static void chat(String tid, String uid, String message, long time) {
        Map<String, Object> t = new HashMap<String, Object>();
        t.put("id", StubServer.get().store().id()); t.put("uid", uid); t.put("tid", tid); t.put("type", "1");
        t.put("message", message); t.put("time", time);
        StubServer.get().store().teamChat.add(t);
    }

    @Test
    public void readTeamChat() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        long now = System.currentTimeMillis();
        // Messages are numbered 1 to 25 from the oldest. i = 25 gives message 1 at 25 minutes ago,
        // and i = 1 gives message 25 one minute ago. Even i posts as the leader, odd i as the
        // member.
        for (int i = 25; i > 0; i--) chat(tid, i % 2 == 0 ? "1001" : "1002", "第" + (26 - i) + "条", now - i * 60000L);
        // UserService is created and started (flags 0, start id 1) before the login and broadcast
        // below, so it is running when LOGINED is sent.
        org.robolectric.Robolectric.buildService(com.callenia.service.UserService.class, new Intent()).create().startCommand(0, 1);
        login("1001"); // after the app started, as the login screens do
        // Sent after the preferences are committed, so anything reacting to it finds the user
        // logged in.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("LOGINED"));
        AppHost.settle(1000);
        Activity a = page(tid, 1);
        List<String> l = talks(a);
        // The first load holds 20 messages, the newest ones (6 to 25) in time order, so message 25
        // sits at index 19.
        assertEquals(20, l.size());
        assertEquals("第25条", l.get(19));
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).pullToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        AppHost.settle(800);
        // Pulling from the top adds the five older messages in front, so message 1 comes first.
        assertEquals(25, talks(a).size());
        assertEquals("第1条", talks(a).get(0));
        // The reply is sent as the member through the app's own HttpRequester; no reload is
        // triggered here, yet after 1500 ms the message is expected at index 25.
        java.util.TreeMap<String, String> post = new java.util.TreeMap<String, String>(); // another member posts
        post.put("method", "diaoyu.yuchang.team.reply"); post.put("uid", "1002"); post.put("tid", tid);
        post.put("message", "我到了"); post.put("type", "1");
        com.callenia.util.HttpRequester.getInstance().request(a, com.callenia.global.ServerConfig.API_BASE_URL, post, null);
        AppHost.settle(1500);
        assertEquals("我到了", talks(a).get(25));
    }

    private static List<Map<String, Object>> posts() {
        return StubServer.get().store().teamChat;
    }

    /**
     * An empty send is refused. Then a text, the first emoji and the current place are posted in
     * that order, so posts 0, 1 and 2 hold them and the list shows three talks.
     */
    @Test
    public void postTextEmojiAndPlace() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1002");
        Activity a = page(tid, 1);
        a.findViewById(R.id.message_send).performClick();
        assertEquals("没有输入", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.message_edit)).setText("几点集合？");
        a.findViewById(R.id.message_send).performClick();
        AppHost.settle(800);
        assertEquals("几点集合？", posts().get(0).get("message"));
        a.findViewById(R.id.take_expression).performClick();
        // Page 0 of the emoji pager is a GridView; its first cell, built by the adapter and
        // clicked, is expected to post EMOJI_NAMES[0].
        android.widget.GridView grid = (android.widget.GridView) ((android.support.v4.view.ViewPager) a.findViewById(R.id.look_viewpager)).getChildAt(0);
        grid.getAdapter().getView(0, null, grid).performClick();
        AppHost.settle(800);
        assertEquals(com.callenia.global.AppConstants.EMOJI_NAMES[0], posts().get(1).get("message"));
        // These static fields are set before the address screen opens, so it has a position to
        // post.
        com.callenia.global.AppConstants.currentLng = (String) place(0).get("lng"); // the last position fix
        com.callenia.global.AppConstants.currentLat = (String) place(0).get("lat");
        a.findViewById(R.id.take_add).performClick();
        a.findViewById(R.id.take_address).performClick();
        Activity where = AppHost.follow(a);
        where.findViewById(R.id.current_address).performClick();
        AppHost.settle(800);
        // Type "3" marks a place post; its talk text starts with the place name and a semicolon.
        assertEquals("3", posts().get(2).get("type"));
        assertEquals(place(0).get("lat"), posts().get(2).get("lat"));
        assertEquals(3, talks(a).size());
        assertTrue(talks(a).get(2).startsWith("青柳湾垂钓园;"));
    }

    /**
     * A 300 × 200 JPEG picked as a chat picture gives a post with type "2" and width "300" taken
     * from the image. The list shows the picture placeholder text.
     */
    @Test
    public void postAPicture() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1001");
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "catch.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity a = page(tid, 1);
        a.findViewById(R.id.take_add).performClick();
        a.findViewById(R.id.take_picture).performClick();
        // As in pickPhoto, the picker request started by take_picture is answered with RESULT_OK
        // and the file's Uri.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        AppHost.settle(1500);
        assertEquals("2", posts().get(0).get("type"));
        assertEquals("300", posts().get(0).get("width"));
        assertEquals("[图片]", talks(a).get(0));
    }

    /**
     * Holds the record button for 2100 ms of simulated time; the post is expected with type "4"
     * and second "2".
     */
    @Test
    public void teamVoiceMessage() throws Exception {
        String tid = team("1001", new String[] {"1002"});
        login("1001");
        Activity a = page(tid, 1);
        // The fake source sleeps as long as real audio of that size would last. 16 000 samples × 2
        // bytes make 32 000 bytes a second, so size / 32 is milliseconds; 3 200 bytes take 100 ms.
        // An interrupted sleep reports 0 bytes read.
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 32); // a microphone: 16 kHz, 16-bit mono
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        // Switching to voice input must make the hold-to-talk view visible before it is touched.
        a.findViewById(R.id.record).performClick();
        android.view.View hold = a.findViewById(R.id.start_record);
        assertEquals(android.view.View.VISIBLE, hold.getVisibility());
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, all zero here
        // except the action; the down event starts recording.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.settle(2100);
        // The up event 2100 ms after the down ends the recording, and the 1500 ms settle lets the
        // post reach the store.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        AppHost.settle(1500);
        assertEquals("4", posts().get(0).get("type"));
        assertEquals("2", posts().get(0).get("second"));
    }
}
