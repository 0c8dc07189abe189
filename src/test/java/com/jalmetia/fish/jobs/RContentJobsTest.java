/*
 * Drives the content screens under Robolectric against a stub server: skill categories and
 * articles, the waters guide, jokes, funny pictures and news. Each screen is reached either
 * through the home menu (fromMenu) or by launching it directly after StartActivity (open). Every
 * test gets a server started in setUp and stopped in tearDown, and several tests seed or change
 * the server's store before or between launches. A tapped row's started Intent goes to
 * assertOpens, which checks the target class and the aid looked up by title. pull and rows drive
 * and measure the pull-to-refresh lists for paging, refreshing and the cache.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmetia.fish.activity.FishFunnyDetailActivity;
import com.jalmetia.fish.activity.FishJokeActivity;
import com.jalmetia.fish.activity.FishJokeDetailActivity;
import com.jalmetia.fish.activity.FishNewsActivity;
import com.jalmetia.fish.activity.FishNewsDetailActivity;
import com.jalmetia.fish.activity.FishSkillActivity;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.activity.StartActivity;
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

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Area R: skills, gear/fish/waters guides, skill articles, jokes, funny pictures, news. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RContentJobsTest {

    /**
     * Runs before every test: points AppHost at a freshly started stub server, then stores ISFIRST
     * as true in the FIRST preferences; commit() writes synchronously, so the value is in place
     * before any activity is launched.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.configure(StubServer.start(), StubServer.host());
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRST", true).commit();
    }

    @After
    public void tearDown() {
        // Paired with setUp so that each test runs against a server it started itself;
        // skillArticleShowsFromTheCacheWhenTheServerIsGone stops the server early and still passes
        // through here.
        StubServer.stop();
    }

    /** The app started, its main screen shown, then the home menu row `item` tapped (0 钓技, 1 鱼情速报, 2 段子). */
    private static Activity fromMenu(int item) throws Exception {
        Activity start = AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // The waits let the start screen finish before follow picks up the activity it started;
        // the menu is then looked up in the activity that follow returns.
        AppHost.settle(2300);
        Activity main = AppHost.follow(start);
        AppHost.settle(1500);
        ListView menu = main.findViewById(R.id.menu_listview);
        // The child index equals the row index, which holds only while the menu shows from its
        // first row with no header; item also serves as position and id.
        menu.performItemClick(menu.getChildAt(item), item, item);
        Activity next = AppHost.follow(main);
        AppHost.settle(1500);
        return next;
    }

    /** The app started (StartActivity loads the server settings), then `cls` opened with the extra its callers pass. */
    private static Activity open(Class<? extends Activity> cls, String aid) {
        // The start activity is launched and dropped, only so that it loads the server settings;
        // the screen under test is then launched on its own, with an aid extra only when one is
        // given.
        AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity activity = AppHost.launch(cls, aid == null ? new Intent() : new Intent().putExtra("aid", aid));
        AppHost.settle(1500);
        return activity;
    }

    /** Taps data row `row` of the pull-to-refresh list in `container`; the activity it asks for. */
    private static Intent tapRow(Activity activity, int container, int row) {
        PullToRefreshListView pull = activity.findViewById(container).findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Data rows sit after any header views, and getChildAt counts from the first visible row:
        // with one header and nothing scrolled, row 1 becomes position 2 and child 2.
        int pos = row + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        // Takes the next Intent the shadow recorded, or null if the tap started nothing; a later
        // call no longer sees the same Intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Finds the aid by title in the stub store's articles, so tests need not know the stored ids;
     * the first match wins, and an unknown title fails the test with that title as the message.
     */
    private static String aid(String title) {
        for (Map<String, Object> a : StubServer.get().store().articles) {
            if (title.equals(a.get("title"))) {
                return (String) a.get("aid");
            }
        }
        throw new AssertionError(title);
    }

    private static void assertOpens(Intent next, Class<?> cls, String title) {
        // Checks the target class first, then that the aid extra belongs to the expected article;
        // a null next fails here with a NullPointerException.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        assertEquals(aid(title), next.getStringExtra("aid"));
    }

    @Test
    public void skillsByCategory() throws Exception {
        Activity skill = fromMenu(0);
        assertTrue(skill instanceof FishSkillActivity);
        List<String> texts = AppHost.texts(skill);
        for (String tab : new String[] {"新手入门", "装备", "饵料", "打窝", "调漂", "看漂", "遛鱼"}) {
            assertTrue(tab, texts.contains(tab));
        }
        // catid 1 has two articles; the 装备 tab (catid 2, loaded beside it) its own
        assertTrue(texts.containsAll(List.of("新手第一次出钓带什么", "怎样看懂钓点", "钓竿的调性怎么选")));
        // Row 1 is the second article of catid 1, so the tap must ask for 怎样看懂钓点.
        assertOpens(tapRow(skill, R.id.fish_skill_fragment, 1), FishSkillDetailActivity.class, "怎样看懂钓点");
    }

    @Test
    public void watersGuide() {
        Activity skill = open(FishSkillActivity.class, null);
        ((RadioButton) skill.findViewById(R.id.fish_skill_water_radio_button)).performClick();
        AppHost.settle(300);
        assertTrue(AppHost.texts(skill).containsAll(List.of("水库", "湖泊", "池塘", "江河", "溪流", "海边")));
        GridView grid = skill.findViewById(R.id.fish_skill_water_fragment).findViewById(com.baidu.navisdk.R.color.nsdk_color_download_list_def);
        // performItemClick returns true only when an item-click listener ran, so false here means
        // tapping the first cell starts nothing.
        assertFalse(grid.performItemClick(grid.getChildAt(0), 0, 0));
    }

    @Test
    public void readASkillArticle() {
        Activity article = open(FishSkillDetailActivity.class, aid("新手第一次出钓带什么"));
        List<String> texts = AppHost.texts(article);
        assertTrue(texts.contains("新手第一次出钓带什么"));
        // Only the prefix is checked, the author's name, a space and the start of the article
        // time, so the exact timestamp need not be fixed.
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("柳岸老周 20")));
        LinearLayout body = article.findViewById(R.id.fish_skill_detail_content);
        // The body holds three views, the text block first and an image second; the text keeps the
        // CRLF line breaks it has in the stored content.
        assertEquals(3, body.getChildCount());
        assertEquals("\r\n第一次出钓不必买太多装备，先选一支四米五左右的手竿。\r\n", ((TextView) body.getChildAt(0)).getText().toString());
        assertTrue(body.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void jokes() throws Exception {
        Activity jokes = fromMenu(2);
        assertTrue(jokes instanceof FishJokeActivity);
        assertTrue(AppHost.texts(jokes).containsAll(List.of("小鲫鱼", "钓了一天一条没有，回家路过菜场买了两条鲫鱼，老婆说：今天鱼口不错啊。",
                "柳岸老周", "盯了一下午浮漂，晚上闭上眼睛还能看到它在动。")));
        // Row 1 is the second joke, whose article title is 浮漂.
        assertOpens(tapRow(jokes, R.id.fish_joke_fragment, 1), FishJokeDetailActivity.class, "浮漂");
    }

    @Test
    public void jokeDetail() {
        Activity joke = open(FishJokeDetailActivity.class, aid("空军"));
        assertTrue(AppHost.texts(joke).containsAll(List.of("小鲫鱼", "钓了一天一条没有，回家路过菜场买了两条鲫鱼，老婆说：今天鱼口不错啊。")));
        // The detail screen must also host the comment fragment in its own container, not only
        // show the joke text.
        assertTrue(((FishJokeDetailActivity) joke).getSupportFragmentManager()
                .findFragmentById(R.id.fish_joke_detail_comment_fragment) instanceof com.callenia.fragment.comment.FishCommentFragment);
    }

    @Test
    public void funnyPictures() {
        Activity jokes = open(FishJokeActivity.class, null);
        ((RadioButton) jokes.findViewById(R.id.fish_funny_radio_button)).performClick();
        // Switching to the funny tab starts its own load, so the wait comes before the texts are
        // read.
        AppHost.settle(1500);
        assertTrue(AppHost.texts(jokes).containsAll(List.of("东湾阿海", "转身拿饵的功夫，鱼护里少了一条。", "今天最大的收获。")));
        // Row 0 is the first funny picture, titled 我的鱼呢.
        assertOpens(tapRow(jokes, R.id.fish_funny_fragment, 0), FishFunnyDetailActivity.class, "我的鱼呢");
    }

    @Test
    public void funnyPictureDetail() {
        Activity funny = open(FishFunnyDetailActivity.class, aid("最大的一条"));
        assertTrue(AppHost.texts(funny).contains("小鲫鱼"));
        LinearLayout body = funny.findViewById(R.id.fish_funny_content);
        // The picture comes before its caption in the body.
        assertTrue(body.getChildAt(0) instanceof ImageView);
        assertEquals("今天最大的收获。", ((TextView) body.getChildAt(1)).getText().toString());
    }

    @Test
    public void newsList() throws Exception {
        Activity news = fromMenu(1);
        assertTrue(news instanceof FishNewsActivity);
        // Loading the list must leave the news screen open and start no other activity on its own.
        assertFalse(news.isFinishing());
        assertNull(shadowOf(news).getNextStartedActivity());
        assertTrue(AppHost.texts(news).containsAll(List.of("东湾本周放鱼消息", "白石溪雨后鱼情")));
        assertOpens(tapRow(news, R.id.fish_news_fragment, 1), FishNewsDetailActivity.class, "白石溪雨后鱼情");
    }

    @Test
    public void readNews() {
        Activity news = open(FishNewsDetailActivity.class, aid("东湾本周放鱼消息"));
        LinearLayout body = news.findViewById(R.id.content);
        assertEquals("东湾垂钓中心本周六上午放鲈鱼，名额有限。", ((TextView) body.getChildAt(0)).getText().toString());
        assertTrue(body.getChildAt(1) instanceof ImageView);
    }

    @Test
    public void unknownArticleShowsTheServersErrorAndNoBody() {
        // 99999 matches no stored aid, so the server's error reaches the user as a toast and the
        // joke text never appears.
        Activity joke = open(FishJokeDetailActivity.class, "99999");
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(AppHost.texts(joke).contains("小鲫鱼"));
        Activity article = open(FishSkillDetailActivity.class, "99999");
        // The skill detail leaves its title empty rather than filling it from a missing article.
        assertEquals("", ((TextView) article.findViewById(R.id.fish_skill_detail_content_title)).getText().toString());
    }

    /** Pulls the list in `container` from `end`; false when the list ignores the pull (still refreshing). */
    private static boolean pull(Activity activity, int container, PullToRefreshBase.Mode end) {
        PullToRefreshListView list = activity.findViewById(container).findViewById(R.id.pull_refresh_list);
        // The return value tells whether the list accepted the pull; the wait gives the triggered
        // load time to finish before rows are counted.
        boolean taken = list.pullToRefresh(end);
        AppHost.settle(1000);
        return taken;
    }

    private static int rows(Activity activity, int container) {
        PullToRefreshListView list = activity.findViewById(container).findViewById(R.id.pull_refresh_list);
        // The adapter count includes two entries that are not data rows, so subtracting 2 leaves
        // the data rows: a count of 4 means 2 rows.
        return list.getRefreshableView().getAdapter().getCount() - 2;
    }

    @Test
    public void pagingPastTheLastPageKeepsTheListAndTheNextPullWorks() {
        Activity jokes = open(FishJokeActivity.class, null);
        ((RadioButton) jokes.findViewById(R.id.fish_funny_radio_button)).performClick();
        AppHost.settle(1500);
        // Pulling from the end asks for a page past the last one; the list must still accept the
        // next pull from the start and keep the two funny pictures, neither cleared nor
        // duplicated.
        assertTrue(pull(jokes, R.id.fish_funny_fragment, PullToRefreshBase.Mode.PULL_FROM_END));
        assertTrue(pull(jokes, R.id.fish_funny_fragment, PullToRefreshBase.Mode.PULL_FROM_START));
        assertEquals(2, rows(jokes, R.id.fish_funny_fragment));
        Activity news = open(FishNewsActivity.class, null);
        // The same past-the-end pull followed by a refresh, now on the news list.
        assertTrue(pull(news, R.id.fish_news_fragment, PullToRefreshBase.Mode.PULL_FROM_END));
        assertTrue(pull(news, R.id.fish_news_fragment, PullToRefreshBase.Mode.PULL_FROM_START));
        assertEquals(2, rows(news, R.id.fish_news_fragment));
    }

    @Test
    public void skillListPagesAndReopensWithEachArticleOnce() {
        Activity skill = open(FishSkillActivity.class, null);
        assertTrue(pull(skill, R.id.fish_skill_fragment, PullToRefreshBase.Mode.PULL_FROM_START));
        assertTrue(pull(skill, R.id.fish_skill_fragment, PullToRefreshBase.Mode.PULL_FROM_END));
        // A refresh followed by paging leaves the two skill articles, each exactly once.
        assertEquals(2, rows(skill, R.id.fish_skill_fragment));
        // the first page, cached by the pull-down, then the server's first page again
        assertEquals(2, rows(open(FishSkillActivity.class, null), R.id.fish_skill_fragment));
    }

    @Test
    public void skillArticleShowsFromTheCacheWhenTheServerIsGone() {
        String aid = aid("钓竿的调性怎么选");
        // The first open lets the article be cached; once the server is stopped, the second open
        // can show it only from that cache.
        open(FishSkillDetailActivity.class, aid);
        StubServer.stop();
        Activity again = open(FishSkillDetailActivity.class, aid);
        assertTrue(AppHost.texts(again).contains("钓竿的调性怎么选"));
    }

    /** An article taken down after it was cached: the cached copy stays usable and favouriting it asks to log in. */
    @Test
    public void removedSkillArticleKeepsTheCachedCopyUsable() {
        String aid = aid("钓竿的调性怎么选");
        open(FishSkillDetailActivity.class, aid);
        // Removing the aid from items takes the article off the server while its cached copy
        // stays.
        StubServer.get().store().items.remove(aid);
        Activity again = open(FishSkillDetailActivity.class, aid);
        // No USER preferences were written, so favouriting must send the user to LoginActivity.
        again.findViewById(R.id.fish_report_diary_detail_store).performClick();
        assertEquals(com.jalmetia.fish.activity.LoginActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** No jokes yet when the list opens; after some are posted a pull-down shows them. */
    @Test
    public void jokesPostedAfterAnEmptyFirstLoadShowOnPullDown() {
        List<Map<String, Object>> articles = StubServer.get().store().articles;
        List<Map<String, Object>> jokes = new java.util.ArrayList<>();
        // The jokes are gathered first and removed in one call, since removing inside the for-each
        // loop would throw ConcurrentModificationException.
        for (Map<String, Object> a : articles) if ("joke".equals(a.get("type"))) jokes.add(a);
        articles.removeAll(jokes);
        Activity list = open(FishJokeActivity.class, null);
        // The jokes are put back only after open, so the first load saw none and only the
        // pull-down can show them.
        articles.addAll(jokes);
        assertTrue(pull(list, R.id.fish_joke_fragment, PullToRefreshBase.Mode.PULL_FROM_START));
        // Every restored joke must appear as exactly one row.
        assertEquals(jokes.size(), rows(list, R.id.fish_joke_fragment));
    }
}
