/*
 * Robolectric tests for the app's psychological-test screens, run against the in-process
 * `Backend`. The tests cover the test list and its paging, the login and profile checks, taking a
 * test, the result page, comments and the user's own results. Each test logs a user in or not, and
 * may seed or break backend operations, before it builds the activity under test. It then polls
 * with `waitFor`, because lists, questions and saves load asynchronously. Clicks go to views
 * reached by id or by adapter position, and outcomes are read from the next started intent, the
 * latest dialog or toast, or `backend.db`.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landevel.zhixin.activity.CommentTestActivity;
import com.landevel.zhixin.activity.CommentTestDetailActivity;
import com.landevel.zhixin.activity.HomeActivity;
import com.landevel.zhixin.activity.LoginActivity;
import com.landevel.zhixin.activity.MainActivity;
import com.landevel.zhixin.activity.MyTestActivity;
import com.landevel.zhixin.activity.TestDetailActivity;
import com.landevel.zhixin.activity.TestResultActivity;
import com.landevel.zhixin.entity.TestBean;
import com.landevel.zhixin.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.Backend;

import static com.landevel.zhixin.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Psychological tests. */
public class TestsTest extends AppTest {

    /**
     * Sends one request straight to the backend, with no UI. The varargs are alternating key/value
     * pairs, and an odd trailing key is dropped because the loop needs i + 1 < length. For
     * example, `call("evaluationFormAct", "operate", "showEforms")` posts operate=showEforms to
     * `HttpUtil.Url` + "evaluationFormAct.htm?". An answer that is not a JSON object makes the
     * `JSONObject` constructor throw.
     */
    static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    /**
     * Builds an activity with extras given as alternating name/value pairs, each typed by its
     * runtime class. Any value that is not an `Integer`, `Boolean` or `TestBean` is cast to
     * `String`, so passing another type throws `ClassCastException`. `setup()` runs the activity
     * through create, start and resume before it is returned.
     */
    static <T extends Activity> T start(Class<T> c, Object... kv) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Integer) intent.putExtra((String) kv[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) kv[i], (Boolean) v);
            else if (v instanceof TestBean) intent.putExtra((String) kv[i], (TestBean) v);
            else intent.putExtra((String) kv[i], (String) v);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Takes the next intent the activity started off the shadow's queue, so each call consumes
     * one; null means nothing more was started.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Form 1 with an empty image; its title is the one the intro screen is expected to show.
     */
    static TestBean form1() {
        TestBean t = new TestBean();
        t.setFormId(1);
        t.setExamTitle("你的压力有多大");
        t.setExamImg("");
        return t;
    }

    /**
     * Null when no holder is bound at that adapter position yet, which is why the `waitFor`
     * conditions below check `row(...) != null` before clicking.
     */
    static View row(Activity a, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    @Test
    public void testsTabListsTheFunTestsAndOpensOneForALoggedInUser() throws Exception {
        login("ts_stu");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_test).performClick();
        waitFor(() -> shows(main.findViewById(R.id.test_page), "你是内向还是外向"));
        final View page = main.findViewById(R.id.test_page);
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.recyclerView);
        // Position 0 is the first fun test, whose text the wait above found on the page.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent i = next(main);
        assertEquals(TestDetailActivity.class.getName(), i.getComponent().getClassName());
        // The defaults (0 here, true below) are the opposite of the expected values, so a missing
        // extra fails the assertion.
        assertEquals(1, i.getIntExtra("type", 0));
        assertFalse(i.getBooleanExtra("isForbidden", true));
    }

    /** The tests tab with a full first page of fun tests, once it shows them. */
    private RecyclerView fullTestsTab(MainActivity main) throws Exception {
        copies(backend, "eforms", "formId", 1, 8);
        main.findViewById(R.id.tab_test).performClick();
        View page = main.findViewById(R.id.test_page);
        // The wait expects exactly 10 rows, so the page is full and a scroll further down can ask
        // for page 2.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 10);
        settle();
        return (RecyclerView) page.findViewById(R.id.recyclerView);
    }

    /** Scrolling a pulled list before its answer comes is safe; a failed answer offers the retry and stops the spinner. */
    @Test
    public void aFailedPullOfTheTestsOffersTheRetry() throws Exception {
        RecyclerView rv = fullTestsTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The list operation fails from here on, so the pull below gets an error answer.
        breakOp("evaluationFormAct", "showEforms");
        pull(rv);
        // The scroll happens while the pulled request is still pending.
        rv.scrollBy(0, 600);
        settle();
        assertFalse(turning(rv));
        // The retry text sits two levels above the `RecyclerView`, on the view that holds the
        // list.
        assertTrue(shows((View) rv.getParent().getParent(), "暂无数据，点击重试"));
    }

    /** Leaving the tests while a later page is asked for keeps the app running. */
    @Test
    public void leavingWhileALaterPageIsAskedForIsSafe() throws Exception {
        // The controller is kept so the activity can be paused, stopped and destroyed while a
        // request is in flight.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView rv = fullTestsTab(c.get());
        // The handler blocks on the latch until the test thread counts it down, so it must run on
        // another thread; `StringBuffer` keeps the append safe across threads.
        StringBuffer asked = new StringBuffer();
        CountDownLatch left = new CountDownLatch(1);
        backend.on("evaluationFormAct", "showEforms", p -> {
            asked.append(p.get("pageNo"));
            left.await();
            return Backend.ok("examBeans", new com.google.gson.JsonArray());
        });
        // Reaching the bottom of the full first page asks for page 2.
        scrollDown(rv);
        // The activity is torn down while the page-2 answer is held back, so the empty answer
        // released on the next line arrives after destroy.
        c.pause().stop().destroy();
        left.countDown();
        settle();
        // Exactly one request for page "2": a repeated request would leave "22" here.
        assertEquals("2", asked.toString());
    }

    @Test
    public void testsNeedALogin() throws Exception {
        // No login happens first, so tapping a test must open `LoginActivity` instead of the
        // intro.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_test).performClick();
        waitFor(() -> shows(main.findViewById(R.id.test_page), "你是内向还是外向"));
        ((RecyclerView) main.findViewById(R.id.test_page).findViewById(R.id.recyclerView))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void professionalTestsNeedACompletedProfile() throws Exception {
        login("ts_stu2");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_test).performClick();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.test_pager)).setCurrentItem(1);
        waitFor(() -> shows(main.findViewById(R.id.test_page), "焦虑自评（简版）"));
        ViewGroup pager = (ViewGroup) main.findViewById(R.id.test_pager);
        // The pager keeps several pages as children, and their order need not match page order, so
        // every child's list is searched for the one showing this test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView);
            if (shows(rv, "焦虑自评（简版）")) rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
        assertEquals("请完善个人资料", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The dialog replaces navigation: no activity is started.
        assertNull(next(main));
    }

    @Test
    public void introStartsTheTestAndADisabledUserIsRefused() throws Exception {
        // The same intro is built twice, differing only in `isForbidden`.
        TestDetailActivity intro = start(TestDetailActivity.class, "testBean", form1(), "type", 1, "isForbidden", false);
        assertEquals("你的压力有多大", ((TextView) intro.findViewById(R.id.title)).getText().toString());
        intro.findViewById(R.id.start).performClick();
        assertEquals(HomeActivity.class.getName(), next(intro).getComponent().getClassName());

        TestDetailActivity refused = start(TestDetailActivity.class, "testBean", form1(), "type", 1, "isForbidden", true);
        refused.findViewById(R.id.start).performClick();
        // A forbidden user gets a toast and no activity is started.
        assertEquals("此用户已被禁用！", toast());
        assertNull(next(refused));
    }

    @Test
    public void takingATestAddsThePointsOfEachAnswer() throws Exception {
        final HomeActivity test = start(HomeActivity.class, "testBean", form1(), "type", 1);
        // Answers three questions: row 2 on the first, row 0 on the second and third. The seeded
        // points for these answers add up to 2.
        for (int q = 1; q <= 3; q++) {
            final String progress = q + "/3";
            // Both the progress text and a bound row 2 are awaited, so the click lands on the new
            // question's answers rather than the old ones.
            waitFor(() -> ((TextView) test.findViewById(R.id.progress)).getText().toString().equals(progress)
                    && row(test, 2) != null);
            row(test, q == 1 ? 2 : 0).performClick();
        }
        Intent result = next(test);
        assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("point", -1));
        // The result's id is the `formId` of `form1()`.
        assertEquals(1, result.getIntExtra("id", 0));
    }

    /** A second tap, or a tap again after a question failed to load, counts the answer once and opens one result. */
    @Test
    public void answersTappedAgainCountOnce() throws Exception {
        final HomeActivity test = start(HomeActivity.class, "testBean", form1(), "type", 1);
        final TextView progress = (TextView) test.findViewById(R.id.progress);
        waitFor(() -> progress.getText().toString().equals("1/3") && row(test, 2) != null);
        View answer = row(test, 2);
        // The second tap on the same view must not count this answer twice; the wait for "2/3"
        // below shows one step was taken.
        answer.performClick();
        answer.performClick();
        waitFor(() -> progress.getText().toString().equals("2/3") && row(test, 1) != null);
        // Loading the next question fails from here on, so the tap on row 1 is answered with the
        // service-error toast and the question stays on screen.
        breakOp("evaluationFormAct", "examDetail");
        row(test, 1).performClick();
        waitFor(() -> "服务异常".equals(toast()) && row(test, 1) != null);
        // Restores normal answers so the same tap, repeated, can move on to question 3.
        Backend.reset(HttpUtil.BaseURL);
        row(test, 1).performClick();
        waitFor(() -> progress.getText().toString().equals("3/3") && row(test, 0) != null);
        answer = row(test, 0);
        answer.performClick();
        answer.performClick();
        // This run picks row 1 on question 2, where the previous test picked row 0. A total of 3
        // against 2 therefore shows that row 1 there is worth one point more.
        assertEquals(3, next(test).getIntExtra("point", -1));
        // The queue is empty after one result, so the double tap on the last answer opened a
        // single result screen.
        assertNull(next(test));
    }

    @Test
    public void resultShowsTheTextForTheScoreAndTheCommentsAndKeepsTheResult() throws Exception {
        login("ts_stu2");
        // `myTest` false marks a freshly taken test. The page shows the text for a score of 6, and
        // the list below it holds the form's comments.
        final TestResultActivity r = start(TestResultActivity.class, "id", 1, "point", 6, "myTest", false, "title", "你的压力有多大");
        waitFor(() -> shows(r.getWindow().getDecorView(), "你的压力比较大，建议和朋友聊聊，或预约咨询师谈一谈。")
                && shows(r.getWindow().getDecorView(), "题目有点少，希望多几道。"));
        // The result is kept: after this page has run, the user has 2 stored results.
        assertEquals(2, backend.db.where("examResults", "loginName", "ts_stu2").size());
        row(r, 0).findViewById(R.id.commentRel).performClick();
        Intent i = next(r);
        assertEquals(CommentTestActivity.class.getName(), i.getComponent().getClassName());
        // `CommentTestActivity` gets the form id as the String "1", though `TestResultActivity`
        // got it as the int 1.
        assertEquals("1", i.getStringExtra("id"));
        row(r, 0).findViewById(R.id.shareRel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        assertEquals("com.landevel.zhixin.wxapi.WXEntryActivity", next(r).getComponent().getClassName());
    }

    @Test
    public void commentIsSavedAndEditedAndAnEmptyOneRefused() throws Exception {
        login("ts_stu");
        CommentTestActivity c = start(CommentTestActivity.class, "id", "2");
        // An empty comment only toasts; nothing is sent and the screen stays open.
        c.findViewById(R.id.send).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) c.findViewById(R.id.content)).setText("很专业");
        c.findViewById(R.id.send).performClick();
        waitFor(c::isFinishing);
        // The new comment is stored against form 2, the id given as a String above.
        assertEquals("很专业", backend.db.find("formComments", "formId", 2).get("comment").getAsString());

        // The edit screen takes an int id, that of the comment row, plus the current text to edit.
        CommentTestDetailActivity d = start(CommentTestDetailActivity.class, "id", 2, "content", "题目有点少，希望多几道。");
        ((EditText) d.findViewById(R.id.content)).setText("题目刚好");
        d.findViewById(R.id.send).performClick();
        waitFor(d::isFinishing);
        assertEquals("题目刚好", backend.db.find("formComments", "id", 2).get("comment").getAsString());
    }

    @Test
    public void myResultsOpenAndDeleteOnLongPress() throws Exception {
        login("ts_stu");
        // Opens the list of the logged-in user's own results.
        final MyTestActivity my = start(MyTestActivity.class, "student", "no", "referralCode", "TS1501");
        waitFor(() -> shows(my.getWindow().getDecorView(), "焦虑自评（简版）"));
        row(my, 0).performClick();
        Intent i = next(my);
        assertEquals(TestResultActivity.class.getName(), i.getComponent().getClassName());
        // 301 is the stored result's id, not a form id; `myTest` true marks the result page as
        // opened from the user's own results.
        assertEquals(301, i.getIntExtra("id", 0));
        assertTrue(i.getBooleanExtra("myTest", false));

        settle(); // a long press is ignored while a page is still loading
        row(my, 0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(my.getWindow().getDecorView(), "焦虑自评（简版）"));
        assertEquals("删除成功", toast());
        // One of this user's results is left after the deletion.
        assertEquals(1, backend.db.where("examResults", "loginName", "ts_stu").size());
    }

    /** A refresh of my results that meets a service error stops the spinner and says so. */
    @Test
    public void failedRefreshOfMyResultsStopsTheSpinner() throws Exception {
        login("ts_stu");
        final MyTestActivity my = start(MyTestActivity.class, "student", "no", "referralCode", "TS1501");
        waitFor(() -> shows(my.getWindow().getDecorView(), "焦虑自评（简版）"));
        settle();
        breakOp("personInfoAct", "myTests");
        SwipeRefreshLayout swipe = my.findViewById(R.id.swipeRefreshLayout);
        // Calling `onRefresh()` directly does not show the spinner, so it is turned on by hand;
        // the assertion then shows that the failure path turned it off.
        swipe.setRefreshing(true);
        my.onRefresh();
        waitFor(() -> "服务异常".equals(toast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void disabledUserIsMarkedInTheListAndOthersAreNot() throws Exception {
        // These calls go straight to the backend with no UI: only a disabled user's list answer
        // carries `isDisabled`, and saving a comment as that user answers "yes".
        assertTrue(call("evaluationFormAct", "operate", "showEforms", "flag", "1", "loginName", "ts_banned").has("isDisabled"));
        assertFalse(call("evaluationFormAct", "operate", "showEforms", "flag", "1", "loginName", "ts_stu").has("isDisabled"));
        assertEquals("yes", call("evaluationFormAct", "operate", "saveExamComment", "formId", "1", "comment", "好",
                "loginName", "ts_banned").getString("isDisabled"));
    }
}
