/*
 * Before each test the backend is reset at HttpUtil.BaseURL and kept in backend, so subclasses can
 * add seed rows, replace single operations through backend.on, or read its db afterwards. login
 * writes a seeded user's fields into DemoApplication. waitFor and settle let the main looper
 * deliver the answers of requests the screens make. Operation overrides last until the next reset.
 */
package com.landevel.zhixin;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.util.HttpUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the backend replacement runs with its seed data, and the screens' background
 * loads are waited for by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // Runs before every test, so overrides and rows added by one test never reach the next.
        backend = Backend.reset(HttpUtil.BaseURL);
    }

    /** Makes the backend answer this operation with a service error (HTTP 500) until the next test. */
    protected void breakOp(String act, String operate) {
        // The handler throws on every call, so each request to this act and operate fails until
        // the backend is reset.
        backend.on(act, operate, p -> {
            throw new Exception("the service is down");
        });
    }

    /** Stores the session of a seeded user as a login does. */
    protected void login(String loginName) {
        // The seed must hold this user and its userType, or getAsInt fails; the string fields fall
        // back to empty and the two flags to false when they are missing.
        JsonObject u = backend.db.user(loginName);
        DemoApplication app = DemoApplication.getInstance();
        app.setUserName(loginName);
        app.setUserType(u.get("userType").getAsInt());
        app.setNickName(str(u, "nickName"));
        app.setHeadImg(str(u, "headImg"));
        app.setReferralCode(str(u, "referrer"));
        app.setIsComplete(u.has("isComplete") && u.get("isComplete").getAsBoolean());
        app.setIsExam(u.has("isExam") && u.get("isExam").getAsBoolean());
    }

    private static String str(JsonObject o, String key) {
        // Missing keys and JSON nulls both become "", so the session setters never receive null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Runs the main looper until the condition holds (a condition that throws, on a screen still loading,
     * does not hold yet); fails after 10 seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses real time, not looper time, because the condition may wait on work
        // done off the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so answers already posted to the main thread reach the
            // screen first.
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException last = null;
            try {
                // Only RuntimeExceptions count as "not yet". A checked exception from the
                // condition ends the wait at once, and the last runtime exception becomes the
                // cause of the timeout error.
                if (condition.call()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time", last);
            }
            // The pause gives pending requests time to answer before the next idle.
            Thread.sleep(20);
        }
    }

    /** Lets the screens' pending loads finish. */
    protected static void settle() throws Exception {
        // About half a second in 25 rounds of idle plus a 20 ms pause, then one more idle for
        // whatever the last pause brought in; used where there is no condition to wait for.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list (or the pull layout itself) down as a finger does: the spinner turns and the refresh runs. */
    protected static void pull(View list) {
        // Accepts either the SwipeRefreshLayout itself or a list whose direct parent is one.
        SwipeRefreshLayout s = (SwipeRefreshLayout) (list instanceof SwipeRefreshLayout ? list : list.getParent());
        s.setRefreshing(true);
        // setRefreshing(true) shows the spinner without calling the listener, so the private
        // mListener field is read and called directly, as a real drag would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(s, "mListener").onRefresh();
    }

    /** Whether the list's pull layout still shows its spinner. */
    protected static boolean turning(View list) {
        // Here the list's direct parent must be the SwipeRefreshLayout.
        return ((SwipeRefreshLayout) list.getParent()).isRefreshing();
    }

    /** Scrolls the list to its last row and lets it come to rest. */
    protected static void scrollDown(RecyclerView list) {
        // Advances the main looper's clock by two seconds so the smooth scroll can finish.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Adds n copies of a seeded row, each with its own id (101, 102, …) and the given fields. */
    protected static void copies(Backend backend, String table, String idField, int id, int n, String... kv) {
        for (int i = 1; i <= n; i++) {
            // The source row is deep-copied, so changes to each copy leave the seed row and the
            // other copies untouched.
            JsonObject c = backend.db.find(table, idField, id).deepCopy();
            c.addProperty(idField, 100 + i);
            // kv is read as field, value pairs, and an unpaired last key is ignored. For example,
            // copies(backend, "articles", "id", 3, 9) makes ids 101 to 109 with no field
            // overridden.
            for (int k = 0; k + 1 < kv.length; k += 2) c.addProperty(kv[k], kv[k + 1]);
            backend.db.insert(table, c);
        }
    }

    /** Makes the operation refuse every page (code "0"); answers the pages asked for since. */
    protected static List<String> refused(Backend backend, String act, String operate) {
        // Synchronized, since the backend handler adds to it as requests arrive while the test may
        // be reading it.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        backend.on(act, operate, p -> {
            asked.add(p.get("pageNo"));
            // Answers with code "0" instead of throwing, so the request itself succeeds and the
            // screen sees a refusal.
            return Backend.fail("0", "暂不可用");
        });
        return asked;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
