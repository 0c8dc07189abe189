/*
 * Robolectric tests drive the points-shop screens against a local server that each test starts
 * anew. setUp points AppHost at that server, writes a logged-in user into the "USER" preferences
 * and creates StartActivity, and tearDown stops the server. The helpers host a fragment in a bare
 * FragmentActivity, open an item's detail screen and follow its exchange button to the redeem
 * form, or fill and submit that form. Each test then reads texts, toasts and the server's Store to
 * show how far a screen got and that no order or claim was written.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.domain.integral.GetRewardResault;
import com.callenia.fragment.integral.GetRrewardFragment;
import com.callenia.fragment.integral.IntegralShopFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.IntegralExchangeRuleActivity;
import com.jalmetia.fish.activity.IntegralShopDetailActivity;
import com.jalmetia.fish.activity.IntegralShopExchangeaActivity;
import com.jalmetia.fish.activity.StartActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Area I: points shop, redeeming, exchange rules and rewards, as user 1001 (120 credits). Request keys
 * and the TopPre bundle key of these screens are hidden com.baidu.navisdk.R strings: the server then
 * refuses the request ("缺少method参数"), and each test shows how far the screen goes before that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class IJobsTest {

    /**
     * The running server's data: tests read seeded entries from it (mall, rules, awards) and check
     * its written lists (orders, claimed). It is reassigned in every setUp because every test
     * starts its own server.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // The server must be started and AppHost configured before any activity is built, so that
        // every request made from here on goes to that server.
        AppHost.configure(StubServer.start(), StubServer.host());
        store = StubServer.get().store();
        // commit() writes synchronously, so the user, name and 120 credits are already stored when
        // the next line creates StartActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", "1001").putString("USERNAME", "柳岸老周").putString("CREDIT", "120")
                .putBoolean("LOGINED", true).commit();
        // create() runs only onCreate; this activity is never started, resumed or returned.
        Robolectric.buildActivity(StartActivity.class).create();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test's setUp can start its own.
        StubServer.stop();
    }

    /** The two fragments have no host in the app (none is added); a bare activity holds one here. */
    private static Activity hosted(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment added below
        // gets its view at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously into the activity's content frame, so its
        // views can be found as soon as this method returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Gives whatever the fragment starts on attach 800 ms of settling before the caller reads
        // its views.
        AppHost.settle(800);
        return activity;
    }

    /**
     * Opens the detail screen for one item, taps its exchange button and returns the activity that
     * the tap started, as found by AppHost.follow. A ClassNotFoundException from follow is
     * rethrown as an AssertionError, so the callers need not declare it and still fail the test.
     */
    private static Activity exchangeFor(String itemid) {
        // The extra's key is not a literal: it is the text of a navigation-SDK string resource,
        // read from the application's resources at run time.
        Activity detail = AppHost.launch(IntegralShopDetailActivity.class, new Intent().putExtra(
                RuntimeEnvironment.getApplication().getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord), itemid));
        AppHost.settle(800);
        detail.findViewById(R.id.exchange).performClick();
        try {
            return AppHost.follow(detail);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the three form fields and taps exchange without settling, so right after a call only
     * the form's synchronous checks (their toasts) can be seen.
     */
    private static void fill(Activity form, String name, String mobile, String address) {
        ((TextView) form.findViewById(R.id.name)).setText(name);
        ((TextView) form.findViewById(R.id.tel)).setText(mobile);
        ((TextView) form.findViewById(R.id.address)).setText(address);
        form.findViewById(R.id.exchange).performClick();
    }

    @Test
    public void shopGridStopsAtItsHiddenMethodKey() {
        // The grid lives inside the pull-to-refresh wrapper; getRefreshableView returns the inner
        // GridView.
        Activity shop = hosted(new IntegralShopFragment());
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A null adapter means no item list was ever bound to the grid.
        assertNull(grid.getAdapter());
        assertTrue(((TextView) shop.findViewById(R.id.fish_report_title)).getText().toString().isEmpty());
    }

    @Test
    public void detailStopsAtItsHiddenKeysAndItsExchangeButtonOpensTheForm() {
        // The first seeded shop item; its id is the only thing passed to the detail screen.
        String itemid = (String) store.mall.get(0).get("itemid");
        Activity form = exchangeFor(itemid);
        assertTrue(form instanceof IntegralShopExchangeaActivity);
        // The form shows its fixed heading "积分兑换" but not the item's name "折叠钓椅", so no item data
        // reached it.
        assertTrue(AppHost.texts(form).contains("积分兑换"));
        assertFalse(AppHost.texts(form).contains("折叠钓椅"));
    }

    @Test
    public void redeemFormChecksEachFieldThenTheServerRefusesTheHiddenMethodKey() {
        Activity form = exchangeFor((String) store.mall.get(0).get("itemid"));
        // Each fill leaves exactly one field bad, in order: empty name, then a 7-digit mobile
        // "1380013", then an address of a single space. Each must produce its own toast, so a
        // blank address counts as missing.
        fill(form, "", "13800138000", "杭州西湖区");
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        fill(form, "老周", "1380013", "杭州西湖区");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(form, "老周", "13800138000", " ");
        assertEquals("请输入正确地址", ShadowToast.getTextOfLatestToast());
        // Only this call passes every check, so it alone sends a request and is the only one
        // followed by a settle.
        fill(form, "老周", "13800138000", "杭州西湖区");
        AppHost.settle(800);
        // no "method" key: HttpHelper puts "method=null" in the URL, outside the signature
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // The form stays open and the store has no order, so the refused request wrote nothing.
        assertFalse(form.isFinishing());
        assertTrue(store.orders.isEmpty());
    }

    @Test
    public void rulesLinkOfTheRedeemScreenShowsBothRuleSections() throws Exception {
        // Uses the second seeded item, so the rule link is shown not to depend on the first one.
        Activity form = exchangeFor((String) store.mall.get(1).get("itemid"));
        form.findViewById(R.id.rule_layout).performClick();
        // follow picks up the rules screen that the tap started; the settle after it lets that
        // screen load its rules.
        Activity rules = AppHost.follow(form);
        assertTrue(rules instanceof IntegralExchangeRuleActivity);
        AppHost.settle(800);
        List<String> texts = AppHost.texts(rules);
        // texts.toString() is the failure message, so a miss prints every text on the screen. The
        // screen must show the heading and the contents of the first two stored rules.
        assertTrue(texts.toString(), texts.contains("如何获得积分") && texts.contains(store.rules.get(0).get("contents"))
                && texts.contains(store.rules.get(1).get("contents")));
    }

    @Test
    public void rewardsStayEmptyAndAClaimIsRefusedForTheHiddenKeys() {
        Activity rewards = hosted(new GetRrewardFragment());
        ListView list = ((PullToRefreshListView) rewards.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header and footer rows that the pull-to-refresh list adds are subtracted, so 0 means
        // there are no data rows.
        assertEquals(0, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // the list never loads (hidden method key): a claimable row as the server sends it is bound here
        GetRewardResault row = com.callenia.util.JsonParser.getInstance().fromJson(
                "{\"awardid\":\"" + store.awards.get(0).get("awardid") + "\",\"receive\":\"0\"}", GetRewardResault.class);
        // getView(0, null, list) inflates a new row for that single item, and its action view is
        // clicked directly, outside any list.
        new com.callenia.adapter.reward.GetRrewardAdapter(rewards, java.util.Collections.singletonList(row), null)
                .getView(0, null, list).findViewById(R.id.action).performClick();
        AppHost.settle(800);
        assertEquals("缺少method参数", ShadowToast.getTextOfLatestToast());
        // The refused claim leaves the store's claimed list empty.
        assertTrue(store.claimed.isEmpty());
    }
}
