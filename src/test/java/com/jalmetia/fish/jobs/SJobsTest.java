/*
 * Robolectric tests that drive the app's login, registration, settings, update-prompt, web view,
 * push and notice-routing screens against a local stub server, one server per test. setUp starts
 * the server, points AppHost at it, loads the stored settings and gives the emulated phone the
 * per-test DEVICE id; tearDown stops the server. Tests plant data by editing the server store's
 * user maps in place (seed), press views through click and type, and move to newly started screens
 * with AppHost.follow. Outcomes are checked in four places: the server store, the "USER"
 * preferences, toasts, and the broadcasts and activity starts recorded by Robolectric shadows. The
 * static AppConstants fields and the preferences are shared state that a test may set before the
 * screens read them.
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
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.ConfigStore;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.activity.AfterOauthActivity;
import com.jalmetia.fish.activity.BindMobileActivity;
import com.jalmetia.fish.activity.CityActivity;
import com.jalmetia.fish.activity.FishWebActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.MainActivity;
import com.jalmetia.fish.activity.SettingsActivity;
import com.jalmetia.fish.activity.UnBelieveAbleActivity;
import com.jalmetia.fish.activity.LoginWithThreeeActivity;
import com.jalmetia.fish.activity.RegisterWithMobileActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServer;

/** Area S: login, registration, settings and the app-wide parts. */
@RunWith(RobolectricTestRunner.class)
public class SJobsTest {

    /** A device of its own per test (also the MQTT client id: services of earlier tests may still run). */
    private final String DEVICE = "86" + System.nanoTime();

    /**
     * Order matters: the server must be running and AppHost configured before the settings are
     * loaded, and the device id must be in place before any screen reads it.
     */
    @Before
    public void setUp() throws Exception {
        // The address returned by StubServer.start() and StubServer.host() are handed to AppHost,
        // so every StubServer.get() call later in the test reaches this same running server.
        AppHost.configure(StubServer.start(), StubServer.host());
        Context app = RuntimeEnvironment.getApplication();
        // What StartActivity does on every start: the stored settings into ServerConfig.
        ConfigStore.getInstance().loadConfig(Robolectric.buildActivity(Activity.class).get());
        // The shadow TelephonyManager reports DEVICE as the device id, the same value a test
        // plants in a seed user's "device" field to make that user known to the login screen.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
    }

    @After
    public void tearDown() {
        // Paired with the start in setUp, so each test runs between exactly one server start and
        // one stop.
        StubServer.stop();
    }

    /**
     * The "USER" preferences file, where the tests read and write UID, USERNAME, LOGINED, PASSWORD
     * and MOBILE; a UID of "0" (the default the tests pass) means no one is logged in.
     */
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE);
    }

    /**
     * Logs a user in by writing the preferences directly, skipping the login screens; the username
     * comes from the server store's record for that uid, and commit() writes synchronously, so a
     * screen launched right after sees the login.
     */
    private static void logIn(String uid) {
        user().edit().putString("UID", uid).putString("USERNAME", StubServer.get().store().user(uid).get("username")
                .toString()).putBoolean("LOGINED", true).commit();
    }

    /** The i-th seed user of content.json. */
    private static Map<String, Object> seed(int i) {
        // The index follows the iteration order of the store's users map, and the list holds the
        // store's own map objects, so a put on the result changes the server-side record; this is
        // how tests plant devices, passwords, emails and names.
        return new java.util.ArrayList<>(StubServer.get().store().users.values()).get(i);
    }

    private static String uid(int i) {
        // Returns the uid as a string whatever type the seed map holds, since the preferences and
        // request parameters are strings.
        return seed(i).get("uid").toString();
    }

    private static boolean broadcast(String action) {
        // The shadow keeps every broadcast sent since the test began, so this answers whether the
        // action was ever sent, not whether it was sent after the last step.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the text; nothing is submitted until a following click on the screen's button.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // performClick runs the view's listener synchronously on the test thread.
        a.findViewById(id).performClick();
        // Every click is followed by this settle step, so the assertions after any click run only
        // once it has returned.
        AppHost.settle(600);
    }

    // A known device is recognised; "use this name" logs in.
    @Test
    public void knownDeviceLogsInUnderItsName() {
        // Planting DEVICE on seed 2 makes the login screen find this user for the emulated phone
        // and offer its name.
        seed(2).put("device", DEVICE);
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        // AppHost.texts collects the texts shown on the screen; the seed's username among them
        // shows the device was recognised.
        assertTrue(AppHost.texts(login).contains(seed(2).get("username")));
        click(login, R.id.registered_use_the_name);
        // The UID stored in preferences must be seed 2's, proving the "use this name" button
        // logged in that account rather than registering a new one.
        assertEquals(uid(2), user().getString("UID", "0"));
        assertTrue(broadcast("LOGINED"));
        assertTrue(login.isFinishing());
    }

    // An unknown device registers under a nickname; an empty name sends nothing.
    @Test
    public void unknownDeviceRegistersWithANickname() {
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        // The user count taken before any click, so the first click with an empty name can be
        // shown to have created no account.
        int users = StubServer.get().store().users.size();
        click(login, R.id.no_register_sure);
        assertEquals(users, StubServer.get().store().users.size());
        // With no name typed, the screen must stay open for the user to enter one.
        assertFalse(login.isFinishing());
        type(login, R.id.no_register_input_name, "河边新手");
        click(login, R.id.no_register_sure);
        // The UID just stored in preferences is used as the key into the server's users, so the
        // lookup finds a record only if registration really created it.
        Map<String, Object> made = StubServer.get().store().users.get(user().getString("UID", "0"));
        assertEquals("河边新手", made.get("username"));
        // The new account carries the emulated phone's id, linking it to this device for later
        // recognition.
        assertEquals(DEVICE, made.get("device"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(broadcast("LOGINED"));
        assertTrue(login.isFinishing());
    }

    // A name already taken: the server's error is shown.
    @Test
    public void takenNicknameShowsTheServersError() {
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        // Seed 2's existing username is typed, so the server refuses it and the test checks its
        // error text in the toast.
        type(login, R.id.no_register_input_name, seed(2).get("username").toString());
        click(login, R.id.no_register_sure);
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        // UID is still the "0" default, so the refused registration stored no login.
        assertEquals("0", user().getString("UID", "0"));
    }

    // Password login from the login screen's mobile button.
    @Test
    public void passwordLoginFromTheLoginScreen() throws Exception {
        // A known password is planted on seed 1's server record so the login below can succeed.
        seed(1).put("password", "secret77");
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        click(login, R.id.mobile_login);
        // AppHost.follow returns the screen that the login screen started, here the account and
        // password login screen.
        Activity three = AppHost.follow(login);
        assertTrue(three instanceof LoginWithThreeeActivity);
        type(three, R.id.account, seed(1).get("username").toString());
        type(three, R.id.password, "wrong");
        click(three, R.id.login);
        // A wrong password yields the server's error toast and leaves the screen open for another
        // try.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(three.isFinishing());
        type(three, R.id.password, "secret77");
        click(three, R.id.login);
        assertEquals(uid(1), user().getString("UID", "0"));
        // The password is stored in preferences in the form UserPrefs.hashPassword gives, not as
        // the typed text.
        assertEquals(UserPrefs.getInstance().hashPassword("secret77"), user().getString("PASSWORD", ""));
        assertTrue(broadcast("LOGINED"));
        assertTrue(three.isFinishing());
    }

    // Register with a mobile number: code sent, checked, account made.
    @Test
    public void registerWithAMobileNumber() throws Exception {
        // Opened directly with an empty username and a source of "mobile", the form the login
        // screen would pass.
        Intent in = new Intent().putExtra(AppConstants.username, "").putExtra(AppConstants.source, "mobile");
        Activity three = AppHost.launch(LoginWithThreeeActivity.class, in);
        click(three, R.id.register);
        Activity reg = AppHost.follow(three);
        assertTrue(reg instanceof RegisterWithMobileActivity);
        // A 7-digit number is refused before any request, so the server store holds no SMS code
        // afterwards; the 11-digit number that follows does get one.
        type(reg, R.id.mobileEdit, "1390000");
        click(reg, R.id.mobileNextButton);
        assertTrue(StubServer.get().store().smsCodes.isEmpty());
        type(reg, R.id.mobileEdit, "13900001111");
        click(reg, R.id.mobileNextButton);
        String code = StubServer.get().store().smsCodes.get("13900001111");
        assertNotNull(code);
        // A code sure to be wrong: if the server's code happens to be "000000" the test types
        // "111111", otherwise "000000"; the real code is typed after the error toast.
        type(reg, R.id.codeEdit, "000000".equals(code) ? "111111" : "000000");
        click(reg, R.id.codeNextButton);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.codeEdit, code);
        click(reg, R.id.codeNextButton);
        type(reg, R.id.userEdit, "海钓王");
        type(reg, R.id.passwordEdit, "pass123");
        type(reg, R.id.passwordAgainEdit, "pass123");
        click(reg, R.id.finishButton);
        // As in the other registration tests, the stored UID is the key to the account just made
        // on the server.
        Map<String, Object> made = StubServer.get().store().users.get(user().getString("UID", "0"));
        assertEquals("海钓王", made.get("username"));
        assertEquals("13900001111", made.get("mobile"));
        assertTrue(user().getBoolean("LOGINED", false));
        assertTrue(broadcast("LOGINED"));
        assertTrue(reg.isFinishing());
    }

    /**
     * Logs in seed user i through preferences before launching, so the settings page loads that
     * user's profile.
     */
    private static Activity settings(int i) {
        logIn(uid(i));
        Activity a = AppHost.launch(SettingsActivity.class, new Intent());
        AppHost.settle(600);
        return a;
    }

    /** Clicks a settings row, fills the editor it opens and confirms it. */
    private static void edit(Activity settings, int row, int field, String value) throws Exception {
        click(settings, row);
        Activity editor = AppHost.follow(settings);
        assertTrue(editor instanceof UnBelieveAbleActivity);
        // Android resource ids are never 0, so passing 0 as field means confirming the editor
        // without typing anything.
        if (field != 0) {
            type(editor, field, value);
        }
        click(editor, R.id.sure);
        // The editor closes on confirm even when the value is then refused, which is why a refusal
        // is checked afterwards on the settings page.
        assertTrue(editor.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // The settings page shows the user's profile.
    @Test
    public void settingsShowTheProfile() {
        // Planted before the page opens, so the email row shows it on first load.
        seed(0).put("email", "zhou@example.com");
        Activity a = settings(0);
        assertEquals(seed(0).get("realname"), text(a, R.id.setting_name));
        assertEquals(seed(0).get("username"), text(a, R.id.setting_account));
        // The expected gender is the one in seed 0's data.
        assertEquals("男", text(a, R.id.sex));
        assertEquals(seed(0).get("sightml"), text(a, R.id.setting_note));
        assertEquals("zhou@example.com", text(a, R.id.setting_email));
    }

    // A new nickname typed in the editor is shown and saved.
    @Test
    public void editTheNickname() throws Exception {
        Activity a = settings(1);
        edit(a, R.id.nick_layout, R.id.nick, "鲫鱼二号");
        // A second settle after the editor closes, so the settings page has shown the saved value
        // before the checks.
        AppHost.settle(600);
        assertEquals("鲫鱼二号", text(a, R.id.setting_name));
        // The nickname editor writes the server's "realname" field, which the settings page shows
        // in setting_name.
        assertEquals("鲫鱼二号", seed(1).get("realname"));
        assertEquals("参数已修改", ShadowToast.getTextOfLatestToast());
    }

    // Gender from the radio buttons, a bad email refused, password kept locally, city returns.
    @Test
    public void otherProfileFields() throws Exception {
        Activity a = settings(1);
        click(a, R.id.sex_layout);
        Activity editor = AppHost.follow(a);
        ((android.widget.RadioButton) editor.findViewById(R.id.man)).setChecked(true);
        click(editor, R.id.sure);
        AppHost.settle(600);
        assertEquals("男", seed(1).get("gender"));
        assertEquals("男", text(a, R.id.sex));
        // The editor closes and the refusal appears afterwards as the email format error toast.
        edit(a, R.id.email_layout, R.id.email, "not-an-email");
        AppHost.settle(600);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        click(a, R.id.password_layout);
        editor = AppHost.follow(a);
        type(editor, R.id.input_old_password, "x");
        type(editor, R.id.input_new_password, "newpass1");
        type(editor, R.id.sure_new_password, "newpass1");
        click(editor, R.id.sure);
        AppHost.settle(600);
        // The new password lands on the server record in plain form, while preferences keep it in
        // hashed form.
        assertEquals("newpass1", seed(1).get("password"));
        assertEquals(UserPrefs.getInstance().hashPassword("newpass1"), user().getString("PASSWORD", ""));
        click(a, R.id.location_layout);
        Activity city = AppHost.follow(a);
        assertTrue(city instanceof CityActivity);
        android.widget.ListView list = city.findViewById(R.id.city_listview);
        String[] cities = city.getResources().getStringArray(R.array.city_list);
        // The city's position is looked up by name in the city_list array, so the test does not
        // depend on where the city sits in the list.
        int i = java.util.Arrays.asList(cities).indexOf("宁波");
        // The same index is passed as position and id, matching what the list reports for a plain
        // array-backed list.
        list.performItemClick(list, i, i);
        AppHost.settle(600);
        assertTrue(city.isFinishing());
        assertEquals("宁波", text(a, R.id.setting_address));
        // Picking a city both closes the city screen and saves it to the server's "address" field.
        assertEquals("宁波", seed(1).get("address"));
    }

    // Sina sign-in makes an account from the platform profile and logs in.
    @Test
    public void signInWithSina() {
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        // No further screen is followed: the Sina path creates the account and logs in straight
        // from the login screen.
        click(login, R.id.sina_login);
        Map<String, Object> made = StubServer.get().store().users.get(user().getString("UID", "0"));
        assertEquals("sina", made.get("source"));
        // Accounts made from the platform profile get a username starting with "sina_".
        assertTrue(made.get("username").toString().startsWith("sina_"));
        assertTrue(broadcast("LOGINED"));
        assertTrue(login.isFinishing());
    }

    // The QQ name is taken, so the user picks another; a taken one is refused first.
    @Test
    public void qqSignInWithATakenNameFinishesUnderANewOne() throws Exception {
        // Planting a QQ uid in the "umeng_socialize_local" preferences gives the QQ sign-in a
        // platform id to use.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_socialize_local", Context.MODE_PRIVATE)
                .edit().putString("uid_QQ", "abcdef0123456789").commit();
        // Seed 0 is renamed to "qq_" plus the first eight characters of that uid, the name the
        // test expects the QQ sign-in to try, so the name is taken and AfterOauthActivity opens to
        // ask for another.
        seed(0).put("username", "qq_abcdef01");
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        AppHost.settle(600);
        click(login, R.id.qq_login);
        Activity after = AppHost.follow(login);
        assertTrue(after instanceof AfterOauthActivity);
        // Seed 1's existing name is tried first and refused with the same error toast as ordinary
        // registration.
        type(after, R.id.no_register_input_name, seed(1).get("username").toString());
        click(after, R.id.no_register_sure);
        assertEquals("该用户名已被注册", ShadowToast.getTextOfLatestToast());
        type(after, R.id.no_register_input_name, "QQ钓友");
        click(after, R.id.no_register_sure);
        Map<String, Object> made = StubServer.get().store().users.get(user().getString("UID", "0"));
        assertEquals("QQ钓友", made.get("username"));
        // The new account stores the planted QQ uid as its openid and "qq" as its source.
        assertEquals("abcdef0123456789", made.get("openid"));
        assertEquals("qq", made.get("source"));
        assertTrue(broadcast("LOGINED"));
        assertTrue(after.isFinishing());
    }

    // Binding QQ in settings marks it bound.
    @Test
    public void bindQqInSettings() {
        Activity a = settings(2);
        // Before binding, the QQ row shows the app's no_bind string.
        assertEquals(a.getString(R.string.no_bind), text(a, R.id.setting_qq));
        click(a, R.id.qq_layout);
        // Binding sets the server's "qq" field to "1" without opening another screen.
        assertEquals("1", seed(2).get("qq"));
        assertEquals("已绑定", text(a, R.id.setting_qq));
    }

    // Bind a mobile number from settings; a wrong code is refused first.
    @Test
    public void bindAMobileNumber() throws Exception {
        Activity a = settings(2);
        click(a, R.id.mobile_layout);
        Activity bind = AppHost.follow(a);
        assertTrue(bind instanceof BindMobileActivity);
        type(bind, R.id.mobileEdit, "13700002222");
        click(bind, R.id.mobileNextButton);
        String code = StubServer.get().store().smsCodes.get("13700002222");
        // The same sure-to-be-wrong code as in registration: "111111" if the real code is
        // "000000", else "000000".
        type(bind, R.id.codeEdit, "000000".equals(code) ? "111111" : "000000");
        click(bind, R.id.codeNextButton);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        type(bind, R.id.codeEdit, code);
        click(bind, R.id.codeNextButton);
        assertEquals("13700002222", seed(2).get("mobile"));
        // After binding, the number is saved both on the server record and in the "MOBILE"
        // preference.
        assertEquals("13700002222", user().getString("MOBILE", ""));
        assertTrue(bind.isFinishing());
    }

    // LoginGate: a logged-out user who favourites, praises or comments is sent to the login screen.
    @Test
    public void loggedOutActionsOpenTheLoginScreen() {
        // A bare activity is enough as the context the gate uses to start screens; no one is
        // logged in during this test.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.callenia.util.LoginGate gate = com.callenia.util.LoginGate.getInstance();
        gate.performIfLoggedIn(a, "1", "name", "page");
        gate.praiseIfLoggedIn(a, "blog", "1", "name");
        gate.commentIfLoggedIn(a, "1", "name", "blog", "好", null);
        // getNextStartedActivity returns started activities one at a time in order, so three calls
        // cover the three gate calls, each of which must have opened LoginActivity.
        for (int i = 0; i < 3; i++) {
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // No favourite reached the server, since the gate only opened the login screen.
        assertTrue(StubServer.get().store().favorites.isEmpty());
    }

    /** From the launcher to the main screen, the stored settings naming a server version and its update page. */
    private static Activity mainWithServerVersion(String version, String page) throws Exception {
        // Written before the launcher starts, so the stored-settings load during start sees this
        // version, notice and download page.
        RuntimeEnvironment.getApplication().getSharedPreferences("GET_CONFIG", Context.MODE_PRIVATE).edit()
                .putString("VERSION_CONFIG", version).putString("NOTICE_CONFIG", "新增钓点地图")
                .putString("DOWNURL_CONFIG", page).commit();
        Activity main = AppHost.startFromLauncher();
        AppHost.settle(300);
        return main;
    }

    /** The update prompt among the dialogs shown, or null. */
    private static android.app.Dialog updateDialog() {
        // Searches every dialog shown so far in the test for the one holding the update button, so
        // an earlier update prompt would also be found.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.new_version_update) != null) return d;
        }
        return null;
    }

    // The update prompt's page opens in the in-app web view with JavaScript; a link on it is followed,
    // 返回 goes back, forward comes again, 停止 stops; a confirmed download is saved and opened.
    @Test
    public void webPageLoadsAndDownloads() throws Exception {
        String page = StubServer.get().baseUrl() + "web/update";
        Activity main = mainWithServerVersion("2.1", page);
        updateDialog().findViewById(R.id.new_version_update).performClick();
        Activity web = AppHost.follow(main);
        AppHost.settle(300);
        android.webkit.WebView view = web.findViewById(R.id.webkit);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The page's HTML is fetched straight from the stub server to find its first link, which
        // is resolved against the page address so relative links work.
        String html = new String(new java.net.URL(page).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher href = java.util.regex.Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, href.find());
        String link = new java.net.URL(new java.net.URL(page), href.group(1)).toString();
        // the engine's part: the page, then the link it is left to follow, in the view's history
        shadowOf(view).pushEntryToHistory(page);
        // A false result means the app's WebViewClient lets the web view load the link itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        shadowOf(view).pushEntryToHistory(link);
        // Back and forward rely on the two history entries pushed above: back lands on the page,
        // forward on the link.
        web.findViewById(R.id.backButton).performClick();
        assertEquals(page, view.getUrl());
        web.findViewById(R.id.forwardButton).performClick();
        assertEquals(link, view.getUrl());
        web.findViewById(R.id.stopButton).performClick();
        assertEquals("正在停止…", ShadowToast.getTextOfLatestToast());

        String url = StubServer.get().baseUrl() + "img/40x40/lure.png";
        // Arguments are URL, user agent, content disposition, MIME type and length; a length of 0
        // means no size is given.
        shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "image/png", 0);
        android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A longer settle than elsewhere, giving the confirmed download time to be written to disk
        // before the file is checked.
        AppHost.settle(1500);
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "appvendor/download/lure.png");
        assertTrue(saved.length() > 0);
        // The saved file is opened with an ACTION_VIEW intent started from the application
        // context, not from the web screen.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("lure.png"));
    }

    // A server version no newer than the app's 1.0 (here "1") passes quietly; a newer one with more parts
    // (1.0.1) prompts on the main screen; "update" opens the APK page.
    @Test
    public void newerVersionPromptsForAnUpdate() throws Exception {
        String apk = StubServer.get().baseUrl() + "app.apk";
        // The first start with version "1" must show no prompt, so any prompt updateDialog finds
        // later, whose search includes earlier dialogs, belongs to the second start.
        mainWithServerVersion("1", apk);
        assertNull(updateDialog());
        Activity main = mainWithServerVersion("1.0.1", apk);
        android.app.Dialog dialog = updateDialog();
        // The title embeds the server version, and the notice text comes from the NOTICE_CONFIG
        // preference.
        assertEquals("有新版本1.0.1发布是否需要更新", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("新增钓点地图", ((TextView) dialog.findViewById(R.id.notice)).getText().toString());
        dialog.findViewById(R.id.new_version_update).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FishWebActivity.class.getName(), next.getComponent().getClassName());
        // The update button passes the stored download address as the "url" extra to
        // FishWebActivity.
        assertEquals(apk, next.getStringExtra("url"));
    }

    /**
     * Turns the next started activity into its Class for comparison; it needs an activity to have
     * been started, or the chain of calls fails.
     */
    private static Class<?> next(Activity a) throws Exception {
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // The title bar: back, city label (and its CITY update), map icon, search box.
    @Test
    public void titleBarParts() throws Exception {
        Activity main = AppHost.launch(MainActivity.class, new Intent());
        AppHost.settle(300);
        android.view.View home = main.findViewById(R.id.home_page_top_fragment);
        // The city label on the home title bar opens CityActivity; picking a city must update the
        // label on return.
        home.findViewById(R.id.home_page_top_location).performClick();
        Activity city = AppHost.follow(main);
        assertTrue(city instanceof CityActivity);
        android.widget.ListView list = city.findViewById(R.id.city_listview);
        int i = java.util.Arrays.asList(city.getResources().getStringArray(R.array.city_list)).indexOf("宁波");
        list.performItemClick(list, i, i);
        AppHost.settle(100);
        assertEquals("宁波", ((TextView) home.findViewById(R.id.home_page_top_location)).getText().toString());
        // Switching tabs brings up the fish place title bar, whose map icon and search box are
        // then tried.
        main.findViewById(R.id.fish_friend_fragment_radio_button).performClick();
        AppHost.settle(300);
        android.view.View places = main.findViewById(R.id.fish_place_top_fragment);
        places.findViewById(R.id.map_image).performClick();
        assertEquals(com.callenia.lovefish.ListOverlayActivity.class, next(main));
        places.findViewById(R.id.fish_place_top_search).performClick();
        assertEquals(com.jalmetia.fish.activity.SearchFishPlaceActivity.class, next(main));
        // Logs seed 0 in mid-test; the back button on the settings page both finishes it and sends
        // NOTICE_REFRESH.
        Activity a = settings(0);
        a.findViewById(R.id.all_title_back).performClick();
        assertTrue(broadcast("NOTICE_REFRESH"));
        assertTrue(a.isFinishing());
        // The item is passed as the "message" extra, which putExtra accepts only for Serializable
        // or Parcelable objects.
        com.callenia.domain.integral.MallItemInfoData item = new com.callenia.domain.integral.MallItemInfoData();
        item.setTitle("鱼竿");
        Activity shop = AppHost.launch(com.jalmetia.fish.activity.IntegralShopExchangeaActivity.class,
                new Intent().putExtra("message", item));
        shop.findViewById(R.id.rule_layout).performClick();
        assertEquals(com.jalmetia.fish.activity.IntegralExchangeRuleActivity.class, next(shop));
    }

    // With the home and 'my' title bars alive, a pushed status of 7 and one chat show 8 on
    // both; 150 shows 99, a chat at 99 stays 99; a tap opens the notices.
    @Test
    public void pushedStatusSetsTheBadge() throws Exception {
        logIn(uid(0));
        Activity main = AppHost.startFromLauncher();
        AppHost.startServices();
        // Opening the 'my' tab brings its title bar into the view tree, so both badges can be read
        // below.
        main.findViewById(R.id.my_information_fragment_radio_button).performClick();
        AppHost.settle(1500);
        Context app = RuntimeEnvironment.getApplication();
        // Subscribes the push service to the user's chat topic; in MQTT the trailing "#" matches
        // every subtopic under "/chat/<uid>/".
        app.sendBroadcast(new Intent("USER_SERVICE_ADD_TOPIC").putExtra("topic", "/chat/" + uid(0) + "/#"));
        StubServer.get().store().setCount(uid(0), "system", 7);
        AppHost.settle(1500);
        send(app, "diaoyu.users.message.add", "uid", uid(1), "touid", uid(0), "type", "1", "message", "在吗");
        AppHost.settle(1500);
        TextView home = main.findViewById(R.id.home_page_top_fragment).findViewById(R.id.total);
        TextView my = main.findViewById(R.id.my_information_top_fragment).findViewById(R.id.total);
        // The badge shows the sum: 7 system notices plus 1 chat gives "8" on both title bars.
        assertEquals("8", home.getText().toString());
        assertEquals("8", my.getText().toString());
        StubServer.get().store().setCount(uid(0), "system", 150);
        AppHost.settle(1500);
        // A count of 150 is shown capped at "99".
        assertEquals("99", my.getText().toString());
        send(app, "diaoyu.users.message.add", "uid", uid(1), "touid", uid(0), "type", "1", "message", "钓到了");
        AppHost.settle(1500);
        // One more chat on top of a capped count still shows "99".
        assertEquals("99", home.getText().toString());
        assertEquals("99", my.getText().toString());
        my.performClick();
        assertEquals(com.jalmetia.fish.activity.NoticeActivity.class, next(main));
        // Clearing the preferences logs the user out, so the same tap on the badge now opens the
        // login screen.
        user().edit().clear().commit();
        my.performClick();
        assertEquals(LoginActivity.class, next(main));
    }

    /**
     * Sends a request to the app's API as another client would, through the app's own signed HTTP
     * helper; kv alternates keys and values, and an odd length would fail at kv[i + 1].
     */
    private static void send(Context as, String method, String... kv) {
        // A TreeMap keeps the parameters ordered by key, with "method" among them.
        java.util.TreeMap<String, String> req = new java.util.TreeMap<>();
        req.put("method", method);
        for (int i = 0; i < kv.length; i += 2) {
            req.put(kv[i], kv[i + 1]);
        }
        com.callenia.util.HttpHelper.getInstance().getSigned(as, ServerConfig.API_BASE_URL, req);
    }

    private static int count(String action) {
        int n = 0;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Counts every broadcast with the action since the test began, used as before and
            // after snapshots.
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    // After a login from the login screen (the service started logged out), an added chat topic
    // brings a friend's message as USER_SERVICE_Message, a friend request the status; LOGINOUT stops pushes.
    @Test
    public void chatPushesFollowTopicsAndLogout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppHost.launch(MainActivity.class, new Intent());
        AppHost.settle(500);
        // The services start while no one is logged in, so the login later in the test is what the
        // push service must follow.
        AppHost.startServices();
        AppHost.settle(500);
        seed(0).put("password", "secret77");
        Activity login = AppHost.launch(LoginActivity.class, new Intent());
        click(login, R.id.mobile_login);
        Activity three = AppHost.follow(login);
        type(three, R.id.account, seed(0).get("username").toString());
        type(three, R.id.password, "secret77");
        click(three, R.id.login);
        AppHost.settle(1500);
        send(app, "diaoyu.users.friends.add", "uid", uid(1), "touid", uid(0));
        AppHost.settle(1500);
        // A friend request from seed 1 reaches the logged-in user as a SYSTEM_STATUS broadcast.
        assertTrue(broadcast("SYSTEM_STATUS"));
        app.sendBroadcast(new Intent("USER_SERVICE_ADD_TOPIC").putExtra("topic", "/chat/" + uid(0) + "/#"));
        AppHost.settle(500);
        send(app, "diaoyu.users.message.add", "uid", uid(1), "touid", uid(0), "type", "1", "message", "明早去水库？");
        AppHost.settle(1500);
        Intent got = null;
        // Keeps the last USER_SERVICE_Message intent, so the check reads the newest pushed
        // message.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            got = "USER_SERVICE_Message".equals(i.getAction()) ? i : got;
        }
        assertEquals("明早去水库？", ((com.callenia.domain.talk.TalkMessage) got.getSerializableExtra("message")).getMessage());
        assertTrue(broadcast("system_chat_talk"));
        app.sendBroadcast(new Intent("LOGINOUT"));
        AppHost.settle(500);
        // The count after LOGINOUT; a message sent afterwards must not raise it, showing pushes
        // stopped.
        int before = count("USER_SERVICE_Message");
        send(app, "diaoyu.users.message.add", "uid", uid(1), "touid", uid(0), "type", "1", "message", "在吗");
        AppHost.settle(1500);
        assertEquals(before, count("USER_SERVICE_Message"));
    }

    // The main screen opened again starts the running push service again; an open chat's topic stays subscribed.
    @Test
    public void chatTopicSurvivesASecondServiceStart() throws Exception {
        logIn(uid(0));
        Context app = RuntimeEnvironment.getApplication();
        AppHost.launch(MainActivity.class, new Intent());
        android.app.Service push = null;
        for (android.app.Service s : AppHost.startServices()) {
            // Keeps the UserService instance among the started services so its start can be
            // repeated by hand.
            push = s instanceof com.callenia.service.UserService ? s : push;
        }
        AppHost.settle(1500);
        app.sendBroadcast(new Intent("USER_SERVICE_ADD_TOPIC").putExtra("topic", "/chat/" + uid(0) + "/#"));
        AppHost.settle(500);
        AppHost.launch(MainActivity.class, new Intent());
        // The second MainActivity launch requested the service again; that intent is delivered to
        // the already running instance with start id 2, as a real second start would.
        push.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        AppHost.settle(1500);
        int before = count("USER_SERVICE_Message");
        send(app, "diaoyu.users.message.add", "uid", uid(1), "touid", uid(0), "type", "1", "message", "还在水库吗");
        AppHost.settle(1500);
        // Exactly one new message broadcast shows the chat topic was still subscribed after the
        // repeated start.
        assertEquals(before + 1, count("USER_SERVICE_Message"));
    }

    // The main screen's weather part starts the location services; the fix is stored and broadcast; GET_GPS asks again.
    @Test
    public void locationIsStoredAndBroadcast() throws Exception {
        android.location.LocationManager lm = (android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled before a location is simulated on it.
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix(30.2650, 120.0900));
        AppHost.launch(MainActivity.class, new Intent());
        AppHost.startServices();
        AppHost.settle(500);
        // The stored values are strings without trailing zeros: 30.2650 becomes "30.265" and
        // 120.0900 "120.09".
        assertEquals("30.265", AppConstants.currentLat);
        assertEquals("120.09", AppConstants.currentLng);
        assertTrue(broadcast("GPS"));
        shadowOf(lm).simulateLocation(fix(29.8, 121.6));
        // Asks for a location again after a new one is simulated; the stored values must change to
        // the new point.
        com.callenia.util.AppUtils.getInstance().requestGps(RuntimeEnvironment.getApplication());
        AppHost.settle(500);
        assertEquals("29.8", AppConstants.currentLat);
        assertEquals("121.6", AppConstants.currentLng);
    }

    private static android.location.Location fix(double lat, double lng) {
        // Built on the network provider, the one enabled in the location test, and timestamped
        // with the current time.
        android.location.Location l = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    // The WeChat callback activity opens and hands back at once.
    @Test
    public void weChatCallbackReturns() {
        Activity wx = AppHost.launch(com.jalmetia.fish.lovefish.wxapi.WXEntryActivity.class, new Intent());
        // The callback screen must already be finishing right after launch.
        assertTrue(wx.isFinishing());
    }

    // Tapping a chat notice opens the talk with its sender; a friend notice opens the friends page.
    @Test
    public void noticesRouteToTheirScreens() throws Exception {
        logIn(uid(0));
        Context app = RuntimeEnvironment.getApplication();
        // Both requests are made before the notice screen opens, so it loads a friend notice from
        // seed 1 and a chat notice from seed 2.
        send(app, "diaoyu.users.friends.add", "uid", uid(1), "touid", uid(0));
        send(app, "diaoyu.users.message.add", "uid", uid(2), "touid", uid(0), "type", "1", "message", "你好");
        Activity notices = AppHost.launch(com.jalmetia.fish.activity.NoticeActivity.class, new Intent());
        AppHost.settle(800);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                notices.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The test expects position 1 to be seed 2's chat notice, which opens TalkActivity with
        // that sender's uid and username as extras.
        list.performItemClick(list, 1, 1);
        Intent talk = shadowOf(notices).getNextStartedActivity();
        assertEquals(com.jalmetia.fish.activity.TalkActivity.class.getName(), talk.getComponent().getClassName());
        assertEquals(uid(2), talk.getStringExtra("touid"));
        assertEquals(seed(2).get("username"), talk.getStringExtra("username"));
        list.performItemClick(list, 2, 2);
        assertEquals(com.jalmetia.fish.activity.FriendActivity.class, next(notices));
    }

    // The calltype picks the screen and its extras; unknown or empty types open nothing.
    @Test
    public void routingTable() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.callenia.util.NoticeRouter router = com.callenia.util.NoticeRouter.getInstance();
        // AppConstants fields are static and shared between tests, so the latitude is set here for
        // the "lat" extra to be known.
        AppConstants.currentLat = "30.1";
        router.routeNotice(a, body("diaochang", "77"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(com.jalmetia.fish.activity.FishPlaceDeatilActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("77", i.getStringExtra("chang_id"));
        assertEquals("30.1", i.getStringExtra("lat"));
        // A fish place notice also passes a fixed "distance" of "1000".
        assertEquals("1000", i.getStringExtra("distance"));
        router.routeNotice(a, body("team_notice", "9"));
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("9", i.getStringExtra("tid"));
        // A team notice passes its id as "tid" and a "to" value of "3".
        assertEquals("3", i.getStringExtra("to"));
        router.routeNotice(a, body("url", "http://fish.example/"));
        assertEquals("http://fish.example/", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
        router.routeNotice(a, body("user_set", ""));
        assertEquals(SettingsActivity.class, next(a));
        router.routeNotice(a, body("blog", "5"));
        assertEquals("5", shadowOf(a).getNextStartedActivity().getStringExtra("blogid"));
        // Unknown calltypes and the empty string each start no activity, so getNextStartedActivity
        // returns null for every one.
        for (String none : new String[] {"message", "bike", "happy", ""}) {
            router.routeNotice(a, body(none, "1"));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    private static com.callenia.domain.notice.UserNoticeBody body(String type, String id) {
        // Only calltype and callid are set, the two fields the router is tested on.
        com.callenia.domain.notice.UserNoticeBody b = new com.callenia.domain.notice.UserNoticeBody();
        b.setCalltype(type);
        b.setCallid(id);
        return b;
    }
}
