/*
 * Drives the report and comment screens under Robolectric against a stub server whose Store the
 * tests seed before launch and inspect afterwards. It covers great albums, the self-photo
 * waterfall and its pagers, diaries and their image viewer, comments, praise, favourites, sharing
 * and saving images. setUp starts the server and keeps its store in a field, and login writes the
 * USER preferences for a seed user; tests that skip login exercise the logged-out path. Screens
 * are reached by launching StartActivity then the target with string extras (open), by following
 * the start screen (mainScreen), or by finding the catches tab's list fragment in nested fragment
 * managers (catchesPage). Results are read from the shadow's next Intent, the shown texts, toasts
 * and the store's lists.
 */
package com.jalmetia.fish.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.callenia.fragment.fishreport.FishReportAutoDyneListFragment;
import com.callenia.fragment.fishreport.FishReportDiaryListFragment;
import com.callenia.fragment.fishreport.FishReportGreatListFragment;
import com.callenia.fragment.main.FishGetFragment;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.jalmetia.fish.activity.FishCommentActivity;
import com.jalmetia.fish.activity.FishGetActivity;
import com.jalmetia.fish.activity.FishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.activity.FishReportDiaryDetailImageShowActivity;
import com.jalmetia.fish.activity.FishReportGreatDetailActivity;
import com.jalmetia.fish.activity.ForFishPlaceAutoDyneDetailActivity;
import com.jalmetia.fish.activity.ForRecommendFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.ForUserFishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.LoginActivity;
import com.jalmetia.fish.activity.StartActivity;
import com.jalmetia.fish.activity.StoreActivity;
import com.jalmetia.fish.host.AppHost;
import com.jalmetia.fish.lovefish.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.Store;
import stubserver.StubServer;

/** Area R (reports and comments): great albums, self photos, diaries, comments, praise, favourites, share, save. */
@RunWith(RobolectricTestRunner.class)
public class RReportJobsTest {

    /**
     * The running server's store, captured in setUp: tests add, edit or remove its entries to
     * shape what screens load, and read its lists (praises, favorites, comments) to see what the
     * app sent.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, then its store is captured; the ISFIRST flag is committed
        // synchronously before any launch.
        AppHost.configure(StubServer.start(), StubServer.host());
        store = StubServer.get().store();
        RuntimeEnvironment.getApplication().getSharedPreferences("FIRST", Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRST", true).commit();
    }

    @After
    public void tearDown() {
        // Paired with setUp, so the next test starts its own server.
        StubServer.stop();
    }

    /** A seed user logged in, as UserPrefs saves it. */
    private void login(String uid) {
        // Writes UID, the user's username taken from the store, and LOGINED true; String.valueOf
        // turns a missing username into the text "null" instead of failing, and commit() makes the
        // values visible before the next launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("USERNAME", String.valueOf(store.user(uid).get("username")))
                .putBoolean("LOGINED", true).commit();
    }

    /** The app's start (its settings loaded), then the screen a caller opens with these extras. */
    private static Activity open(Class<? extends Activity> cls, String... extras) {
        // StartActivity is launched first only so that it loads the server settings; its instance
        // is dropped.
        AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as key, value pairs: ("a", "b", "c", "d") gives the extras a=b and c=d; an
        // odd count throws ArrayIndexOutOfBoundsException on the missing value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Activity a = AppHost.launch(cls, intent);
        AppHost.settle(800);
        return a;
    }

    /** From the app's start to its main screen. */
    private static Activity mainScreen() throws Exception {
        Activity start = AppHost.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits for the start screen to hand over, then returns the activity it started.
        AppHost.settle(2300);
        return AppHost.follow(start);
    }

    /** From the start to the main screen's catches tab, on the given page. */
    private static Fragment catchesPage(int radio, Class<?> page) throws Exception {
        Activity main = mainScreen();
        AppHost.settle(300);
        // The catches tab is opened first, then the radio button for the wanted page, each
        // followed by a wait so its fragments attach.
        main.findViewById(R.id.fish_get_fragment_radio_button).performClick();
        AppHost.settle(800);
        main.findViewById(radio).performClick();
        AppHost.settle(800);
        // Searches three levels: the activity's fragments, their children for FishGetFragment,
        // then that fragment's children for the first instance of page, returning at the first
        // match.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof FishGetFragment) {
                    for (Fragment p : c.getChildFragmentManager().getFragments()) {
                        if (page.isInstance(p)) return p;
                    }
                }
            }
        }
        throw new AssertionError("no " + page);
    }

    private static void touchUp(View v) {
        // Sends a raw down then up at (1,1), for views that react to touch events rather than to
        // performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static Intent next(Activity a) {
        // Consumes the next recorded Intent, so each call sees a later start, or null when none is
        // left.
        return shadowOf(a).getNextStartedActivity();
    }

    private static boolean shows(Activity a, String text) {
        return AppHost.texts(a).contains(text);
    }

    private static String id(List<Map<String, Object>> items, int i, String key) {
        // String.valueOf makes numeric and string ids alike comparable with the string extras the
        // app puts in Intents.
        return String.valueOf(items.get(i).get(key));
    }

    @Test
    public void greatAlbumsListPagesAndOpensAnAlbum() throws Exception {
        Fragment page = catchesPage(R.id.great, FishReportGreatListFragment.class);
        PullToRefreshListView pull = page.getView().findViewById(R.id.pull_refresh_list);
        ListView list = pull.getRefreshableView();
        // Two albums on the first page, after subtracting the two adapter entries that are not
        // rows.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        AppHost.settle(600);
        // A pull past the last page must not add rows.
        assertEquals(2, list.getAdapter().getCount() - 2);
        // findViewById returns the first match within the list, so this taps the first album's
        // image.
        touchUp(list.findViewById(R.id.fish_report_item_up_image));
        Intent album = next(page.getActivity());
        assertEquals(FishReportGreatDetailActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(id(store.albums, 0, "albumid"), album.getStringExtra("albumid"));
        assertEquals("月牙湖大青鱼", album.getStringExtra("albumname"));
    }

    @Test
    public void greatAlbumPagerCountsItsPhotos() throws Exception {
        Activity a = open(FishReportGreatDetailActivity.class, "albumid", id(store.albums, 1, "albumid"),
                "albumname", "芦花滩的清晨");
        // Album 1 holds three photos; the counter starts at 1/3 beside the album name and the
        // first photo's caption.
        assertTrue(shows(a, "1/3") && shows(a, "芦花滩的清晨") && shows(a, "日出"));
        ViewPager pager = a.findViewById(R.id.fish_report_great_detail_viewpager);
        pager.setCurrentItem(1);
        assertTrue(shows(a, "2/3") && shows(a, "翘嘴"));
        // Tapping a page must start a TranslateAnimation on the bottom bar.
        pager.getChildAt(1).performClick();
        assertTrue(a.findViewById(R.id.bottom).getAnimation() instanceof android.view.animation.TranslateAnimation);
        // Opening the album recorded one view on the server, stored as the string 1.
        assertEquals("1", store.albums.get(1).get("views"));
    }

    @Test
    public void selfPhotoWaterfallRefreshesLoadsAndOpensThePager() throws Exception {
        Fragment page = catchesPage(R.id.autodyne, FishReportAutoDyneListFragment.class);
        MultiColumnPullToRefreshListView list = page.getView().findViewById(R.id.list);
        // Three photos loaded, with the loading toast shown and the shared DataCache page index
        // reading 2 after this first load.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shows(page.getActivity(), "今天的鲫鱼") && shows(page.getActivity(), "小鲫鱼"));
        assertEquals("正在加载", ShadowToast.getTextOfLatestToast());
        assertEquals(2, com.callenia.util.DataCache.getInstance().getPageIndex());
        // A refresh reloads the same three photos rather than appending them.
        assertTrue(list.pullToRefresh());
        AppHost.settle(600);
        assertEquals(3, list.getAdapter().getCount());
        list.getChildAt(2).findViewById(R.id.fish_report_autodyne_list_image).performClick();
        Intent pager = next(page.getActivity());
        assertEquals(FishReportAutoDyneDetailActivity.class.getName(), pager.getComponent().getClassName());
        // The pager receives the tapped position as pos and that photo's picid as pid.
        assertEquals(2, pager.getIntExtra("pos", -1));
        assertEquals(id(store.pics, 2, "picid"), pager.getStringExtra("pid"));
    }

    @Test
    public void selfPhotoPagerFollowsTheWaterfall() throws Exception {
        Fragment page = catchesPage(R.id.autodyne, FishReportAutoDyneListFragment.class);
        MultiColumnPullToRefreshListView list = page.getView().findViewById(R.id.list);
        // Tapping item 1 opens the pager on the second of three photos, with its caption and
        // author.
        list.getChildAt(1).findViewById(R.id.fish_report_autodyne_list_image).performClick();
        Activity pager = AppHost.follow(page.getActivity());
        AppHost.settle(300);
        assertTrue(shows(pager, "2/3") && shows(pager, "一竿两条") && shows(pager, "柳岸老周"));
        PullToRefreshViewPager pull = pager.findViewById(R.id.pull_refresh_list);
        pull.getRefreshableView().setCurrentItem(2);
        AppHost.settle(200);
        assertTrue(shows(pager, "3/3") && shows(pager, "海鲈"));
        // Paging the pager moves the waterfall's selection along, so both stand on position 2.
        assertEquals(2, list.getSelectedItemPosition());
        // a pull-down starts the pager again at the first photo; the bottom bar follows it
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START));
        AppHost.settle(600);
        assertEquals(0, pull.getRefreshableView().getCurrentItem());
        assertTrue(AppHost.texts(pager).toString(), shows(pager, "1/3") && shows(pager, "今天的鲫鱼"));
    }

    @Test
    public void homePhotoPagerShowsTheThreeHomePhotos() throws Exception {
        Activity main = mainScreen();
        // Polls up to 30 times, 200 ms each, until the home photos have loaded, before tapping.
        for (int i = 0; i < 30 && !shows(main, "今天的鲫鱼"); i++) AppHost.settle(200);
        main.findViewById(R.id.second_self_image).performClick();
        Activity pager = AppHost.follow(main);
        assertTrue(pager instanceof ForRecommendFishReportAutoDyneDetailActivity);
        AppHost.settle(300);
        // second_self_image opens the pager on the second of the three home photos.
        assertTrue(shows(pager, "2/3") && shows(pager, "一竿两条"));
    }

    @Test
    public void placePhotoPagerFromAFeedItemPraisesThatPhoto() throws Exception {
        login("1002");
        Activity main = mainScreen();
        ListView feed = main.findViewById(R.id.feed_listview);
        // Polls the same way until the feed has a first row to tap.
        for (int i = 0; i < 30 && feed.getChildCount() == 0; i++) AppHost.settle(200);
        feed.performItemClick(feed.getChildAt(0), 0, 0);
        Activity pager = AppHost.follow(main);
        assertTrue(pager instanceof ForFishPlaceAutoDyneDetailActivity);
        AppHost.settle(300);
        // A place pager opened from a feed item holds just that one photo.
        assertTrue(shows(pager, "1/1"));
        pager.findViewById(R.id.fish_report_autodyne_detail_good).performClick();
        AppHost.settle(500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The praise is recorded against the first photo's picid.
        assertEquals(id(store.pics, 0, "picid"), store.praises.get(0).get("id"));
    }

    @Test
    public void userPhotoPagerOverOnePost() throws Exception {
        login("1001");
        // two photos that user 1001 posted in one upload
        store.pics.get(0).put("uid", "1001");
        store.pics.get(0).put("postid", "p1");
        store.pics.get(1).put("postid", "p1");
        // The user's screen reads the store when it loads, so these edits must come before open.
        Activity mine = open(FishGetActivity.class);
        android.widget.GridView grid = mine.findViewById(R.id.self_gridview);
        // Grid item 1 opens the pager on the second photo of the post, counted as 2/2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity pager = AppHost.follow(mine);
        assertTrue(pager instanceof ForUserFishReportAutoDyneDetailActivity);
        AppHost.settle(300);
        assertTrue(shows(pager, "2/2"));
        ((PullToRefreshViewPager) pager.findViewById(R.id.pull_refresh_list)).getRefreshableView().setCurrentItem(0);
        // Moving to page 0 updates the counter to 1/2.
        assertTrue(shows(pager, "1/2"));
    }

    @Test
    public void diaryListOpensADiary() throws Exception {
        Fragment page = catchesPage(R.id.diary, FishReportDiaryListFragment.class);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Two diaries are listed.
        assertEquals(2, list.getAdapter().getCount() - 2);
        touchUp(list.findViewById(R.id.fish_report_item_up_image));
        Intent diary = next(page.getActivity());
        assertEquals(FishReportDiaryDetailActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(id(store.blogs, 0, "blogid"), diary.getStringExtra("blogid"));
    }

    @Test
    public void diaryReaderShowsBlocksAndOpensItsImage() throws Exception {
        Activity a = open(FishReportDiaryDetailActivity.class, "blogid", id(store.blogs, 0, "blogid"));
        // The author line joins the name, a space and the blog time as formatted by fmt.
        assertTrue(shows(a, "日记详情") && shows(a, "周末青柳湾半日") && shows(a, "柳岸老周 " + fmt(store.blogs.get(0))));
        ListView list = a.findViewById(R.id.listview);
        // The diary renders as four blocks in the list.
        assertEquals(4, list.getAdapter().getCount());
        // Scrolling to the last block brings its text into the view tree so texts can find it.
        list.setSelection(3);
        AppHost.settle(100);
        assertTrue(shows(a, "下午起风下雨，早早收竿回家。"));
        list.setSelection(2);
        AppHost.settle(100);
        // After setSelection(2), child 0 is the block at position 2, which holds an image; the
        // viewer must open at index 0, the diary's first image.
        list.getChildAt(0).findViewById(R.id.image).performClick();
        Intent viewer = next(a);
        assertEquals(FishReportDiaryDetailImageShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("index", -1));
    }

    @Test
    public void diaryImageViewerSavesTheShownImage() throws Exception {
        Activity a = open(FishReportDiaryDetailActivity.class, "blogid", id(store.blogs, 1, "blogid"));
        ListView list = a.findViewById(R.id.listview);
        list.setSelection(2);
        AppHost.settle(100);
        // The child index is the position minus the first visible one, so position 2 is found
        // wherever the list has scrolled.
        list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.image).performClick();
        Activity viewer = AppHost.follow(a);
        // The success toast carries the saved path after the prefix; the file there must exist and
        // have content.
        String saved = download(viewer.findViewById(R.id.download));
        assertTrue(saved, saved.startsWith("图片已保存到："));
        assertTrue(new File(saved.substring("图片已保存到：".length())).length() > 0);
    }

    /** Taps download until the shown photo has loaded into the image cache ("图片还没加载完" before). */
    private static String download(View button) {
        // Up to 25 rounds of a 200 ms wait and a tap; String.valueOf turns a missing toast into
        // the text "null" so the check doesn't throw. The latest toast is returned even when no
        // save succeeded, and the caller's assert message then shows it.
        for (int i = 0; i < 25 && !String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到："); i++) {
            AppHost.settle(200);
            button.performClick();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static String fmt(Map<String, Object> blog) {
        // Formats the stored millisecond time in the default time zone as yyyy-MM-dd HH:mm,
        // matching the screen's author line; a time of 0 gives 1970-01-01 00:00 in UTC.
        // String.valueOf lets time be stored as a number or as a string.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(String.valueOf(blog.get("time"))));
    }

    @Test
    public void commentListShowsCountAndPages() throws Exception {
        String blog = id(store.blogs, 1, "blogid");
        // Eleven comments on blog 1; Map.of builds an immutable map, so each one is copied into a
        // HashMap before it is added.
        for (int i = 1; i <= 11; i++) {
            store.comments.add(new java.util.HashMap<String, Object>(Map.of("commentid", "c" + i, "type", "blog",
                    "id", blog, "uid", "1003", "message", "第" + i + "条", "time", System.currentTimeMillis(), "praise", "2")));
        }
        Activity a = open(FishCommentActivity.class, "type", "blog", "anotherid", blog);
        // The header counts all 11 comments, and the list shows 第11条 and the commenter's name.
        assertTrue(shows(a, "11人评论") && shows(a, "第11条") && shows(a, "东湾阿海"));
        PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
        // The first page holds 10 comments; pulling from the end loads the 11th.
        assertEquals(10, pull.getRefreshableView().getAdapter().getCount() - 2);
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        AppHost.settle(600);
        assertEquals(11, pull.getRefreshableView().getAdapter().getCount() - 2);
    }

    @Test
    public void addACommentFromTheDiary() throws Exception {
        login("1002");
        String blog = id(store.blogs, 0, "blogid");
        Activity a = open(FishReportDiaryDetailActivity.class, "blogid", blog);
        a.findViewById(R.id.fish_report_diary_detail_comment).performClick();
        Activity comments = AppHost.follow(a);
        AppHost.settle(600);
        comments.findViewById(R.id.fish_comment_edit).performClick();
        // The edit field opens a popup window, and the comment box and sure button live in its
        // content view.
        View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        box.findViewById(R.id.sure).performClick();
        // An empty comment is refused with a toast, and the store stays empty.
        assertEquals("评论内容太少了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.comments.size());
        ((EditText) box.findViewById(R.id.comment)).setText("好文章");
        box.findViewById(R.id.sure).performClick();
        AppHost.settle(800);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(blog, store.comments.get(0).get("id"));
        // After a successful post the list reloads with the new comment, its author and a count of
        // 1.
        assertTrue(shows(comments, "1人评论") && shows(comments, "好文章") && shows(comments, "小鲫鱼"));
    }

    @Test
    public void praiseADiaryOnce() throws Exception {
        login("1002");
        Activity a = open(FishReportDiaryDetailActivity.class, "blogid", id(store.blogs, 0, "blogid"));
        a.findViewById(R.id.fish_report_diary_detail_good).performClick();
        AppHost.settle(500);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id(store.blogs, 0, "blogid"), store.praises.get(0).get("id"));
        // A second praise gets the already-praised toast and adds nothing, so the store keeps one
        // praise.
        a.findViewById(R.id.fish_report_diary_detail_good).performClick();
        AppHost.settle(500);
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.praises.size());
    }

    @Test
    public void favouriteAnAlbumThenSeeItInMyFavourites() throws Exception {
        login("1002");
        String album = id(store.albums, 0, "albumid");
        Activity a = open(FishReportGreatDetailActivity.class, "albumid", album, "albumname", "月牙湖大青鱼");
        a.findViewById(R.id.fish_report_great_detail_store).performClick();
        AppHost.settle(500);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(album, store.favorites.get(0).get("id"));
        // A second favourite is refused with a toast; the album then appears in the user's
        // favourites screen.
        a.findViewById(R.id.fish_report_great_detail_store).performClick();
        AppHost.settle(500);
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        Activity mine = open(StoreActivity.class);
        assertTrue(shows(mine, "我的收藏") && shows(mine, "月牙湖大青鱼"));
    }

    @Test
    public void loggedOutUserIsSentToLogin() throws Exception {
        Activity a = open(FishReportDiaryDetailActivity.class, "blogid", id(store.blogs, 0, "blogid"));
        // Without login, both praise and favourite must start LoginActivity; next consumes each
        // Intent, so each iteration checks only its own tap.
        for (int button : new int[] {R.id.fish_report_diary_detail_good, R.id.fish_report_diary_detail_store}) {
            a.findViewById(button).performClick();
            assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        }
        a.findViewById(R.id.fish_report_diary_detail_comment).performClick();
        Activity comments = AppHost.follow(a);
        AppHost.settle(400);
        // The comment field also refuses a logged-out user, with a toast and a LoginActivity
        // start.
        comments.findViewById(R.id.fish_comment_edit).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(comments).getComponent().getClassName());
        // None of the refused actions may reach the server's store.
        assertTrue(store.praises.isEmpty() && store.favorites.isEmpty());
    }

    @Test
    public void shareASelfPhoto() throws Exception {
        Fragment page = catchesPage(R.id.autodyne, FishReportAutoDyneListFragment.class);
        ((MultiColumnPullToRefreshListView) page.getView().findViewById(R.id.list)).getChildAt(0)
                .findViewById(R.id.fish_report_autodyne_list_image).performClick();
        Activity pager = AppHost.follow(page.getActivity());
        AppHost.settle(300);
        pager.findViewById(R.id.fish_report_autodyne_detail_share).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The share dialog lists six items; choosing item 3 must report success.
        assertEquals(6, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(3);
        AppHost.settle(300);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveAnAlbumPhoto() throws Exception {
        Activity a = open(FishReportGreatDetailActivity.class, "albumid", id(store.albums, 0, "albumid"),
                "albumname", "月牙湖大青鱼");
        // Retries until the album's shown photo has loaded, then checks the saved file like the
        // diary viewer test.
        String saved = download(a.findViewById(R.id.fish_report_great_detail_download));
        assertTrue(saved, saved.startsWith("图片已保存到："));
        assertTrue(new File(saved.substring("图片已保存到：".length())).length() > 0);
    }
}
