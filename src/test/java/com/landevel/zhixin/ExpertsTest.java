/*
 * Exercises the expert screens under Robolectric: the experts tab of the main screen, an expert's
 * page with its header and comments, following, chat, booking slots, rating a consultation, my
 * comments and my follows. It also makes direct specialistInfoAct.htm and personInfoAct.htm calls.
 * Helpers lay lists out by hand so their rows exist, read a tab's list through the pager adapter,
 * and round-trip beans through a Parcel the way intent extras travel. Tests swap backend answers
 * with backend.on or breakOp to provoke failures, and Backend.reset restores normal answers. The
 * login set in each step decides whose comments, follows and bookings are seen.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.landevel.zhixin.activity.AppointmentActivity;
import com.landevel.zhixin.activity.AttentionActivity;
import com.landevel.zhixin.activity.CommentDetailActivity;
import com.landevel.zhixin.activity.DoctorDetailActivity;
import com.landevel.zhixin.activity.MainActivity;
import com.landevel.zhixin.activity.MyCommentActivity;
import com.landevel.zhixin.activity.MyFocusActivity;
import com.landevel.zhixin.activity.PersonInfoActivity;
import com.landevel.zhixin.entity.AppointmentBean;
import com.landevel.zhixin.entity.ExpertBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.UserDataBaseService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Experts: the experts tab, an expert's page, follows, chat, booking, rating, my comments and my follows. */
public class ExpertsTest extends AppTest {

    /**
     * Same scheme as EventsTest.call: pairs of key and value go into a map, and the reply is
     * parsed as JSON, so kv must have an even length.
     */
    private static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    /** Lays a list out so that its rows exist as child views. */
    private static View row(View list, int i) {
        // Measures at a fixed 480 by 4000 pixels and lays out, so a RecyclerView or ListView
        // creates its child views without a real window. i is a child index, which equals the
        // adapter position only while the list sits at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return ((ViewGroup) list).getChildAt(i);
    }

    private static int count(Activity a) {
        // Throws if the screen has no R.id.recyclerView or its adapter is unset, which is why
        // expertPage checks the view first.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The expert's page of speInfoId 1 (王老师), opened as a Q&A answer opens it. */
    private static DoctorDetailActivity expertPage() throws Exception {
        // speInfoId goes in as a String extra, so the page loads the expert by id.
        Intent i = new Intent().putExtra("speInfoId", "1");
        DoctorDetailActivity a = Robolectric.buildActivity(DoctorDetailActivity.class, i).setup().get();
        // 3 rows: the header at 0 and two comments.
        waitFor(() -> a.findViewById(R.id.recyclerView) != null && count(a) == 3);
        return a;
    }

    /** Sends a bean through a Parcel, as Android does with an Intent's extras. */
    private static <T> T parcelled(Parcelable bean, Parcelable.Creator<T> creator) {
        // Writes, rewinds to position 0 and reads back, so a field written and read in different
        // orders shows up as a wrong value.
        Parcel p = Parcel.obtain();
        bean.writeToParcel(p, 0);
        p.setDataPosition(0);
        return creator.createFromParcel(p);
    }

    private static View header(Activity a, int id) {
        // Row 0 of the page list is the header holding the expert's counts and buttons.
        return row(a.findViewById(R.id.recyclerView), 0).findViewById(id);
    }

    @Test
    public void theExpertsTabShowsACardPerExpertThatOpensItsPage() throws Exception {
        MainActivity m = Robolectric.setupActivity(MainActivity.class);
        m.findViewById(R.id.tab_expert).performClick();
        ViewPager pager = m.findViewById(R.id.expert_pager);
        // Choosing the tab fills the expert pager. 3 pages means 3 experts, and settle lets the
        // pager lay out its first card.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        settle();
        View card = pager.getChildAt(0);
        assertEquals("王老师", ((TextView) card.findViewById(R.id.name)).getText().toString());
        card.findViewById(R.id.icon).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), next.getComponent().getClassName());
        ExpertBean sent = next.getParcelableExtra("expertBean");
        // The association name must survive the parcel round trip, which holds only if ExpertBean
        // reads in the order it writes.
        assertEquals(sent.getAssociationName(), parcelled(sent, ExpertBean.CREATOR).getAssociationName());
    }

    /** Taps the shown TextView with this text. */
    private static void tap(View view, String text) {
        // Walks the tree depth first and clicks every shown TextView with exactly this text, not
        // just the first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) view.performClick();
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** An expert's page opened by id whose load failed comes back on retry and on a pull; a failed pull stops its spinner. */
    @Test
    public void anExpertsPageWhoseLoadFailedComesBack() throws Exception {
        // speInfoDetailsT now fails, so the page opened by id ends on the retry text.
        breakOp("specialistInfoAct", "speInfoDetailsT");
        DoctorDetailActivity a = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("speInfoId", "1")).setup().get();
        View screen = a.getWindow().getDecorView();
        waitFor(() -> StartTest.shows(screen, "暂无数据，点击重试"));
        // The retry gets a non-JSON reply and must leave the page empty without crashing.
        backend.on("specialistInfoAct", "speInfoDetailsT", p -> "维护中"); // not JSON: the page is left empty
        tap(screen, "暂无数据，点击重试");
        settle();
        Backend.reset(HttpUtil.BaseURL);
        SwipeRefreshLayout pull = a.findViewById(R.id.swipeRefreshLayout);
        // Setting the spinner and calling onRefresh acts as a swipe. The wait needs both the 3
        // rows and a stopped spinner.
        pull.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> a.findViewById(R.id.recyclerView) != null && count(a) == 3 && !pull.isRefreshing());
        assertEquals("王老师", ((TextView) a.findViewById(R.id.titleName)).getText().toString());
        // The pull uses speInfoDetails, not the speInfoDetailsT of the first load. With it
        // failing, the spinner must still stop and the 3 rows stay.
        breakOp("specialistInfoAct", "speInfoDetails");
        pull.setRefreshing(true);
        a.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(3, count(a));
    }

    @Test
    public void anExpertsPageShowsTheExpertAndTheComments() throws Exception {
        DoctorDetailActivity a = expertPage();
        assertEquals("王老师", ((TextView) a.findViewById(R.id.titleName)).getText().toString());
        // The header shows one seeded follower.
        assertEquals("粉丝：1人", ((TextView) header(a, R.id.fun)).getText().toString());
        assertEquals("王老师很耐心，建议很实用。", ((TextView) row(a.findViewById(R.id.recyclerView), 1)
                .findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void followingNeedsALoginThenCountsAndAnUnfollowIsReportedBack() throws Exception {
        DoctorDetailActivity a = expertPage();
        // As a guest, the follow only shows the login toast.
        header(a, R.id.focus).performClick();
        assertEquals("请登录", toast());
        login("ex_new");
        header(a, R.id.focus).performClick();
        waitFor(() -> "关注成功".equals(toast()));
        // Following raises the count from 1 to 2 and shows the points bonus of 2.
        assertEquals("粉丝：2人", ((TextView) header(a, R.id.fun)).getText().toString());
        assertEquals("积分+2", ((TextView) a.findViewById(R.id.tv_jifen_info)).getText().toString());
        // The second tap unfollows, and leaving then reports RESULT_OK.
        header(a, R.id.focus).performClick();
        waitFor(() -> "关注".contentEquals(((TextView) header(a, R.id.focus)).getText()));
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void chattingKeepsTheExpertsNameAndOpensTheChat() throws Exception {
        login("ex_stu");
        DoctorDetailActivity a = expertPage();
        header(a, R.id.chat_rel).performClick();
        // The chat opens only after a later step, so the test polls peekNextStartedActivity, which
        // leaves the intent in place for getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The chat id is the expert's login name, and the expert is also stored in the local user
        // database.
        assertEquals("qa_expert", next.getStringExtra("userId"));
        assertNotNull(new UserDataBaseService(a).find("qa_expert"));
    }

    @Test
    public void bookingWithoutACompleteProfileOffersThePersonalInfo() throws Exception {
        login("ex_new");
        DoctorDetailActivity a = expertPage();
        // ex_new lacks a complete profile, so booking shows a dialog whose right button leads to
        // PersonInfoActivity.
        header(a, R.id.order_rel).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.right).performClick();
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreeSlotIsBookedOnceAndATakenOneCantBeChosen() throws Exception {
        login("ex_stu");
        Intent i = new Intent().putExtra("userId", 1).putExtra("name", "王老师");
        AppointmentActivity a = Robolectric.buildActivity(AppointmentActivity.class, i).setup().get();
        ListView slots = a.findViewById(R.id.listView);
        waitFor(() -> slots.getAdapter().getCount() == 4);
        // Slot 0 is expired, checked after a parcel round trip of AppointmentBean.
        assertEquals("yes", parcelled((AppointmentBean) slots.getAdapter().getItem(0), AppointmentBean.CREATOR).getIsExpired());
        // Position 1 is not chosen by the click, so submit asks for a time. Position 2 can be
        // chosen and is booked.
        slots.performItemClick(null, 1, 1);
        a.findViewById(R.id.submit).performClick();
        assertEquals("请选择预约时间", toast());
        slots.performItemClick(null, 2, 2);
        a.findViewById(R.id.submit).performClick();
        waitFor(a::isFinishing);
        // The result intent carries the points prompt "+10" for the opening screen.
        assertEquals("+10", shadowOf(a).getResultIntent().getStringExtra("prompt"));
        // On the server, slot 3 is full and slot 1 expired for any user.
        assertEquals("该时段已约满", call("specialistInfoAct", "operate", "saveAppointment", "id", "3",
                "speInfoId", "1", "loginName", "ex_new").getString("msg"));
        assertEquals("该时段已过期", call("specialistInfoAct", "operate", "saveAppointment", "id", "1",
                "speInfoId", "1", "loginName", "ex_new").getString("msg"));
    }

    @Test
    public void ratingAConsultationNeedsAllFourScores() throws Exception {
        login("ex_stu");
        // These extras name consultation 3 as the one to rate.
        Intent i = new Intent().putExtra("id", 3).putExtra("iszixun", true).putExtra("pos", 0)
                .putExtra("headImg", "").putExtra("name", "刘老师");
        CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class, i).setup().get();
        // Each click sets one of four scores. With the fourth unset, send only toasts; with all
        // four set, the screen finishes and reports isChange.
        a.findViewById(R.id.coment1dot5).performClick();
        a.findViewById(R.id.coment2dot4).performClick();
        a.findViewById(R.id.coment3dot5).performClick();
        a.findViewById(R.id.send).performClick();
        assertEquals("请对医生进行综合评分", toast());
        a.findViewById(R.id.coment4dot3).performClick();
        a.findViewById(R.id.send).performClick();
        waitFor(a::isFinishing);
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isChange", false));
    }

    /** The list of a tab of a tabbed screen, once the tab's page exists. */
    private static RecyclerView tab(Activity a, int i) {
        // Returns null while that page's fragment has no view yet, so callers wait on a non-null
        // result.
        View page = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.easy_vp)).getAdapter()).getItem(i).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerView);
    }

    @Test
    public void myCommentsOnExpertsAndTestsOpenTheirEdits() throws Exception {
        login("ex_stu");
        MyCommentActivity m = Robolectric.setupActivity(MyCommentActivity.class);
        // Tab 0 holds comments on experts and tab 1 comments on tests.
        waitFor(() -> tab(m, 0) != null && tab(m, 0).getAdapter().getItemCount() == 1);
        row(tab(m, 0), 0).performClick();
        CommentDetailActivity a = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        waitFor(() -> "王老师很耐心，建议很实用。".contentEquals(((TextView) a.findViewById(R.id.content)).getText()));
        login("ts_stu2");
        MyCommentActivity t = Robolectric.setupActivity(MyCommentActivity.class);
        waitFor(() -> tab(t, 1) != null && tab(t, 1).getAdapter().getItemCount() == 1);
        row(tab(t, 1), 0).performClick();
        // ts_stu2 has one test comment, whose row passes its text as the content extra.
        assertEquals("挺准的，最近确实很轻松。", shadowOf(t).getNextStartedActivity().getStringExtra("content"));
    }

    /** A comment reloaded without a rating shows no dots in the row that showed a rating. */
    @Test
    public void aCommentReloadedWithoutARatingShowsNoDots() throws Exception {
        login("ex_stu");
        ActivityController<MyCommentActivity> c = Robolectric.buildActivity(MyCommentActivity.class).setup();
        MyCommentActivity m = c.get();
        waitFor(() -> tab(m, 0) != null && tab(m, 0).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(tab(m, 0), 0).findViewById(R.id.dot4).getVisibility());
        // Editing the stored comment and then pausing and resuming reloads the list. An empty
        // comprehensive score must hide the dots the same row showed before.
        JsonObject mine = backend.db.find("speComments", "commentId", 2);
        mine.addProperty("comprehensive", "");
        mine.addProperty("content", "没有打分");
        c.pause().resume();
        waitFor(() -> "没有打分".contentEquals(((TextView) row(tab(m, 0), 0).findViewById(R.id.content)).getText()));
        assertEquals(View.INVISIBLE, row(tab(m, 0), 0).findViewById(R.id.dot1).getVisibility());
    }

    /** A refused pull of my comments stops the spinner on both tabs, and their next pages still load. */
    @Test
    public void aRefusedPullOfMyCommentsStopsTheSpinnerAndPagingGoesOn() throws Exception {
        login("ex_stu");
        // Extra expert and test comments let both tabs fill 10 rows and have a second page.
        copies(backend, "speComments", "commentId", 2, 9);
        copies(backend, "formComments", "id", 2, 10, "loginName", "ex_stu");
        MyCommentActivity m = Robolectric.setupActivity(MyCommentActivity.class);
        waitFor(() -> tab(m, 0).getAdapter().getItemCount() == 10 && tab(m, 1).getAdapter().getItemCount() == 10);
        settle();
        // myComments serves both tabs, so the record ends as [1, 2, 1, 2]: pull then scroll for
        // tab 0, then the same for tab 1.
        java.util.List<String> asked = refused(backend, "personInfoAct", "myComments");
        for (int i = 0; i < 2; i++) {
            pull(tab(m, i));
            settle();
            assertFalse(turning(tab(m, i)));
            scrollDown(tab(m, i));
            settle();
        }
        assertEquals("[1, 2, 1, 2]", asked.toString());
    }

    @Test
    public void myFollowsListExpertsAndGroups() throws Exception {
        login("ex_stu");
        MyFocusActivity m = Robolectric.setupActivity(MyFocusActivity.class);
        // ex_stu follows one expert, and ev_stu2's AttentionActivity lists one entry.
        waitFor(() -> tab(m, 0) != null && tab(m, 0).getAdapter().getItemCount() == 1);
        login("ev_stu2");
        AttentionActivity a = Robolectric.setupActivity(AttentionActivity.class);
        waitFor(() -> count(a) == 1);
    }

    /** My follows of ex_stu, who follows 王老师 and the group 东湖大学心理协会, once both tabs are loaded. */
    private MyFocusActivity myFollows() throws Exception {
        // Following group 1 first gives tab 1 a row; tab 0 holds the seeded expert follow.
        call("adminInfoAct", "operate", "attAssociation", "associationId", "1", "loginName", "ex_stu");
        login("ex_stu");
        MyFocusActivity m = Robolectric.setupActivity(MyFocusActivity.class);
        waitFor(() -> tab(m, 1) != null && tab(m, 0).getAdapter().getItemCount() == 1
                && tab(m, 1).getAdapter().getItemCount() == 1);
        return m;
    }

    /** Pulls both lists of my follows down in turn and waits for each spinner to stop. */
    private static void refresh(MyFocusActivity m) throws Exception {
        for (int t = 0; t < 2; t++) {
            RecyclerView list = tab(m, t);
            pull(list);
            waitFor(() -> !turning(list));
        }
    }

    /** Refreshing my follows stops the spinners, also on later refreshes that the server refuses or fails. */
    @Test
    public void refreshingMyFollowsStopsTheSpinnersAlsoWhenRefusedOrFailed() throws Exception {
        MyFocusActivity m = myFollows();
        refresh(m);
        // Backend.fail builds a refusal reply, and breakOp below makes the request fail outright.
        // Each refresh must still stop both spinners.
        backend.on("personInfoAct", "myAttention", p -> Backend.fail("0", "系统繁忙"));
        refresh(m);
        breakOp("personInfoAct", "myAttention");
        refresh(m);
    }

    /** An unfollow reported back drops the opened row, also when a refresh reordered the list meanwhile. */
    @Test
    public void anUnfollowDropsTheOpenedRowAfterARefreshReorderedTheList() throws Exception {
        MyFocusActivity m = myFollows();
        // Adds a second expert follow and a second group follow on the server only.
        call("specialistInfoAct", "operate", "followSpeInfo", "speInfoId", "2", "loginName", "ex_stu");
        call("adminInfoAct", "operate", "attAssociation", "associationId", "2", "loginName", "ex_stu");
        for (int t = 0; t < 2; t++) {
            RecyclerView list = tab(m, t);
            pull(list);
            // Row 0 is opened before the reload lands. The reload then brings 2 rows in a new
            // order, and the RESULT_OK must drop the row that was opened, not whatever now sits at
            // its position.
            row(list, 0).performClick();
            waitFor(() -> list.getAdapter().getItemCount() == 2);
            shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
        assertEquals("刘老师", ((TextView) row(tab(m, 0), 0).findViewById(R.id.name)).getText().toString());
        assertEquals("阳光读书会", ((TextView) row(tab(m, 1), 0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anEditedRatingShowsOnTheExpertsPage() throws Exception {
        // Order 3 can be rated once; the second save is refused.
        assertEquals("1", call("specialistInfoAct", "operate", "saveComment", "orderId", "3", "quality", "5",
                "professional", "4", "attitude", "5", "comprehensive", "3", "content", "很专业").getString("code"));
        assertEquals("您已评价过了", call("specialistInfoAct", "operate", "saveComment", "orderId", "3", "quality", "5",
                "professional", "4", "attitude", "5", "comprehensive", "3", "content", "").getString("msg"));
        JSONObject mine = call("personInfoAct", "operate", "myComments", "flag", "1", "pageNo", "1", "pageSize", "10",
                "loginName", "ex_stu").getJSONArray("consultComments").getJSONObject(0);
        assertEquals("刘老师", mine.getString("speName"));
        // updateComment takes commentsId, the commentId read from my comments, and sets the scores
        // to 2, 2, 2 and 1.
        call("personInfoAct", "operate", "updateComment", "commentsId", mine.getString("commentId"), "quality", "2",
                "professional", "2", "attitude", "2", "comprehensive", "1", "content", "改了");
        JSONObject c = call("specialistInfoAct", "operate", "speInfoDetails", "speInfoId", "2", "pageNo", "1",
                "pageSize", "10", "loginName", "").getJSONArray("consultCommentsBeans").getJSONObject(0);
        // commentItem follows the edited comprehensive score of 1, and the content follows the
        // edit.
        assertEquals("1", c.getString("commentItem"));
        assertEquals("改了", c.getString("content"));
    }
}
