/*
 * Drives the event, collection and interest-group screens under Robolectric, and checks
 * activityAct.htm and adminInfoAct.htm replies directly. It also holds package-level helpers that
 * EnergyTest reuses: call sends an operate request and parses the JSON, list finds a fragment's
 * RecyclerView, row returns a bound row or null, and text reads a TextView. UI tests wait for data
 * to arrive, click, confirm dialogs, and then check toasts, intents, result codes, or the per-user
 * flags read back through flags. Logins switch the user between steps, and ev_off is an account
 * the server turns away.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landevel.zhixin.activity.EventDetailActivity;
import com.landevel.zhixin.activity.EventGroupActivity;
import com.landevel.zhixin.activity.MyCollectionActivity;
import com.landevel.zhixin.activity.ReadHeartActivity;
import com.landevel.zhixin.fragment.EventFragment;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.view.dialog.AddEventDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events and interest groups: the list, an event's page (join, like, collect, share), my collected
 * events, the organiser's group; and the activityAct.htm / adminInfoAct.htm rules they rest on. */
public class EventsTest extends AppTest {

    /**
     * Turns alternating key/value arguments into a query map. An odd count makes kv[i + 1] throw
     * ArrayIndexOutOfBoundsException, and a repeated key keeps the later value.
     */
    static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // The URL is HttpUtil.Url, then the act, then ".htm?", so call("topicAct", ...) reaches
        // topicAct.htm. A reply that is not a JSON object throws JSONException.
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    /**
     * userPraiseInfo holds the per-user "yes"/"no" strings the tests compare, such as isJoin,
     * isPraise, isCollection and isEnd.
     */
    private static JSONObject flags(String id, String loginName) throws Exception {
        return call("activityAct", "operate", "activityDetails", "activityId", id, "loginName", loginName).getJSONObject("userPraiseInfo");
    }

    /**
     * Returns the list of the first fragment of that class, or null while none is attached.
     * getView is dereferenced without a check, so a matching fragment without a view throws.
     */
    static RecyclerView list(FragmentActivity a, Class<?> fragment) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    static View row(RecyclerView list, int position) {
        // Returns null until that position has a laid-out holder, which is why callers wait on a
        // non-null row and not on the item count alone.
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A non-empty personNum marks the event details as loaded. The controller is returned so that
     * tests can also deliver new intents.
     */
    private static ActivityController<EventDetailActivity> event(int id) throws Exception {
        ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("id", id)).setup();
        waitFor(() -> !text(c.get(), R.id.personNum).isEmpty());
        return c;
    }

    @Test
    public void eventsListOpensAnEvent() throws Exception {
        ReadHeartActivity a = Robolectric.setupActivity(ReadHeartActivity.class);
        // Row 2 being bound implies rows 0 and 1 are laid out.
        waitFor(() -> list(a, EventFragment.class) != null && row(list(a, EventFragment.class), 2) != null);
        assertEquals("东湖大学心理协会", ((TextView) row(list(a, EventFragment.class), 0).findViewById(R.id.name)).getText().toString());
        row(list(a, EventFragment.class), 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());
        // The first row opens event 3, passed as an int extra.
        assertEquals(3, open.getIntExtra("id", 0));
    }

    /** A refused pull of the events stops the spinner and keeps the rows, and the next page still loads. */
    @Test
    public void aRefusedPullOfTheEventsStopsTheSpinnerAndPagingGoesOn() throws Exception {
        // Adds event rows so the first page reaches 10 and a second page exists.
        copies(backend, "activities", "activityId", 3, 7);
        ReadHeartActivity a = Robolectric.setupActivity(ReadHeartActivity.class);
        waitFor(() -> list(a, EventFragment.class).getAdapter().getItemCount() == 10);
        settle();
        // From here on showActivitys is refused; the record must end as [1, 2], page 1 from the
        // pull and page 2 from the scroll.
        List<String> asked = refused(backend, "activityAct", "showActivitys");
        pull(list(a, EventFragment.class));
        settle();
        assertFalse(turning(list(a, EventFragment.class)));
        assertEquals(10, list(a, EventFragment.class).getAdapter().getItemCount());
        scrollDown(list(a, EventFragment.class));
        settle();
        assertEquals("[1, 2]", asked.toString());
    }

    @Test
    public void joiningNeedsALoginAndAConfirmationAndClosesThePage() throws Exception {
        // Opened without a login, the join button only shows the login toast.
        EventDetailActivity guest = event(3).get();
        guest.findViewById(R.id.add).performClick();
        assertEquals("请登录", toast());
        login("ev_stu");
        // Event 2 is full, so its join button shows the full-event text.
        assertEquals("人数已满", text(event(2).get(), R.id.add));
        EventDetailActivity d = event(3).get();
        assertEquals("东湖徒步减压行", text(d, R.id.title));
        assertEquals("1", text(d, R.id.personNum));
        d.findViewById(R.id.add).performClick();
        // Confirming joins, and the AddEventDialog appears only after the reply, hence the wait.
        // The server count then goes from 1 to 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddEventDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        // The AddEventDialog button finishes the detail screen.
        assertTrue(d.isFinishing());
        assertEquals(2, call("activityAct", "operate", "activityDetails", "activityId", "3")
                .getJSONObject("activityInfoBean").getInt("currentCounts"));
        // ev_off gets the same confirmation, but the join is answered with the disabled-account
        // toast, which arrives later.
        login("ev_off");
        event(3).get().findViewById(R.id.add).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "您的账号已被禁用".equals(toast()));
    }

    @Test
    public void anEventIsLikedOnceAndCollected() throws Exception {
        login("ev_stu");
        EventDetailActivity d = event(3).get();
        // Event 3 has one like, so ev_stu's like shows 2, and a second tap is refused with a
        // toast.
        d.findViewById(R.id.zan).performClick();
        waitFor(() -> text(d, R.id.zanText).equals("2"));
        d.findViewById(R.id.zan).performClick();
        assertEquals("您已经赞过了", toast());
        // ev_stu has event 3 collected in the seed, so the label offers removal. One tap flips
        // both the label and the server flag to "no".
        assertEquals("取消收藏", text(d, R.id.collectText));
        d.findViewById(R.id.collect).performClick();
        waitFor(() -> text(d, R.id.collectText).equals("收藏"));
        assertEquals("no", flags("3", "ev_stu").getString("isCollection"));
        assertEquals("yes", flags("3", "ev_stu").getString("isPraise"));
    }

    @Test
    public void anEventIsSharedThroughTheStandIns() throws Exception {
        // Sharing needs no login.
        ActivityController<EventDetailActivity> c = event(3);
        c.get().findViewById(R.id.share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_weixin).performClick();
        assertTrue(shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));
        // The Weibo button also starts an activity. Its intent is handed back through newIntent,
        // and the detail screen then shows the success toast.
        share.findViewById(R.id.share_weibo).performClick();
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        assertEquals("分享成功", toast());
    }

    @Test
    public void aCollectedEventIsRemovedByALongPress() throws Exception {
        login("ev_stu");
        MyCollectionActivity a = Robolectric.setupActivity(MyCollectionActivity.class);
        ((ViewPager) a.findViewById(R.id.easy_vp)).setCurrentItem(2);
        waitFor(() -> list(a, EventFragment.class) != null && row(list(a, EventFragment.class), 1) != null);
        row(list(a, EventFragment.class), 0).performLongClick();
        // The long press opens a popup window, not a dialog, so it is found through the
        // application's shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCancelAttention).performClick();
        // The removal is answered later, so both the toast and the drop from 2 rows to 1 are
        // awaited.
        waitFor(() -> "取消收藏成功".equals(toast()) && list(a, EventFragment.class).getAdapter().getItemCount() == 1);
        assertEquals("no", flags("3", "ev_stu").getString("isCollection"));
    }

    /** Leaving my collection before a removal is answered keeps the app running, and the removal is made. */
    @Test
    public void leavingBeforeARemovalIsAnsweredIsSafe() throws Exception {
        login("ev_stu");
        ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.easy_vp)).setCurrentItem(2);
        waitFor(() -> list(c.get(), EventFragment.class) != null && row(list(c.get(), EventFragment.class), 1) != null);
        settle();
        row(list(c.get(), EventFragment.class), 0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnCancelAttention).performClick();
        // Destroying the screen before the reply arrives must not crash. settle then lets the
        // pending request finish, and the server flag shows the removal was made.
        c.pause().stop().destroy();
        settle();
        assertEquals("no", flags("3", "ev_stu").getString("isCollection"));
    }

    @Test
    public void theGroupIsFollowedAndAnUnfollowIsReportedBack() throws Exception {
        login("ev_stu");
        EventGroupActivity g = Robolectric.buildActivity(EventGroupActivity.class, new Intent().putExtra("id", 1)).setup().get();
        // The group starts with 2 followers; following raises this to 3 and flips the button
        // label.
        waitFor(() -> text(g, R.id.funs).equals("粉丝数：2人"));
        assertEquals("东湖大学心理协会", text(g, R.id.name));
        g.findViewById(R.id.focus).performClick();
        waitFor(() -> text(g, R.id.funs).equals("粉丝数：3人") && text(g, R.id.focus).equals("取消关注"));
        g.findViewById(R.id.focus).performClick();
        waitFor(() -> text(g, R.id.focus).equals("关注"));
        // After a follow and an unfollow, leaving sets RESULT_OK for the screen that opened the
        // group, and the server shows the user not following.
        g.back(null);
        assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
        assertEquals("no", call("adminInfoAct", "operate", "showAssociation", "associationId", "1", "loginName", "ev_stu").getString("isAttention"));
    }

    @Test
    public void joiningCountsTheUserAndEndedFullOrTwiceIsRefused() throws Exception {
        // Event 1 has ended, so the join is refused; event 3 then succeeds with code "1", and a
        // repeat is refused.
        assertEquals("活动已结束", call("activityAct", "operate", "joinActivity", "activityId", "1", "loginName", "ev_stu").getString("msg"));
        assertEquals("1", call("activityAct", "operate", "joinActivity", "activityId", "3", "loginName", "ev_stu").getString("code"));
        assertEquals("您已经报名了", call("activityAct", "operate", "joinActivity", "activityId", "3", "loginName", "ev_stu").getString("msg"));
        JSONObject d = call("activityAct", "operate", "activityDetails", "activityId", "3", "loginName", "ev_stu");
        // userImages lists the joined users: the seeded one plus ev_stu.
        assertEquals(2, d.getJSONArray("userImages").length());
        assertEquals("yes", d.getJSONObject("userPraiseInfo").getString("isJoin"));
        // An empty loginName still gets flags. isEnd depends on the event and isJoin on the user,
        // so ev_expert reads "no".
        assertEquals("yes", flags("1", "").getString("isEnd"));
        assertEquals("no", flags("3", "ev_expert").getString("isJoin"));
    }

    @Test
    public void descriptionPageIsBuiltFromTheActivity() throws Exception {
        Map<String, String> map = new HashMap<>();
        // activityDetailsd answers with an HTML page, not JSON, so the reply is read as a plain
        // string.
        map.put("operate", "activityDetailsd");
        map.put("activityId", "3");
        String html = HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
        assertTrue(html.contains("东湖徒步减压行") && html.contains("请穿运动鞋"));
    }
}
