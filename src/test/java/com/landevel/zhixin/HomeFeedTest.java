/*
 * Drives MainActivity's home screen under Robolectric against the backend replacement, covering
 * the feed tabs, the banner, the slot point, the entry buttons, the collected list, and leaving
 * the screen while requests are still pending. The helpers build on one another: home() starts the
 * activity and waits for tab 0 to hold six rows, list() and count() reach into the
 * StickHeaderViewPager's page fragments to read each tab's RecyclerView, row() waits until a
 * position is bound, and started() takes the next started intent and checks where it goes. The
 * static call() sends a request straight to the backend through HttpUtil, and the other test
 * classes import it to read or change server state without a screen.
 */
package com.landevel.zhixin;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevel.zhixin.activity.*;
import com.landevel.zhixin.entity.ReadHeart;
import com.landevel.zhixin.fragment.WeiboFragment;
import com.landevel.zhixin.util.HttpUtil;
import com.library.StickHeaderRecyclerViewFragment;
import com.library.StickHeaderViewPager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import server.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Home feed: the feed and its type tabs, the banner, the slot point, the entries, the collected list. */
public class HomeFeedTest extends AppTest {

    /**
     * Runs the activity through its full setup and waits until the first tab's adapter reports six
     * items, so every test starts with the first page loaded. A different number of served
     * questions would leave it waiting.
     */
    private MainActivity home() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count(a, 0) == 6); // the header row and 5 questions
        return a;
    }

    private static RecyclerView list(MainActivity a, int tab) {
        // Right after setup the pager adapter can still be unset. A null adapter then yields a
        // null list, where calling getItem would throw.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((StickHeaderViewPager) a.findViewById(R.id.shvp_content)).getViewPager().getAdapter();
        return pages == null ? null : ((StickHeaderRecyclerViewFragment) pages.getItem(tab)).getScrollView();
    }

    private static int count(MainActivity a, int tab) {
        // Returns -1 while the list or its adapter is missing. That value never equals an expected
        // count, so waitFor conditions built on it stay false until loading finishes. Each list()
        // call looks the view up again.
        return list(a, tab) == null || list(a, tab).getAdapter() == null ? -1 : list(a, tab).getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) throws Exception {
        // A view holder exists only after the position has been laid out, so it can be null at
        // first. Waiting first keeps the dereference below from failing.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(MainActivity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls check
        // successive launches in the order they happened.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static JSONObject call(String act, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key/value pairs, so call("x", "operate", "login") builds
        // {operate=login}. A repeated key keeps its last value, and an odd count throws on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        // The act name becomes the path: "indexAct" gives Url + "indexAct.htm?". The answer is
        // parsed as a JSON object, so an answer that is not JSON throws JSONException.
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + act + ".htm?", map));
    }

    @Test
    public void browseTheFeedAndItsTypeTabsAndOpenAQuestion() throws Exception {
        MainActivity a = home();
        // A count of 2 on tab index 3 is one header row plus one question, the same
        // header-plus-rows counting as on tab 0.
        waitFor(() -> count(a, 3) == 2); // type 3 "人际": one question
        // Position 1 is the first row after the header. Its detail screen receives the question id
        // as the int extra "id".
        row(list(a, 0), 1).performClick();
        assertEquals(705, started(a, WeiboDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void theBannerPagesByItselfAndOpensItsArticle() throws Exception {
        MainActivity a = home();
        // The banner articles are fetched directly, so the expected ids and titles follow whatever
        // the backend serves.
        JSONArray banner = call("indexAct", "operate", "indexInfo").getJSONArray("articleBeans");
        // viewGroup holds one child per article, so when its count reaches the array length the
        // banner has been filled.
        waitFor(() -> ((LinearLayout) a.findViewById(R.id.viewGroup)).getChildCount() == banner.length());
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The ViewPager keeps neighbouring pages as children. Only the child whose left edge
        // equals the current scroll offset is on screen, and only that one is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        }
        ReadHeart article = started(a, ReadHeartDetailActivity.class).getParcelableExtra("readHeart");
        assertEquals(banner.getJSONObject(0).getInt("id"), article.getId());
        // Idling the main looper for 3.1 seconds lets the banner's delayed step run. The title
        // then shows the second article.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(banner.getJSONObject(1).getString("articleTitle"), ((TextView) a.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theSlotPointOpensTheBarrageWall() throws Exception {
        MainActivity a = home();
        // The slot label is filled from the home answer before the button is pressed. The same
        // name is sent to BarrageActivity as "slotName", together with the id.
        assertEquals("期末考试", ((TextView) a.findViewById(R.id.barrage)).getText().toString());
        a.findViewById(R.id.btn_barrage).performClick();
        Intent wall = started(a, BarrageActivity.class);
        assertEquals(1, wall.getIntExtra("id", 0));
        assertEquals("期末考试", wall.getStringExtra("slotName"));
    }

    @Test
    public void theHomeEntriesAndPostingNeedsALogin() throws Exception {
        MainActivity a = home();
        // Before login, the post button only shows a toast and starts nothing. The three entries
        // below open their screens without a login.
        a.findViewById(R.id.sendWeibo).performClick();
        assertEquals("请登录", toast());
        a.findViewById(R.id.unreadLayout).performClick();
        started(a, ZhixinActivity.class);
        a.findViewById(R.id.zhixin).performClick();
        started(a, EnergyActivity.class);
        a.findViewById(R.id.readHeart).performClick();
        started(a, ReadHeartActivity.class);
        login("hp_stu");
        a.findViewById(R.id.sendWeibo).performClick();
        Intent ask = started(a, SendWeiboActivity.class);
        // The posting screen itself never runs, so the question is saved on the backend directly.
        // The refresh that follows the result then has a new row to find.
        call("qaAct", "operate", "saveQa", "loginName", "hp_stu", "qaType", "3", "qaTitle", "题", "qaContent", "内容");
        // -1 is Activity.RESULT_OK. The extras carry question type 3 and the prompt "+5", which
        // MainActivity shows in the points label.
        shadowOf(a).receiveResult(ask, -1, new Intent().putExtra("result", true).putExtra("type", 3).putExtra("prompt", "+5"));
        assertEquals("积分+5", ((TextView) a.findViewById(R.id.tv_jifen_info)).getText().toString());
        // Tab 0 grows from 6 to 7 rows and tab 3 from 2 to 3, so the result refreshed both the
        // full feed and the tab of the posted type.
        waitFor(() -> count(a, 0) == 7 && count(a, 3) == 3); // both tabs refreshed
    }

    /** Shows the user's collected questions on the home screen and taps cancel on the second one's long press. */
    private static WeiboFragment cancelSecondCollected(MainActivity a) throws Exception {
        // The fragment is built with argument 20 and added over the whole content view. commitNow
        // attaches it synchronously, so its list exists at once.
        WeiboFragment collected = WeiboFragment.newInstance(20);
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, collected).commitNow();
        // Waits for three items before long-pressing adapter position 1.
        waitFor(() -> collected.getScrollView().getAdapter().getItemCount() == 3);
        row(collected.getScrollView(), 1).performLongClick();
        // The long press shows a popup window. The latest popup is taken from the application
        // shadow, and its cancel button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btnCancelAttention).performClick();
        return collected;
    }

    @Test
    public void longPressCancelsACollectedQuestion() throws Exception {
        login("hp_stu");
        MainActivity a = home();
        WeiboFragment collected = cancelSecondCollected(a);
        // A successful cancel shows both the toast and the adapter shrinking from 3 items to 2.
        waitFor(() -> "取消收藏成功".equals(toast()) && collected.getScrollView().getAdapter().getItemCount() == 2);
    }

    /** Leaving the collected list before a cancel is answered keeps the app running, and the cancel is made. */
    @Test
    public void leavingBeforeACancelIsAnsweredIsSafe() throws Exception {
        login("hp_stu");
        MainActivity a = home();
        WeiboFragment collected = cancelSecondCollected(a);
        // The fragment is removed before the cancel request is answered. settle then lets the late
        // answer arrive with no fragment left to update.
        a.getSupportFragmentManager().beginTransaction().remove(collected).commitNow();
        settle();
        // The cancel still reaches the server: flag 1 of myCollection now lists one question.
        assertEquals(1, call("personInfoAct", "operate", "myCollection", "flag", "1", "loginName", "hp_stu").getJSONArray("qaUserBeans").length());
    }

    /** A pull answered without questions keeps the feed. */
    @Test
    public void aPullAnsweredWithoutQuestionsKeepsTheFeed() throws Exception {
        MainActivity a = home();
        // Settling first lets the initial load finish, so the failing handler answers only the
        // pull.
        settle();
        // From here on, indexInfo answers with code "0". After the pull, the feed must keep its
        // six rows.
        backend.on("indexAct", "indexInfo", p -> Backend.fail("0", "服务繁忙"));
        pull(a.findViewById(R.id.shvp_content));
        settle();
        assertEquals(6, count(a, 0));
    }

    /** Leaving the home screen before its first answer keeps the app running. */
    @Test
    public void leavingHomeBeforeItsFirstAnswerIsSafe() throws Exception {
        // The real first page is captured before the handler is replaced, then turned into a Gson
        // tree so the blocking handler can return it as is.
        Object index = new com.google.gson.JsonParser().parse(call("indexAct", "operate", "indexInfo", "pageNo", "1", "pageSize", "10").toString());
        CountDownLatch left = new CountDownLatch(1);
        // The handler blocks on the latch, so the activity's first request stays unanswered until
        // the activity is destroyed. countDown then releases it, and settle delivers the late
        // answer.
        backend.on("indexAct", "indexInfo", p -> {
            left.await();
            return index;
        });
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.pause().stop().destroy();
        left.countDown();
        settle();
    }

    /** Leaving home while the feed's next page is asked for keeps the app running. */
    @Test
    public void leavingWhileTheNextPageIsAskedForIsSafe() throws Exception {
        // After copies, tab 0 holds 11 rows, a header plus a full first page of ten, so scrolling
        // down asks for page 2.
        copies(backend, "qas", "qaId", 705, 5);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count(c.get(), 0) == 11);
        settle();
        StringBuffer asked = new StringBuffer();
        CountDownLatch left = new CountDownLatch(1);
        // This handler records each requested pageNo, holds its answer until the activity is gone,
        // and then returns an empty page.
        backend.on("indexAct", "indexInfo", p -> {
            asked.append(p.get("pageNo"));
            left.await();
            return Backend.ok("qaUserBeans", new com.google.gson.JsonArray());
        });
        scrollDown(list(c.get(), 0));
        c.pause().stop().destroy();
        left.countDown();
        settle();
        // Exactly "2" means one request was made, for the second page, and it was not repeated.
        assertEquals("2", asked.toString());
    }

    @Test
    public void myQuestionsAndTheOnesIAnsweredAndOtherCollectionKindsStayServed() throws Exception {
        // These operations are checked through call() only. myQa lists 704 first, myCyQa lists 701
        // first once the user has answered it, an empty loginName on myCollection is refused, and
        // flag 2 answers code "1".
        assertEquals(704, call("personInfoAct", "operate", "myQa", "loginName", "hp_stu").getJSONArray("qaUserBeans").getJSONObject(0).getInt("qaId"));
        call("qaAct", "operate", "saveAnswer", "qaId", "701", "loginName", "hp_stu", "answerContent", "早点睡");
        assertEquals(701, call("personInfoAct", "operate", "myCyQa", "loginName", "hp_stu").getJSONArray("qaUserBeans").getJSONObject(0).getInt("qaId"));
        assertEquals("请先登录", call("personInfoAct", "operate", "myCollection", "flag", "1", "loginName", "").getString("msg"));
        assertEquals("1", call("personInfoAct", "operate", "myCollection", "flag", "2", "loginName", "hp_stu").getString("code"));
    }
}
