/*
 * Drives the question-and-answer screens under Robolectric against the backend inherited from
 * AppTest. Each test builds an activity, types into its fields and clicks its views, then waits
 * for the asynchronous responses to reach the views. It then checks the shown text, the toast, the
 * started intent or what the backend now holds. The static helpers call the backend directly
 * through HttpUtil, open a question by id, find list rows by adapter position and find the bottom
 * bar's text field. The tests rely on the seeded data, such as question 701 having the expert's
 * answer 7001 at row 2. The last test leaves the UI and feeds built touches into the pinch
 * controller.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landevel.zhixin.activity.MyWeiboActivity;
import com.landevel.zhixin.activity.ParticipationActivity;
import com.landevel.zhixin.activity.PictureActivity;
import com.landevel.zhixin.activity.ReplyAct;
import com.landevel.zhixin.activity.SendWeiboActivity;
import com.landevel.zhixin.activity.StuQuestionActivity;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.landevel.zhixin.entity.Weibo;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.view.facebook.zoomable.PinchZoomableController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Backend;

import static com.landevel.zhixin.StartTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A: a question with its answers, answering, editing, asking, my Q&A lists, the picture viewer. */
@Config(qualifiers = "w360dp-h2000dp")
public class QaTest extends AppTest {

    /**
     * Reads the arguments as alternating key and value, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value. The
     * path is act plus ".htm?" under HttpUtil.Url, and the response text is parsed as one JSON
     * object. For example, call("qaAct", "operate", "delQa", "qaId", "702") sends operate=delQa
     * and qaId=702, which changes server state without any screen.
     */
    static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    /**
     * The question id travels as the "id" extra. Setup runs create, start and resume.
     */
    static WeiboDetailActivity open(int id) throws Exception {
        Intent i = new Intent();
        i.putExtra("id", id);
        WeiboDetailActivity d = Robolectric.buildActivity(WeiboDetailActivity.class, i).setup().get();
        // Returns once the first row has a view holder, but later rows may still be loading, which
        // is why tests wait again for row 1 or 2.
        waitFor(() -> row(d, 0) != null);
        return d;
    }

    /**
     * Gives null while that position has no laid-out view holder, whether because the data has not
     * arrived or the row is off screen, so it also serves as a readiness check inside waitFor.
     */
    static View row(Activity a, int position) {
        RecyclerView.ViewHolder h = ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /**
     * The latest popup window shown anywhere in the application; the delete tests open it by
     * long-pressing a row.
     */
    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text field with that id (the bar's, not a list row's: rows of WeiboDetailActivity reuse "content"). */
    static EditText field(Activity a, int id) {
        // Looks among the siblings of the send button first, because their parent holds the bar's
        // own field.
        View bar = a.findViewById(R.id.send);
        View f = bar == null ? null : ((View) bar.getParent()).findViewById(id);
        // Falls back to the first match in the whole activity when there is no send button or no
        // EditText with that id beside it. If the fallback is not an EditText the cast throws
        // ClassCastException; a missing id gives null, and type then throws NullPointerException.
        return (EditText) (f instanceof EditText ? f : a.findViewById(id));
    }

    static void type(Activity a, int id, String text) {
        field(a, id).setText(text);
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void questionShowsItsAnswersRepliesAndPhotos() throws Exception {
        WeiboDetailActivity d = open(701);
        // Waits for the reply text before the other checks, so the list has been filled from the
        // backend.
        waitFor(() -> shows(root(d), "谢谢老师，我试试。"));
        assertTrue(shows(root(d), "考试前总是紧张怎么办？"));
        assertTrue(shows(row(d, 2), "专家回复"));
        assertEquals("收藏", ((TextView) d.findViewById(R.id.collectText)).getText().toString());
        GridView grid = (GridView) row(d, 0).findViewById(R.id.gridView);
        // Taps the second image, position 1. The viewer must start at pos 1 and receive both image
        // URLs, comma-separated, in the order shown.
        grid.performItemClick(null, 1, 1);
        Intent pics = shadowOf(d).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), pics.getComponent().getClassName());
        assertEquals(1, pics.getIntExtra("pos", 0));
        // Only the end is compared: the second URL in full and the first by its path.
        assertTrue(pics.getStringExtra("pic").endsWith("images/qa_pic1.png," + HttpUtil.BaseURL + "images/qa_pic2.png"));
    }

    @Test
    public void answeringReplyingAndCollectingNeedALoginAndShowAtOnce() throws Exception {
        // Opened before any login, so collecting must answer with the login toast.
        WeiboDetailActivity guest = open(702);
        guest.findViewById(R.id.collectText).performClick();
        assertEquals("请登录", toast());
        login("qa_stu");
        // A fresh screen is opened after login for the signed-in checks.
        WeiboDetailActivity d = open(702);
        type(d, R.id.content, "多沟通，定个作息约定");
        d.findViewById(R.id.send).performClick();
        waitFor(() -> shows(d.findViewById(R.id.recyclerView), "多沟通，定个作息约定")); // in the list, not the text box
        // Sending a new answer also shows the points it earned.
        assertEquals("积分+2", ((TextView) d.findViewById(R.id.tv_jifen_info)).getText().toString());
        // Reply on row 1 aims the next send at that answer. The bar's hint names its author, and
        // the text goes into the list as a reply.
        row(d, 1).findViewById(R.id.reply).performClick();
        assertEquals("回复 小问:", field(d, R.id.content).getHint().toString());
        type(d, R.id.content, "补充一句");
        d.findViewById(R.id.send).performClick();
        waitFor(() -> shows(d.findViewById(R.id.recyclerView), "补充一句")); // in the list, not the text box
        assertEquals("取消收藏", ((TextView) d.findViewById(R.id.collectText)).getText().toString()); // seeded
        d.findViewById(R.id.collectText).performClick();
        waitFor(() -> ((TextView) d.findViewById(R.id.collectText)).getText().toString().equals("收藏"));
        // Checks the server too: after the toggle the collect flag for this user must read "no".
        assertEquals("no", call("qaAct", "operate", "qaDetails", "qaId", "702", "pageNo", "1", "loginName", "qa_stu")
                .getJSONObject("qaInfo").getString("isCollection"));
    }

    @Test
    public void overLongAnswerIsRefusedAndAnAnswerIsPraisedOnce() throws Exception {
        login("qa_angel");
        WeiboDetailActivity d = open(701);
        waitFor(() -> row(d, 2) != null);
        // 301 characters, one more than the limit the toast names. The toast is read at once,
        // without waitFor, so the refusal happens on the click itself.
        char[] big = new char[301];
        Arrays.fill(big, '字');
        type(d, R.id.content, new String(big));
        d.findViewById(R.id.send).performClick();
        assertEquals("回复最多300字", toast());
        row(d, 2).findViewById(R.id.zan).performClick(); // 7001, praised by qa_angel in the seed
        assertEquals("您已经赞过了", toast());
        row(d, 2).findViewById(R.id.icon).performClick(); // the expert's avatar
        // The expert's avatar starts a screen with speInfoId "1".
        assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("speInfoId"));
        row(d, 1).findViewById(R.id.zan).performClick();
        // This user had not praised row 1's answer, so its count must reach 1 once the server
        // accepts.
        waitFor(() -> ((TextView) row(d, 1).findViewById(R.id.zanText)).getText().toString().equals("1"));
    }

    /** A refresh that fails stops its spinner, and a reply tapped before a refresh goes to the tapped answer. */
    @Test
    public void aReplyAfterARefreshGoesToTheTappedAnswer() throws Exception {
        login("qa_stu");
        WeiboDetailActivity d = open(701);
        waitFor(() -> row(d, 2) != null);
        row(d, 2).findViewById(R.id.reply).performClick(); // 7001, the expert's
        SwipeRefreshLayout pull = d.findViewById(R.id.swipeRefreshLayout);
        // Makes the backend fail qaDetails, so this first refresh fails and its spinner must still
        // stop.
        breakOp("qaAct", "qaDetails");
        // The spinner is turned on by hand and onRefresh is called directly, the same pair that a
        // pull gesture triggers.
        pull.setRefreshing(true);
        d.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        // Restores the backend so the second refresh succeeds.
        Backend.reset(HttpUtil.BaseURL);
        // A new answer is added on the server behind the screen's back, so the refresh shifts the
        // rows. The reply must still go to 7001, the answer tapped before it, not to whatever now
        // sits at row 2.
        call("qaAct", "operate", "saveAnswer", "qaId", "701", "loginName", "qa_angel", "answerContent", "再补充一个办法");
        pull.setRefreshing(true);
        d.onRefresh();
        waitFor(() -> !pull.isRefreshing() && shows(root(d), "再补充一个办法"));
        type(d, R.id.content, "谢谢专家");
        d.findViewById(R.id.send).performClick();
        waitFor(() -> backend.db.find("qaReplies", "replyContext", "谢谢专家") != null);
        // The stored reply names its answer in answerId.
        assertEquals(7001, backend.db.find("qaReplies", "replyContext", "谢谢专家").get("answerId").getAsInt());
    }

    @Test
    public void ownAnswerIsEditedThroughReplyActAndDeletedAfterConfirming() throws Exception {
        login("qa_angel");
        WeiboDetailActivity d = open(701);
        waitFor(() -> row(d, 1) != null);
        // Tapping the text of one's own answer starts ReplyAct with type "1" instead of aiming a
        // reply.
        row(d, 1).findViewById(R.id.repalContent).performClick();
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("type"));
        // Built from the very intent the detail screen started.
        ReplyAct r = Robolectric.buildActivity(ReplyAct.class, edit).setup().get();
        // A lone space must be refused like empty text.
        type(r, R.id.content, " ");
        r.findViewById(R.id.sure).performClick();
        assertEquals("内容不能为空", toast());
        type(r, R.id.content, "改过的回答");
        r.findViewById(R.id.sure).performClick();
        // Robolectric does not link the two activities, so ReplyAct's result is handed to the
        // detail screen by hand along with the request intent.
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        waitFor(() -> row(d, 1) != null && shows(row(d, 1), "改过的回答"));
        // A long press on one's own answer asks for confirmation; the positive button deletes it.
        row(d, 1).findViewById(R.id.repalContent).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shows(root(d), "改过的回答") && row(d, 1) != null);
        // After the delete only one answer of 701 remains on the server.
        assertEquals(1, call("qaAct", "operate", "qaDetails", "qaId", "701", "pageNo", "1", "loginName", "")
                .getJSONArray("answerInfos").length());
        // A second ReplyAct left with back sets no result, so the detail screen would get nothing
        // to apply.
        ReplyAct cancelled = Robolectric.buildActivity(ReplyAct.class, edit).setup().get();
        cancelled.onBackPressed();
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void askedQuestionReturnsItsTypeAndHeadsTheFeed() throws Exception {
        login("qa_stu");
        SendWeiboActivity s = Robolectric.buildActivity(SendWeiboActivity.class).setup().get();
        // Sending before a type is chosen is refused on the click.
        s.findViewById(R.id.send).performClick();
        assertEquals("请选择问答类型", toast());
        waitFor(() -> row(s, 1) != null);
        // Row 1 of the type list is the choice that comes back as type 2 in the result.
        row(s, 1).performClick();
        type(s, R.id.title, "宿舍太吵怎么办");
        type(s, R.id.content, "晚上总有人打游戏");
        s.findViewById(R.id.send).performClick();
        // Finishing marks the end of the send. The result then carries success, the type and the
        // points prompt.
        waitFor(s::isFinishing);
        Intent result = shadowOf(s).getResultIntent();
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("+5", result.getStringExtra("prompt"));
        // The new question must head the home feed's first page.
        JSONArray feed = call("indexAct", "operate", "indexInfo", "pageNo", "1", "pageSize", "10", "loginName", "qa_stu")
                .getJSONArray("qaUserBeans");
        assertEquals("宿舍太吵怎么办", feed.getJSONObject(0).getString("qaTitle"));
    }

    @Test
    public void myQuestionIsDeletedFromMyListButAFailedDeleteKeepsTheRow() throws Exception {
        login("qa_stu");
        MyWeiboActivity m = Robolectric.buildActivity(MyWeiboActivity.class).setup().get();
        waitFor(() -> shows(root(m), "和室友相处不好"));
        // The list lives in the first child of the ViewPager.
        RecyclerView list = (RecyclerView) ((ViewPager) m.findViewById(R.id.easy_vp)).getChildAt(0).findViewById(R.id.recyclerView);
        call("qaAct", "operate", "delQa", "qaId", "702"); // already gone on the server
        // Row 1 is the question the server no longer has. The failed delete must show the server's
        // message and keep the row.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        popup().getContentView().findViewById(R.id.btnCancelAttention).performClick();
        waitFor(() -> "问答不存在".equals(toast()));
        assertTrue(shows(root(m), "和室友相处不好"));
        // Row 2 still exists on the server, so its delete succeeds and the row disappears.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        popup().getContentView().findViewById(R.id.btnCancelAttention).performClick();
        waitFor(() -> "删除成功".equals(toast()) && !shows(root(m), "考试前总是紧张怎么办？"));
    }

    static RecyclerView myQuestions(Activity m) {
        // The same lookup as in the delete test. It assumes the first page has been attached.
        return (RecyclerView) ((ViewPager) m.findViewById(R.id.easy_vp)).getChildAt(0).findViewById(R.id.recyclerView);
    }

    /** Leaving my questions before a delete is answered keeps the app running, and the delete is made. */
    @Test
    public void leavingBeforeADeleteIsAnsweredIsSafe() throws Exception {
        login("qa_stu");
        ActivityController<MyWeiboActivity> c = Robolectric.buildActivity(MyWeiboActivity.class).setup();
        waitFor(() -> shows(root(c.get()), "和室友相处不好"));
        settle();
        myQuestions(c.get()).findViewHolderForAdapterPosition(1).itemView.performLongClick();
        popup().getContentView().findViewById(R.id.btnCancelAttention).performClick();
        // The screen is paused, stopped and destroyed while the delete is still outstanding, so
        // its answer arrives at a destroyed screen.
        c.pause().stop().destroy();
        // Lets the pending answer arrive; the test fails if handling it throws.
        settle();
        // Deleting 702 again is told it no longer exists, which proves the first delete reached
        // the server.
        assertEquals("问答不存在", call("qaAct", "operate", "delQa", "qaId", "702").getString("msg"));
    }

    /** Once the next page of my questions is refused, scrolling to the end again asks no more. */
    @Test
    public void aRefusedPageEndsMyQuestions() throws Exception {
        login("qa_stu");
        // With the added copies of 702 the first load shows 11 items, so reaching the end asks for
        // another page.
        copies(backend, "qas", "qaId", 702, 8);
        MyWeiboActivity m = Robolectric.buildActivity(MyWeiboActivity.class).setup().get();
        waitFor(() -> myQuestions(m).getAdapter().getItemCount() == 11);
        settle();
        // From here the backend refuses myQa and records the page numbers asked for. The end is
        // reached twice, but only page 2 may be asked, and only once.
        List<String> asked = refused(backend, "personInfoAct", "myQa");
        scrollDown(myQuestions(m));
        settle();
        myQuestions(m).scrollToPosition(0);
        settle();
        scrollDown(myQuestions(m));
        settle();
        assertEquals("[2]", asked.toString());
    }

    @Test
    public void participationAndAnotherUsersQuestionsAreListed() throws Exception {
        login("qa_angel");
        ParticipationActivity p = Robolectric.buildActivity(ParticipationActivity.class).setup().get();
        // qa_angel took part in question 701, so it appears in the participation list.
        waitFor(() -> shows(root(p), "考试前总是紧张怎么办？"));
        Intent i = new Intent();
        i.putExtra("loginName", "qa_stu");
        // Another user's questions are listed by the "loginName" extra.
        StuQuestionActivity s = Robolectric.buildActivity(StuQuestionActivity.class, i).setup().get();
        waitFor(() -> shows(root(s), "和室友相处不好") && shows(root(s), "考试前总是紧张怎么办？"));
    }

    /** Questions of the home feed keep their replies and tags through a Parcel. */
    @Test
    public void feedQuestionsKeepTheirRepliesAndTagsThroughAParcel() throws Exception {
        JSONArray qas = call("indexAct", "operate", "indexInfo", "pageNo", "1", "pageSize", "10", "loginName", "")
                .getJSONArray("qaUserBeans");
        for (int i = 0; i < qas.length(); i++) {
            // Each feed item is read by Gson into a Weibo, written to a Parcel and read back
            // through CREATOR. Comparing the two Gson serialisations catches any field that
            // writeToParcel and the creator handle differently.
            Weibo w = new Gson().fromJson(qas.getJSONObject(i).toString(), Weibo.class);
            Parcel p = Parcel.obtain();
            w.writeToParcel(p, 0);
            // Rewinds to the start; without this, createFromParcel would read past the written
            // data.
            p.setDataPosition(0);
            assertEquals(new Gson().toJson(w), new Gson().toJson(Weibo.CREATOR.createFromParcel(p)));
        }
    }

    @Test
    public void picturesOpenAtTheTappedOneAndPinchZoomsWithinItsLimits() throws Exception {
        Intent i = new Intent();
        i.putExtra("pic", HttpUtil.BaseURL + "images/qa_pic1.png," + HttpUtil.BaseURL + "images/qa_pic2.png");
        i.putExtra("pos", 1);
        PictureActivity p = Robolectric.buildActivity(PictureActivity.class, i).setup().get();
        assertEquals(1, ((ViewPager) p.findViewById(R.id.viewpager)).getCurrentItem());
        // The indicator has one child per picture, two here.
        assertEquals(2, ((LinearLayout) p.findViewById(R.id.viewGroup)).getChildCount());

        PinchZoomableController z = new PinchZoomableController(RuntimeEnvironment.getApplication());
        // The view is 100 by 100 and the image 100 by 50, centred vertically.
        z.setViewBounds(new RectF(0, 0, 100, 100));
        z.setImageBounds(new RectF(0, 25, 100, 75));
        // Two fingers start 20 apart, at x 40 and 60, then move to 30 and 70, which is 40 apart.
        // The span doubles, so the scale must be 2.
        z.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 40));
        // The pointer index 1 is shifted into the action bits, so the event says the second finger
        // went down.
        z.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 60));
        z.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 70));
        assertEquals(2f, z.getScaleFactor(), 0.01f);
        // Spreading to 0 and 100 gives a span of 100, five times the start, but the scale must
        // stop at 3.
        z.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 100));
        assertEquals(3f, z.getScaleFactor(), 0.01f);
    }

    /** A touch of one or two fingers on the line y = 50. */
    static MotionEvent touch(int action, float... xs) {
        // Each pointer's id equals its index, so pointer 1 matches the index shifted into the
        // action.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        // Down time and event time are both now. The remaining arguments set meta state 0, button
        // state 0, precision 1 on both axes, device 0, edge flags 0, source 0 and flags 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
