/*
 * Checks the ways the app starts, under Robolectric against the backend kept by AppTest: the four
 * main tabs with the newest question in the home feed, every entry of the mine tab, and a push
 * notification click. It also holds shows, the view-tree search that QaTest imports.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.activity.MainActivity;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void appStartsWithItsFourTabsAndTheHomeFeedFromTheBackend() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] tabs = {"首页", "测评", "咨询师", "我的"};
        int[] ids = {R.id.tab_home, R.id.tab_test, R.id.tab_expert, R.id.tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], ((RadioButton) activity.findViewById(ids[i])).getText().toString());
        }
        // Picks the question with the largest qaId rather than relying on the table's order; the
        // feed must show its title.
        JsonObject newest = backend.db.table("qas").get(0);
        for (JsonObject qa : backend.db.table("qas")) {
            if (qa.get("qaId").getAsInt() > newest.get("qaId").getAsInt()) newest = qa;
        }
        final String title = newest.get("qaTitle").getAsString();
        waitFor(() -> shows(activity.getWindow().getDecorView(), title));
    }

    @Test
    public void everyEntryOfTheMineTabStartsItsScreen() {
        login("login_stu");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.tab_mine)).setChecked(true);
        ListView mine = (ListView) activity.findViewById(R.id.mine_list);
        for (int i = 0; i < mine.getCount(); i++) {
            // Each entry must start an activity that, when built from that intent, does not finish
            // at once. The entry's text labels a failure. An entry that starts nothing leaves
            // getNextStartedActivity with null and fails in activityClass.
            mine.performItemClick(null, i, i);
            Intent started = shadowOf(activity).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(activityClass(started), started).setup().get();
            assertFalse(mine.getItemAtPosition(i).toString(), screen.isFinishing());
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pushClickOpensTheQuestionItNames() {
        int qaId = backend.db.table("qas").get(0).get("qaId").getAsInt();
        DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
        // A custom push message naming qaDetails and an id must open the detail screen with that
        // id and tag 1.
        PushAgent.getInstance(app).getNotificationClickHandler()
                .dealWithCustomAction(app, new UMessage("{\"type\":\"qaDetails\",\"qaId\":" + qaId + "}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(qaId, started.getIntExtra("id", 0));
        assertEquals(1, started.getIntExtra("tag", 0));
    }

    /** Whether a shown TextView under the view has exactly that text. */
    static boolean shows(View view, String text) {
        // Searches depth-first. A view that is not shown, or that sits under one that is not,
        // never matches. The text must be equal, not merely contained.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
