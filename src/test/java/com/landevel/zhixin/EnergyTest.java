/*
 * Drives the energy-topic screens under Robolectric against the test backend, and checks the
 * topicAct.htm rules through direct HTTP calls. The static helpers from EventsTest supply the HTTP
 * call, the fragment list lookup and the row lookup. Here, topic and comments wrap that call for
 * this act, and open builds the detail screen and waits until the expected rows are bound. UI
 * tests click views, wait on the adapter or on server state, and then check toasts, started
 * intents or JSON fields. The login that a test sets first decides which comments count as one's
 * own and whether posting is allowed.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.landevel.zhixin.activity.DoctorDetailActivity;
import com.landevel.zhixin.activity.EnergyActivity;
import com.landevel.zhixin.activity.EnergyDetailActivity;
import com.landevel.zhixin.activity.ReplyAct;
import com.landevel.zhixin.activity.SendTopicActivity;
import com.landevel.zhixin.fragment.EnergyFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.landevel.zhixin.EventsTest.list;
import static com.landevel.zhixin.EventsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Energy topics: the topic lists, a topic with its comments, posting a topic; and the topicAct.htm
 * rules they rest on. */
public class EnergyTest extends AppTest {

    /**
     * Passes the key/value pairs in order to EventsTest.call, so kv must have an even length. The
     * result is the parsed JSON reply of topicAct.htm.
     */
    private static JSONObject topic(String... kv) throws Exception {
        return EventsTest.call("topicAct", kv);
    }

    /**
     * Reads page 1, up to 10 comments, of a topic; an empty loginName asks as a guest. The tests
     * pair comment i with list row i + 1, because row 0 is the topic itself.
     */
    private static JSONArray comments(String topicId, String loginName) throws Exception {
        return topic("operate", "topicDetails", "topicId", topicId, "pageNo", "1", "pageSize", "10", "loginName", loginName)
                .getJSONArray("topicCommentBean");
    }

    /**
     * The cast is unchecked, so id must name a TextView inside row; a missing view makes getText
     * throw NullPointerException.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits for both the count and a bound holder at the last position, because the adapter can
     * report rows before RecyclerView has laid them out, and row returns null until then. rows
     * must be at least 1.
     */
    private static EnergyDetailActivity open(int id, int rows) throws Exception {
        EnergyDetailActivity d = Robolectric.buildActivity(EnergyDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> ((RecyclerView) d.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == rows
                && row((RecyclerView) d.findViewById(R.id.recyclerView), rows - 1) != null);
        return d;
    }

    @Test
    public void hotTopicsOpenATopicAndPostingNeedsALogin() throws Exception {
        // No login here, so the list loads as a guest and the post button later answers with the
        // login toast.
        EnergyActivity a = Robolectric.setupActivity(EnergyActivity.class);
        // Waiting for a bound row 1 ensures row 0 is laid out and clickable.
        waitFor(() -> list(a, EnergyFragment.class) != null && row(list(a, EnergyFragment.class), 1) != null);
        RecyclerView hot = list(a, EnergyFragment.class);
        assertEquals("考试周怎么减压？", text(row(hot, 0), R.id.title));
        row(hot, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EnergyDetailActivity.class.getName(), open.getComponent().getClassName());
        // The topic id travels as the int extra "id", with 0 as the default, so a missing extra
        // fails this check.
        assertEquals(1, open.getIntExtra("id", 0));
        a.findViewById(R.id.sendTopic).performClick();
        assertEquals("请登录", toast());
    }

    /** A refused pull of the topics stops the spinner and keeps the rows, and the next page still loads. */
    @Test
    public void aRefusedPullOfTheTopicsStopsTheSpinnerAndPagingGoesOn() throws Exception {
        // Adds topic rows to the backend so that the first page reaches the 10 rows the wait below
        // expects and a second page exists.
        copies(backend, "topics", "topicId", 2, 8);
        EnergyActivity a = Robolectric.setupActivity(EnergyActivity.class);
        waitFor(() -> list(a, EnergyFragment.class).getAdapter().getItemCount() == 10);
        settle();
        // From here on showTopics is refused. The recorded list must end as [1, 2]: page 1 from
        // the pull, then page 2 from the scroll.
        java.util.List<String> asked = refused(backend, "topicAct", "showTopics");
        pull(list(a, EnergyFragment.class));
        settle();
        // A refusal must still end the refresh spinner and leave the 10 loaded rows in place.
        assertFalse(turning(list(a, EnergyFragment.class)));
        assertEquals(10, list(a, EnergyFragment.class).getAdapter().getItemCount());
        scrollDown(list(a, EnergyFragment.class));
        settle();
        assertEquals("[1, 2]", asked.toString());
    }

    @Test
    public void aTopicIsCommentedRepliedAndACommentLikedOnce() throws Exception {
        // The seed has ev_stu2 already liking the comment at row 3, which the repeated-like check
        // below relies on.
        login("ev_stu2");
        // Topic 1 starts with 3 rows: the topic header and two comments.
        EnergyDetailActivity d = open(1, 3);
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.recyclerView);
        assertEquals("考试周怎么减压？", text(row(rv, 0), R.id.title));
        ((EditText) d.findViewById(R.id.editContent)).setText("听音乐");
        d.findViewById(R.id.send).performClick();
        // Sending adds one comment, so 3 rows become 4, and the new comment appears first, at row
        // 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && row(rv, 1) != null);
        assertEquals("听音乐", text(row(rv, 1), R.id.content));
        // Tapping reply on row 2 makes the next send a reply to that comment. The server check
        // reads it as the single reply under comment index 1.
        row(rv, 2).findViewById(R.id.reply).performClick();
        ((EditText) d.findViewById(R.id.editContent)).setText("跑步好");
        d.findViewById(R.id.send).performClick();
        waitFor(() -> comments("1", "").getJSONObject(1).getJSONArray("twotopicCommentsBean").length() == 1);
        // This comment has no likes yet, so one like shows 1.
        row(rv, 2).findViewById(R.id.zan).performClick();
        waitFor(() -> text(row(rv, 2), R.id.zanText).equals("1"));
        // Row 3 may lie outside the laid-out area, so it is scrolled in and waited for before the
        // click.
        rv.scrollToPosition(3);
        waitFor(() -> row(rv, 3) != null);
        row(rv, 3).findViewById(R.id.zan).performClick(); // the expert's comment, liked by ev_stu2 in the seed
        assertEquals("您已经赞过了", toast());
        // The commenter's icon opens the expert page with speInfoId passed as a String, unlike the
        // int id used for topics.
        row(rv, 3).findViewById(R.id.icon).performClick();
        Intent expert = shadowOf(d).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals("1", expert.getStringExtra("speInfoId"));
    }

    @Test
    public void ownCommentIsEditedThroughReplyActAndDeletedAfterConfirming() throws Exception {
        login("ev_stu");
        EnergyDetailActivity d = open(1, 3);
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.recyclerView);
        // This first click must start nothing; otherwise getNextStartedActivity below would return
        // its intent instead of the edit.
        row(rv, 2).findViewById(R.id.repalContent).performClick(); // not one's own: nothing
        row(rv, 1).findViewById(R.id.repalContent).performClick();
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals(ReplyAct.class.getName(), edit.getComponent().getClassName());
        assertEquals("我会去操场跑两圈。", edit.getStringExtra("content"));
        // Feeds the edited text back as ReplyAct's result. The row must then show the text without
        // the page being reopened.
        shadowOf(d).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", "我会去跑步。"));
        waitFor(() -> text(row(rv, 1), R.id.content).equals("我会去跑步。"));
        // The long press asks for confirmation, and only the positive button deletes. The rows
        // then drop from 3 to 2, and the server keeps one comment.
        row(rv, 1).findViewById(R.id.repalContent).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(1, comments("1", "").length());
    }

    @Test
    public void aPostedTopicIsListedOnReturn() throws Exception {
        login("ev_expert");
        EnergyActivity expert = Robolectric.setupActivity(EnergyActivity.class);
        expert.findViewById(R.id.sendTopic).performClick();
        // The expert account is refused with a toast when it tries to post a topic.
        assertEquals("只有普通用户可以发话题", toast());
        login("ev_stu");
        ActivityController<EnergyActivity> c = Robolectric.buildActivity(EnergyActivity.class).setup();
        c.get().findViewById(R.id.sendTopic).performClick();
        assertEquals(SendTopicActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // The list screen is paused while SendTopicActivity runs and resumed after it finishes;
        // the resumed list is then expected to hold 3 topics.
        c.pause();
        SendTopicActivity s = Robolectric.setupActivity(SendTopicActivity.class);
        s.findViewById(R.id.send).performClick();
        // With an empty name, sending only gets the name prompt toast, and the screen stays open.
        assertEquals("请输入话题名称", toast());
        ((EditText) s.findViewById(R.id.topicName)).setText("早起打卡");
        ((EditText) s.findViewById(R.id.topicDescription)).setText("每天七点前起床");
        s.findViewById(R.id.send).performClick();
        waitFor(s::isFinishing);
        c.resume();
        waitFor(() -> list(c.get(), EnergyFragment.class).getAdapter().getItemCount() == 3);
        // flag 2 lists the newest topic first, so the posted topic is at index 0. flag 1, further
        // down, is the hot order.
        assertEquals("早起打卡", topic("operate", "showTopics", "flag", "2", "pageNo", "1", "pageSize", "10")
                .getJSONArray("topicBean").getJSONObject(0).getString("topicName"));
    }

    @Test
    public void onlyOwnRepliesAreChangedAndLikesAndTopicsAreChecked() throws Exception {
        // A name made only of a space counts as empty.
        assertEquals("请输入话题名称", topic("operate", "saveTopic", "loginName", "ev_stu", "topicName", " ").getString("msg"));
        assertEquals("只有普通用户可以发话题", topic("operate", "saveTopic", "loginName", "ev_angel", "topicName", "t").getString("msg"));
        // flag 1 with replyId 1 edits reply 1, which ev_stu2 did not write.
        assertEquals("只能修改自己的评论", topic("operate", "updDelTopicReply", "flag", "1", "replyId", "1", "loginName", "ev_stu2").getString("msg"));
        assertEquals("您已经赞过了", topic("operate", "topicCommentPraise", "commentId", "1", "loginName", "ev_stu2").getString("msg"));
        // code "1" marks success.
        assertEquals("1", topic("operate", "saveTopicComment", "topicId", "2", "loginName", "ev_expert", "content", "好书").getString("code"));
        JSONObject c = comments("2", "").getJSONObject(0);
        // The expert's new comment comes first, with userType 20 and the expert's name; the seeded
        // comment follows with 21.
        assertEquals(20, c.getInt("userType"));
        assertEquals("李老师", c.getString("userName"));
        assertEquals(21, comments("2", "").getJSONObject(1).getInt("userType"));
        // hot: the topic with more comments and replies comes first, whatever its age
        assertEquals(1, topic("operate", "showTopics", "flag", "1", "pageNo", "1", "pageSize", "10").getJSONArray("topicBean").getJSONObject(0).getInt("topicId"));
    }
}
