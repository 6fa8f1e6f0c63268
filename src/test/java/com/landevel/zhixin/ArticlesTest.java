/*
 * Exercises the article hub and its columns, article details, comments, sharing, collections and
 * the barrage screen against the seeded backend. Some checks go through the screens, others
 * through call, which sends a request straight to an act and parses the JSON answer. open runs a
 * screen to the resumed state, and find, row and text locate views by their visible text. Several
 * tests replace one backend operation with a refusal, a service error or a blocked answer to check
 * that spinners stop, retry states show and a screen closed early does nothing.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.activity.BarrageActivity;
import com.landevel.zhixin.activity.MyCollectionActivity;
import com.landevel.zhixin.activity.ReadHeartActivity;
import com.landevel.zhixin.activity.ReadHeartCommentActivity;
import com.landevel.zhixin.activity.ReadHeartDetailActivity;
import com.landevel.zhixin.activity.TempArticleActivity;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.view.BarrageView;
import com.landevel.zhixin.view.DragSortGridLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles, barrage and collections. */
public class ArticlesTest extends AppTest {

    /**
     * kv holds name, value pairs and must have an even length. The pairs become the query of
     * act.htm, and the answer must be a JSON object.
     */
    private static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    private static <T extends Activity> T open(Class<T> c, Intent intent) {
        // setup() creates, starts and resumes the activity and makes it visible, so its views are
        // laid out and shown.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The shown TextView (or BarrageView) with exactly this text, or null. */
    private static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so text behind a GONE state or page is not found;
        // the search is depth-first and returns the first match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The list row holding that text. */
    private static View row(Activity a, String text) {
        // Climbs from the text to the child the RecyclerView holds directly, which is the whole
        // row. The text must be on screen, or find returns null and the climb fails.
        View v = find(screen(a), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String ids(JSONArray categories) throws Exception {
        StringBuilder s = new StringBuilder();
        // Joins the ids in order, each followed by a comma: ids 1, 2 and 3 give "1,2,3,", the same
        // form the backend stores.
        for (int i = 0; i < categories.length(); i++) s.append(categories.getJSONObject(i).getInt("articleCategoryId")).append(',');
        return s.toString();
    }

    /** The hub's back arrow closes it, and the app's list of screens to close lets it go. */
    @Test
    public void theHubsArrowClosesItAndLetsItGo() throws Exception {
        login("art_stu");
        ReadHeartActivity hub = open(ReadHeartActivity.class, new Intent());
        hub.findViewById(R.id.arrow).performClick();
        assertTrue(hub.isFinishing());
        // DemoApplication keeps screens in its static destoryList, which is read here by
        // reflection; after the arrow, no entry may still hold the hub.
        List<Map<String, Activity>> kept = ReflectionHelpers.getStaticField(DemoApplication.class, "destoryList");
        for (Map<String, Activity> screen : kept) assertFalse(screen.containsValue(hub));
    }

    @Test
    public void hubShowsMyColumnsAndARowOpensTheArticle() throws Exception {
        login("art_stu");
        final ReadHeartActivity hub = open(ReadHeartActivity.class, new Intent());
        waitFor(() -> find(screen(hub), "情感驿站") != null && find(screen(hub), "异地恋的那些事") != null);
        // Two tabs, one for each column art_stu has chosen.
        assertEquals(2, ((android.support.design.widget.TabLayout) hub.findViewById(R.id.tabLayout)).getTabCount());
        row(hub, "异地恋的那些事").performClick();
        Intent i = shadowOf(hub).getNextStartedActivity();
        assertEquals(ReadHeartDetailActivity.class.getName(), i.getComponent().getClassName());
        // A row of the hub opens the detail with iszixun 0; the default of -1 would expose a
        // missing extra.
        assertEquals(0, i.getIntExtra("iszixun", -1));
    }

    /** The article list of the hub's first column, once it shows. */
    private static RecyclerView column(Activity hub) {
        ViewPager pager = hub.findViewById(R.id.view_pager);
        // getItem(0) gives the first page's fragment, whose view stays null until the pager builds
        // it; column then returns null and rows returns -1 while the hub is loading.
        View page = pager == null || pager.getAdapter() == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
    }

    private static int rows(Activity hub) {
        return column(hub) == null ? -1 : column(hub).getAdapter().getItemCount();
    }

    /** Coming back to the hub shows a column's first page again, not the next one after it. */
    @Test
    public void comingBackToTheHubReloadsTheFirstPage() throws Exception {
        login("art_stu");
        // With nine copies of article 3, the first column reaches 10 rows.
        copies(backend, "articles", "id", 3, 9);
        ActivityController<ReadHeartActivity> c = Robolectric.buildActivity(ReadHeartActivity.class).setup();
        waitFor(() -> rows(c.get()) == 10);
        settle();
        // After pause and resume the count must still be 10: the reload replaces the rows instead
        // of appending a next page to them.
        c.pause().resume();
        settle();
        assertEquals(10, rows(c.get()));
    }

    /** A failed pull of a column stops the spinner and offers the retry. */
    @Test
    public void aFailedPullOfAColumnStopsTheSpinnerAndOffersTheRetry() throws Exception {
        login("art_stu");
        ReadHeartActivity hub = open(ReadHeartActivity.class, new Intent());
        waitFor(() -> rows(hub) == 2);
        settle();
        // The first round answers with code "0"; the breakOp at the end of the loop makes the
        // second round a service error.
        backend.on("articleAct", "showArticles", p -> Backend.fail("0", "栏目已关闭"));
        for (int i = 0; i < 2; i++) {
            pull(column(hub));
            settle();
            assertFalse(turning(column(hub)));
            // The retry text lives in the column page, two levels above the list.
            assertTrue(find((View) column(hub).getParent().getParent(), "暂无数据，点击重试") != null);
            breakOp("articleAct", "showArticles");
        }
    }

    /** Leaving the hub before its columns and the column editor are answered keeps the app running. */
    @Test
    public void leavingTheHubBeforeItsAnswersIsSafe() throws Exception {
        login("art_stu");
        // The real first-page answer is fetched before the override and turned into a Gson tree
        // that the handler returns later.
        Object columns = new com.google.gson.JsonParser().parse(call("articleAct", "operate", "showArticles", "pageNo", "1",
                "pageSize", "10", "typeId", "2", "loginName", "art_stu").toString());
        CountDownLatch left = new CountDownLatch(1);
        // Each showArticles request blocks on the latch, so it stays unanswered until the test
        // opens the latch.
        backend.on("articleAct", "showArticles", p -> {
            left.await();
            return columns;
        });
        ActivityController<ReadHeartActivity> c = Robolectric.buildActivity(ReadHeartActivity.class).setup();
        c.get().findViewById(R.id.im_edit_article_title).performClick();
        // The hub is destroyed while requests are still waiting, and only then are the answers let
        // through.
        c.pause().stop().destroy();
        left.countDown();
        settle();
        // Late answers must not start any screen from the destroyed hub.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void columnEditorMovesAndKeepsOneAndSavingReopensTheHub() throws Exception {
        login("art_stu");
        final TempArticleActivity t = open(TempArticleActivity.class, new Intent().putExtra("posId", 2));
        // The editor is a dialog, shown once the columns arrive.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        DragSortGridLayout shown = (DragSortGridLayout) d.findViewById(R.id.edit_dialog_show_dsgl);
        DragSortGridLayout hidden = (DragSortGridLayout) d.findViewById(R.id.edit_dialog_hide_dsgl);
        // The shown columns start as art_stu's two, in this order.
        assertEquals(Arrays.asList("情感驿站", "心理健康"), shown.getItems());
        d.findViewById(R.id.tv_edit).performClick();
        // In edit mode, the first tap removes the first shown column; the second tap, on the only
        // column left, is refused.
        shown.getChildAt(0).performClick();
        shown.getChildAt(0).performClick();
        assertEquals("请至少留1个栏目", toast());
        // Tapping a hidden column appends it to the shown ones.
        hidden.getChildAt(0).performClick();
        assertEquals(Arrays.asList("心理健康", "学习方法"), shown.getItems());
        d.findViewById(R.id.tv_submit).performClick();
        waitFor(t::isFinishing);
        // Saving stores the shown columns' ids in their new order and restarts the hub with the
        // posId it was opened with.
        assertEquals("1,3,", backend.db.find("userCategorys", "loginName", "art_stu").get("categoryIds").getAsString());
        Intent i = shadowOf(t).getNextStartedActivity();
        assertEquals(ReadHeartActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("posId", 0));
    }

    /** A volume key leaves the articles hub open; Back closes it. */
    @Test
    public void onlyBackClosesTheHub() throws Exception {
        // Without a login: a volume key must not finish the hub, and Back must.
        ReadHeartActivity hub = open(ReadHeartActivity.class, new Intent());
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(hub.isFinishing());
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hub.isFinishing());
    }

    /** A key pressed while the columns failed to load sends no save. */
    @Test
    public void aKeyWhileTheColumnsFailedToLoadSavesNothing() throws Exception {
        login("art_stu");
        // Every showArticleCategorys request fails with HTTP 500, which the screen reports with a
        // toast.
        breakOp("articleAct", "showArticleCategorys");
        TempArticleActivity t = open(TempArticleActivity.class, new Intent());
        waitFor(() -> "服务异常".equals(toast()));
        t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        settle();
        // The latest toast is still the load error's, and no screen was started.
        assertEquals("服务异常", toast());
        assertNull(shadowOf(t).getNextStartedActivity());
    }

    /** An article opened by id that failed to load ignores comment, share, collect and praise taps. */
    @Test
    public void anArticleThatFailedToLoadIgnoresItsButtons() throws Exception {
        login("art_new");
        breakOp("articleAct", "articleDetailsT");
        ReadHeartDetailActivity d = open(ReadHeartDetailActivity.class, new Intent().putExtra("id", 3).putExtra("iszixun", 3));
        waitFor(() -> "服务异常".equals(toast()));
        final java.util.List<Throwable> crashes = new java.util.ArrayList<>(); // collect and praise run in the background
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are collected instead of ending the run; finally puts
        // the previous handler back even when a click throws.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            for (int id : new int[]{R.id.comment, R.id.other, R.id.collect, R.id.zan}) d.findViewById(id).performClick();
            settle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // None of the four buttons may crash, start a screen or open a dialog.
        assertEquals("[]", crashes.toString());
        assertNull(shadowOf(d).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void articleFromAPushIsLoadedAndCollectedAndPraisedOnce() throws Exception {
        login("art_new");
        final ReadHeartDetailActivity d = open(ReadHeartDetailActivity.class,
                new Intent().putExtra("id", 3).putExtra("iszixun", 3).putExtra("tag", 1));
        waitFor(() -> text(d, R.id.title).equals("和室友相处的小技巧"));
        // The body is loaded from the articleDetailsd operation for the same article id.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("operate=articleDetailsd&articleId=3"));
        // Settled first, so the collect tap finds the detail fully loaded.
        settle();
        d.findViewById(R.id.collect).performClick();
        // Collecting switches the button text to its cancel label.
        waitFor(() -> text(d, R.id.collectText).equals("取消收藏"));
        d.findViewById(R.id.zan).performClick();
        // One praise raises the count to 2; the second praise is refused with a toast.
        waitFor(() -> text(d, R.id.zanText).equals("2"));
        d.findViewById(R.id.zan).performClick();
        assertEquals("您已经赞过了", toast());
        // The collection is stored for art_new on article 3.
        assertEquals("art_new", backend.db.find("articleCollections", "articleId", 3).get("loginName").getAsString());
    }

    @Test
    public void commentIsPostedAndOnlyOwnDeletedAndEmptyRefused() throws Exception {
        login("art_new");
        final ReadHeartCommentActivity c = open(ReadHeartCommentActivity.class, new Intent().putExtra("articleId", "1"));
        waitFor(() -> find(screen(c), "写得真好，很实用") != null);
        // An empty comment is refused with a toast.
        c.findViewById(R.id.send).performClick();
        assertEquals("内容不得为空", toast());
        ((EditText) c.findViewById(R.id.comment_content)).setText("我也来说说");
        c.findViewById(R.id.send).performClick();
        final View list = c.findViewById(R.id.recyclerView);
        // Once the posted comment shows, a long press on its row opens a confirm dialog whose
        // positive button deletes it.
        waitFor(() -> find(list, "我也来说说") != null);
        ((View) find(list, "我也来说说").getParent()).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> find(list, "我也来说说") == null);
        assertEquals("删除成功", toast());
        // A direct update of comment 1, which is not art_new's, is refused with this message.
        assertEquals("只能修改自己的评论", call("articleAct", "operate", "updDelArticleComment", "commentId", "1", "flag", "1",
                "loginName", "art_new").getString("msg"));
    }

    @Test
    public void shareGoesThroughTheStandIn() throws Exception {
        // No login is needed here.
        final ReadHeartDetailActivity d = open(ReadHeartDetailActivity.class, new Intent().putExtra("id", 1).putExtra("iszixun", 3));
        waitFor(() -> text(d, R.id.title).equals("如何面对考试焦虑"));
        d.findViewById(R.id.other).performClick();
        // The share dialog's share_weixin button starts the app's wxapi.WXEntryActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        Intent i = shadowOf(d).getNextStartedActivity();
        assertTrue(i.getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
    }

    @Test
    public void myCollectedArticlesAndLongPressCancels() throws Exception {
        login("art_stu");
        final MyCollectionActivity m = open(MyCollectionActivity.class, new Intent());
        ((ViewPager) m.findViewById(R.id.easy_vp)).setCurrentItem(1);
        // Page 1 of easy_vp holds the collected articles, and both seeded ones must show.
        waitFor(() -> find(screen(m), "异地恋的那些事") != null && find(screen(m), "如何面对考试焦虑") != null);
        row(m, "异地恋的那些事").performLongClick();
        // The long press opens a popup window whose btnCancelAttention removes the collection.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnCancelAttention).performClick();
        waitFor(() -> find(screen(m), "异地恋的那些事") == null);
        assertEquals("取消收藏成功", toast());
    }

    /** The collected articles' page of my collections. */
    private static View articles(MyCollectionActivity m) {
        // The view of page 1's fragment, which is null until the pager builds it.
        return ((FragmentPagerAdapter) ((ViewPager) m.findViewById(R.id.easy_vp)).getAdapter()).getItem(1).getView();
    }

    /** A collection that fails to load offers a retry, and a refused refresh stops its spinner. */
    @Test
    public void aFailedCollectionOffersARetryAndARefusedRefreshStopsItsSpinner() throws Exception {
        login("art_stu");
        // With myCollection failing, the articles page shows its retry state.
        breakOp("personInfoAct", "myCollection");
        final MyCollectionActivity m = open(MyCollectionActivity.class, new Intent());
        ((ViewPager) m.findViewById(R.id.easy_vp)).setCurrentItem(1);
        waitFor(() -> find(articles(m), "暂无数据，点击重试") != null);
        // After the reset, the retry tap loads the seeded collection.
        Backend.reset(HttpUtil.BaseURL);
        find(articles(m), "暂无数据，点击重试").performClick();
        waitFor(() -> find(articles(m), "如何面对考试焦虑") != null);
        // A code "0" answer to a later pull must still stop the spinner.
        backend.on("personInfoAct", "myCollection", p -> Backend.fail("0", "系统繁忙"));
        final SwipeRefreshLayout s = articles(m).findViewById(R.id.swipeRefreshLayout);
        pull(s);
        waitFor(() -> !s.isRefreshing());
    }

    @Test
    public void barrageIsSentToTheWorldAndTheSchoolNeedsOne() throws Exception {
        login("art_new");
        final BarrageActivity b = open(BarrageActivity.class,
                new Intent().putExtra("id", 1).putExtra("slotName", "期末考试").putExtra("slotDescription", "来吐槽"));
        // The title wraps slotName in the screen's prefix and quotation marks.
        assertEquals("热点吐槽:“期末考试”", text(b, R.id.TXTTitle));
        ((EditText) b.findViewById(R.id.EditContent)).setText("冲鸭");
        b.findViewById(R.id.BtnSendAlumnus).performClick();
        // art_new has no school, so the alumnus button asks the user to complete the profile
        // instead of sending.
        assertEquals("还未设置学校，现在去完善", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        final java.util.List<View> sent = new java.util.ArrayList<>(); // barrages float away and remove themselves
        ((ViewGroup) b.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof BarrageView && ((TextView) child).getText().toString().equals("冲鸭")) sent.add(child);
            }
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Sent barrages are added to the content root and later remove themselves, so the listener
        // catches them as they are added.
        b.findViewById(R.id.BtnSendWorld).performClick();
        waitFor(() -> sent.size() > 0);
        // The world button stores the barrage with barrageType 2.
        assertEquals(2, backend.db.where("barrages", "barrageName", "冲鸭").get(0).get("barrageType").getAsInt());
    }

    @Test
    public void barrageRefusesEmptyTextAndLoggedOutUsers() throws Exception {
        // Without a login, empty text is refused first, and non-empty text then asks for a login.
        BarrageActivity b = open(BarrageActivity.class, new Intent().putExtra("id", 1).putExtra("slotName", "期末考试"));
        b.findViewById(R.id.BtnSendWorld).performClick();
        assertEquals("内容不得为空", toast());
        ((EditText) b.findViewById(R.id.EditContent)).setText("冲鸭");
        b.findViewById(R.id.BtnSendWorld).performClick();
        assertEquals("请先登录", toast());
    }

    @Test
    public void columnsAndCollectingNeedALogin() throws Exception {
        final ReadHeartActivity hub = open(ReadHeartActivity.class, new Intent());
        // Logged out, the column editor asks for a login.
        hub.findViewById(R.id.im_edit_article_title).performClick();
        waitFor(() -> "请先登录".equals(toast()));
        // showArticles without a loginName answers columns 1, 2 and 3.
        assertEquals("1,2,3,", ids(call("articleAct", "operate", "showArticles", "pageNo", "1").getJSONArray("myCategory")));
        ReadHeartDetailActivity d = open(ReadHeartDetailActivity.class, new Intent().putExtra("id", 1).putExtra("iszixun", 3));
        // Collecting while logged out is refused at once with its own toast.
        d.findViewById(R.id.collect).performClick();
        assertEquals("请登录", toast());
    }

    @Test
    public void columnsAreKeptPerUserAndAnEmptySetIsRefused() throws Exception {
        // allCategory for art_stu holds 3, 4 and 5. An empty set is refused, and a saved set comes
        // back in the order it was saved.
        assertEquals("3,4,5,", ids(call("articleAct", "operate", "showArticleCategorys", "loginName", "art_stu").getJSONArray("allCategory")));
        assertEquals("请至少留1个栏目", call("articleAct", "operate", "addDelCategoryT", "loginName", "art_stu", "articleCategoryId", "").getString("msg"));
        call("articleAct", "operate", "addDelCategoryT", "loginName", "art_stu", "articleCategoryId", "5,2,");
        assertEquals("5,2,", ids(call("articleAct", "operate", "showArticles", "pageNo", "1", "loginName", "art_stu").getJSONArray("myCategory")));
    }

    @Test
    public void articlePagesEndAndTheBodyIsBuiltFromTheArticle() throws Exception {
        // Category 1 in pages of 2: page 2 holds one article and page 3 answers code "0".
        assertEquals(1, call("articleAct", "operate", "showArticles", "categoryId", "1", "pageNo", "2", "pageSize", "2").getJSONArray("articleListBeans").length());
        assertEquals("0", call("articleAct", "operate", "showArticles", "categoryId", "1", "pageNo", "3", "pageSize", "2").getString("code"));
        // The details page is HTML built from the article's title and paragraphs.
        String html = HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?operate=articleDetailsd&articleId=1", null);
        assertTrue(html.contains("<h3>如何面对考试焦虑</h3>") && html.contains("<p>深呼吸和规律作息也能帮你稳定情绪。</p>"));
    }

    @Test
    public void schoolBarragesStayInTheSchool() throws Exception {
        // A school barrage answers prompt "+2". art_stu then sees 4 barrages in slot 1, while
        // art_new, who has no school, sees 2.
        assertEquals("+2", call("indexAct", "operate", "saveBarrage", "slotId", "1", "type", "1", "conten", "校友加油", "loginName", "art_stu").getString("prompt"));
        assertEquals(4, call("indexAct", "operate", "barrage", "slotId", "1", "loginName", "art_stu").getJSONArray("barrageBean").length());
        assertEquals(2, call("indexAct", "operate", "barrage", "slotId", "1", "loginName", "art_new").getJSONArray("barrageBean").length());
    }
}
