package com.landevel.zhixin;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.util.HttpUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        backend = Backend.reset(HttpUtil.BaseURL);
    }

    /** Makes the backend answer this operation with a service error (HTTP 500) until the next test. */
    protected void breakOp(String act, String operate) {
        backend.on(act, operate, p -> {
            throw new Exception("the service is down");
        });
    }

    /** Stores the session of a seeded user as a login does. */
    protected void login(String loginName) {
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
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Runs the main looper until the condition holds (a condition that throws, on a screen still loading,
     * does not hold yet); fails after 10 seconds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException last = null;
            try {
                if (condition.call()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not get there in time", last);
            }
            Thread.sleep(20);
        }
    }

    /** Lets the screens' pending loads finish. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
