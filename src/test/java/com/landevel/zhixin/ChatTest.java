/*
 * Robolectric tests that run the points, gold, lottery, system message, consultation and chat
 * screens against the backend stub that AppTest provides. Each test logs in a seeded user, starts
 * an activity, and uses waitFor to block until the activity's background load fills the views. It
 * then checks views, toasts, started intents, or server state read directly through call. Several
 * tests replace one server operation with backend.on or breakOp. Those tests exercise failure,
 * refusal and changed-data paths that the seeded data never produces.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.landevel.zhixin.activity.AddAccountActivity;
import com.landevel.zhixin.activity.AwardActivity;
import com.landevel.zhixin.activity.CommentDetailActivity;
import com.landevel.zhixin.activity.ConversationActivity;
import com.landevel.zhixin.activity.CreditsDetailActivity;
import com.landevel.zhixin.activity.LuckDrawDetailActivity;
import com.landevel.zhixin.activity.MessageActivity;
import com.landevel.zhixin.activity.MyCreditsActivity;
import com.landevel.zhixin.activity.MyGoldActivity;
import com.landevel.zhixin.activity.PensonalInfoAct;
import com.landevel.zhixin.activity.WithdrawDepositDetailActivity;
import com.landevel.zhixin.activity.ZhixinActivity;
import com.landevel.zhixin.entity.MyTagsBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.UserDataBaseService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import server.Backend;
import server.ChatOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points, gold, the lottery, system messages, consultations and chat. */
public class ChatTest extends AppTest {

    /**
     * Sends one server action the way the app does and parses the JSON reply. kv holds alternating
     * keys and values, so call("messageAct", "operate", "deleteMsg") posts {operate=deleteMsg}. An
     * odd count throws on kv[i + 1], and a repeated key keeps its last value.
     */
    private static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    /** Lays a list out so that its rows exist as child views. */
    private static View row(View list, int i) {
        // RecyclerView and ListView create child rows only in layout, so a fixed 480x1600 pass is
        // needed before getChildAt. The index counts laid-out children, not adapter positions.
        // Rows below 1600 pixels do not exist, and getChildAt returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return ((android.view.ViewGroup) list).getChildAt(i);
    }

    @Test
    public void pointsGrantedElsewhereStopAtTheDailyLimitAndShowWithTheRulesAndHistory() throws Exception {
        // addPoints returns the points actually granted. The second identical grant returns 0
        // because the daily limit for this reason is already used up.
        assertEquals(10, ChatOps.addPoints(backend.db, "chat_stu", 10, "预约咨询"));
        assertEquals(0, ChatOps.addPoints(backend.db, "chat_stu", 10, "预约咨询"));
        login("chat_stu");
        MyCreditsActivity a = Robolectric.setupActivity(MyCreditsActivity.class);
        TextView total = a.findViewById(R.id.tv_user_credish_count);
        // The seeded 35 points plus the one accepted grant of 10 give 45. This shows the capped
        // second grant added nothing.
        waitFor(() -> "45积分".contentEquals(total.getText()));
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        a.findViewById(R.id.tv_credish_detail).performClick();
        CreditsDetailActivity d = Robolectric.buildActivity(CreditsDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = d.findViewById(R.id.recyclerView);
        // The history holds four entries, and the newest grant, +10, is the top row.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals("+10", ((TextView) row(rows, 0).findViewById(R.id.tv_end)).getText().toString());
    }

    @Test
    public void withdrawalNeedsAnAccountAndLeavesTheBalance() throws Exception {
        login("chat_stu");
        MyGoldActivity a = Robolectric.setupActivity(MyGoldActivity.class);
        TextView gold = a.findViewById(R.id.tv_gold_count);
        RecyclerView accounts = a.findViewById(R.id.recyclerView);
        // The seeded balance is 120. Withdrawing 50 after picking an account must leave 70.
        waitFor(() -> "120金币".contentEquals(gold.getText()));
        ((EditText) a.findViewById(R.id.editGold)).setText("50");
        // With no account row selected, the tap only shows a toast and sends no request.
        a.findViewById(R.id.withdraw).performClick();
        assertEquals("请选择提现账户", toast());
        row(accounts, 0).performClick();
        a.findViewById(R.id.withdraw).performClick();
        waitFor(() -> "70金币".contentEquals(gold.getText()));
        // With 70 left, a direct request for 71 is refused. This shows the server checks the
        // balance itself, not only the screen.
        assertEquals("金币不足", call("personInfoAct", "operate", "withdraw", "accountId", "1", "gold", "71",
                "loginName", "chat_stu").getString("msg"));
        a.findViewById(R.id.tv_title_right).performClick();
        WithdrawDepositDetailActivity d = Robolectric.buildActivity(WithdrawDepositDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = d.findViewById(R.id.recyclerView);
        // The withdrawal list holds two entries, one of them the withdrawal of 50 made above.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }

    @Test
    public void addingAnAccountNeedsBothFields() throws Exception {
        login("chat_stu");
        AddAccountActivity a = Robolectric.setupActivity(AddAccountActivity.class);
        a.findViewById(R.id.BtnAlipay).performClick();
        ((EditText) a.findViewById(R.id.EditAccount)).setText("ali@x");
        // The account is filled but the name is empty, so confirm stops at a toast.
        a.findViewById(R.id.confirm).performClick();
        assertEquals("请输入昵称或真实姓名", toast());
        ((EditText) a.findViewById(R.id.EditName)).setText("林小聊");
        a.findViewById(R.id.confirm).performClick();
        waitFor(a::isFinishing);
        // Index 0 is the account already seeded for this user. The new Alipay account is appended
        // at index 1.
        assertEquals("支付宝", call("personInfoAct", "operate", "myGold", "loginName", "chat_stu")
                .getJSONArray("accountBean").getJSONObject(1).getString("type"));
    }

    /** A second tap on confirm while the first request runs sends no second account. */
    @Test
    public void confirmTappedTwiceSendsOneAccount() throws Exception {
        // The count sits in an array so that the handler lambda can change it.
        final int[] sent = {0};
        // Replaces the addAccount handler so each request reaching the server is counted.
        backend.on("personInfoAct", "addAccount", p -> {
            sent[0]++;
            return Backend.ok("msg", "添加成功");
        });
        login("chat_stu");
        AddAccountActivity a = Robolectric.setupActivity(AddAccountActivity.class);
        ((EditText) a.findViewById(R.id.EditAccount)).setText("wx_lin");
        ((EditText) a.findViewById(R.id.EditName)).setText("小聊");
        a.findViewById(R.id.confirm).performClick();
        a.findViewById(R.id.confirm).performClick();
        waitFor(a::isFinishing);
        // Lets pending work finish after the activity closes, so a late second request would still
        // be counted.
        settle();
        assertEquals(1, sent[0]);
    }

    @Test
    public void lotteryPageIsTheUsersAndPrizesAreListed() throws Exception {
        login("chat_stu");
        AwardActivity a = Robolectric.setupActivity(AwardActivity.class);
        String url = shadowOf((WebView) a.findViewById(R.id.wb_user_agreement)).getLastLoadedUrl();
        // The page URL names the logged-in user, and fetching it shows that user's 35 points.
        assertTrue(HttpUtil.getResult(url, new HashMap<String, String>()).contains("我的积分：35"));
        Map<String, String> draw = new HashMap<>();
        draw.put("draw", "1");
        // The same page for chat_teacher, asked to draw, reports too few points.
        assertTrue(HttpUtil.getResult(url.replace("chat_stu", "chat_teacher"), draw).contains("积分不足"));
        a.findViewById(R.id.im_title_right).performClick();
        LuckDrawDetailActivity d = Robolectric.buildActivity(LuckDrawDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = d.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }

    @Test
    public void longPressDeletesASystemMessage() throws Exception {
        login("chat_stu");
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0).performLongClick();
        // Confirming the long-press dialog deletes the top message. The count drops from 2 to 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Deleting msgId 3 again is refused as missing, so the removed row was message 3.
        assertEquals("消息不存在", call("messageAct", "operate", "deleteMsg", "msgId", "3", "loginName", "chat_stu").getString("msg"));
    }

    /** A refresh of the system messages that fails stops its spinner and offers a retry. */
    @Test
    public void failedMessageRefreshOffersARetry() throws Exception {
        login("chat_stu");
        MessageActivity a = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView rows = a.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Only the refresh operation is broken. The first load above has already succeeded.
        breakOp("messageAct", "unReadMessage");
        pull(rows);
        // Passes once the spinner has stopped and the empty-state retry text is on screen.
        waitFor(() -> !turning(rows) && StartTest.shows(a.getWindow().getDecorView(), "暂无数据，点击重试"));
    }

    /** ex_stu's consultations, once the two past appointments show. */
    private ConversationActivity myAppointments() throws Exception {
        login("ex_stu");
        ConversationActivity c = Robolectric.setupActivity(ConversationActivity.class);
        // recyclerView1 can be absent until the screen has built its list. The null check comes
        // first so the lookup cannot fail while waiting.
        waitFor(() -> c.findViewById(R.id.recyclerView1) != null
                && ((RecyclerView) c.findViewById(R.id.recyclerView1)).getAdapter().getItemCount() == 2);
        return c;
    }

    @Test
    public void myAppointmentsSplitUpcomingFromPastAndAPastOneOpensTheRating() throws Exception {
        // Booking slot 3 gives ex_stu one upcoming appointment next to the two past ones.
        call("specialistInfoAct", "operate", "saveAppointment", "id", "3", "speInfoId", "1", "loginName", "ex_stu");
        ConversationActivity c = myAppointments();
        assertEquals(1, ((RecyclerView) c.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        row(c.findViewById(R.id.recyclerView1), 0).performClick();
        Intent rate = shadowOf(c).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), rate.getComponent().getClassName());
        // Tapping a past appointment opens the rating screen with that order's id.
        assertEquals(3, rate.getIntExtra("id", 0));
    }

    /** A refreshed booking without a picture shows no other booking's picture in its row. */
    @Test
    public void aRefreshedBookingWithoutAPictureKeepsNoOldPicture() throws Exception {
        ConversationActivity c = myAppointments();
        SimpleDraweeView icon = row(c.findViewById(R.id.recyclerView1), 0).findViewById(R.id.icon);
        // The first past row starts out showing the seeded head picture.
        assertTrue(icon.getController().toString().contains("ex_head.png"));
        // The replacement row has a name and statuses but no picture field. A refresh must then
        // clear the picture left in the reused row view.
        JsonObject r = new JsonObject();
        r.addProperty("orderStatus", "2");
        r.addProperty("commentStatus", "2");
        r.addProperty("speName", "新老师");
        JsonArray rows = new JsonArray();
        rows.add(r);
        backend.on("personInfoAct", "myAppointment", p -> Backend.ok("myAppointments", rows));
        pull(c.findViewById(R.id.swipeRefreshLayout));
        // Waits until the new name shows, which proves the refreshed data has been bound.
        waitFor(() -> "新老师".contentEquals(((TextView) row(c.findViewById(R.id.recyclerView1), 0).findViewById(R.id.title)).getText()));
        assertFalse(((SimpleDraweeView) row(c.findViewById(R.id.recyclerView1), 0).findViewById(R.id.icon)).getController().toString().contains("ex_head.png"));
    }

    /** A refresh of my appointments stops its spinner, also a later one that the server refuses. */
    @Test
    public void refreshingMyAppointmentsStopsTheSpinnerAlsoWhenRefused() throws Exception {
        ConversationActivity c = myAppointments();
        SwipeRefreshLayout s = c.findViewById(R.id.swipeRefreshLayout);
        pull(s);
        waitFor(() -> !s.isRefreshing());
        // After a good refresh, the server now refuses. The spinner must stop on this path too.
        backend.on("personInfoAct", "myAppointment", p -> Backend.fail("0", "系统繁忙"));
        pull(s);
        waitFor(() -> !s.isRefreshing());
    }

    /** A rating reported back marks the rated order, also when a refresh moved it meanwhile. */
    @Test
    public void aRatingMarksTheRatedOrderAfterARefreshMovedIt() throws Exception {
        ConversationActivity c = myAppointments();
        RecyclerView past = c.findViewById(R.id.recyclerView1);
        // An order held meanwhile, which the refresh lists first.
        backend.db.insert("speOrders", JsonParser.parseString("{\"orderId\":5,\"slotId\":2,\"speInfoId\":1,"
                + "\"loginName\":\"ex_stu\",\"orderStatus\":\"2\",\"commentStatus\":\"1\"}").getAsJsonObject());
        // The refresh is started without waiting. The tap below still hits the old top row.
        pull(c.findViewById(R.id.swipeRefreshLayout));
        row(past, 0).performClick();
        // The refreshed list holds three orders, with order 5 first.
        waitFor(() -> past.getAdapter().getItemCount() == 3);
        // The result still carries the old position 0. The order it names now sits at row 1.
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("isChange", true).putExtra("pos", 0));
        row(past, 1).performClick();
        // The rated order, now at row 1, is marked and no longer opens a rating.
        assertNull(shadowOf(c).getNextStartedActivity());
        row(past, 0).performClick();
        // Order 5 at row 0 is not marked and still opens its rating.
        assertEquals(5, shadowOf(c).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void sentMessageShowsInTheChatAndTheConversationList() throws Exception {
        login("chat_stu");
        // Stores the display name for chat_teacher, which the chat shows as its title.
        new UserDataBaseService(DemoApplication.getInstance()).add("1402", "chat_teacher", "张老师", "");
        Intent intent = new Intent().putExtra("userId", "chat_teacher");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("张老师", ((TextView) chat.findViewById(R.id.titleName)).getText().toString());
        ListView messages = chat.findViewById(R.id.listView);
        int before = messages.getAdapter().getCount();
        chat.findViewById(R.id.send).performClick();
        // Sending empty text is refused with a toast, and the list is unchanged.
        assertEquals("请输入消息内容", toast());
        ((EditText) chat.findViewById(R.id.content)).setText("老师您好");
        chat.findViewById(R.id.send).performClick();
        // Checked right after the tap with no wait, so the sent message is added to the list at
        // once.
        assertEquals(before + 1, messages.getAdapter().getCount());
        ConversationActivity c = Robolectric.setupActivity(ConversationActivity.class);
        waitFor(() -> c.findViewById(R.id.listView) != null);
        ListView list = c.findViewById(R.id.listView);
        // The conversation with chat_teacher is listed first.
        assertEquals("chat_teacher", ((EMConversation) list.getAdapter().getItem(0)).conversationId());
    }

    @Test
    public void staffSeesTheUnreadStudentAndOpensTheArchiveFromTheChat() throws Exception {
        // The student sends through the chat client before the app logs in as the teacher. The
        // teacher therefore has an unread message waiting.
        EMClient.getInstance().login("chat_stu", "123456", null);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("老师好", "chat_teacher"));
        login("chat_teacher");
        ZhixinActivity z = Robolectric.setupActivity(ZhixinActivity.class);
        ListView list = z.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("chat_stu", ((MyTagsBean) list.getAdapter().getItem(0)).getLoginName());
        // The row is built by the adapter directly rather than laid out, and then its post area is
        // tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.myPostLayout).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(z).getNextStartedActivity()).setup().get();
        assertEquals("小聊", ((TextView) chat.findViewById(R.id.titleName)).getText().toString());
        chat.findViewById(R.id.archive).performClick();
        Intent archive = shadowOf(chat).getNextStartedActivity();
        assertEquals(PensonalInfoAct.class.getName(), archive.getComponent().getClassName());
        // The archive button opens the personal info screen for the chat partner, passing the
        // partner's login name.
        assertEquals("chat_stu", archive.getExtras().getString("loginName"));
    }
}
