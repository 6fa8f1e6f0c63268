/*
 * Drives the staff-side archive screens of the seeded student ts_stu and checks both what is shown
 * and what the backend stores; the last test calls the backend directly to confirm that students
 * are refused. Each test logs in as a seeded staff or student account first. Robolectric only
 * records the intents a screen starts, so a test opens the next screen itself from those intents'
 * extras.
 */
package com.landevel.zhixin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.landevel.zhixin.activity.AddTagActivity;
import com.landevel.zhixin.activity.AppHistoryActivity;
import com.landevel.zhixin.activity.MyTestActivity;
import com.landevel.zhixin.activity.PensonalInfoAct;
import com.landevel.zhixin.activity.TestResultActivity;
import com.landevel.zhixin.util.HttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Backend;

import static com.landevel.zhixin.StartTest.shows;
import static com.landevel.zhixin.TestsTest.call;
import static com.landevel.zhixin.TestsTest.next;
import static com.landevel.zhixin.TestsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A student's archive for staff. */
public class ArchiveTest extends AppTest {

    /**
     * Logs in as the given staff account and opens ts_stu's archive. The screen counts as ready
     * once the name shows and the tag frame holds its one child, the tag map.
     */
    private PensonalInfoAct archive(String staff) throws Exception {
        login(staff);
        final PensonalInfoAct a = start(PensonalInfoAct.class, "loginName", "ts_stu");
        waitFor(() -> shows(a.getWindow().getDecorView(), "林晓") && ((FrameLayout) a.findViewById(R.id.fl)).getChildCount() == 1);
        return a;
    }

    /** Taps the shown TextView with this text. */
    private static void tap(View view, String text) {
        // Walks the whole tree and clicks every shown match, not only the first.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) view.performClick();
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tap(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static TextView tag(PensonalInfoAct a, String text) {
        // The tags are the direct children of the frame's only child, each taken to be a TextView;
        // the method returns null when none has this text.
        ViewGroup map = (ViewGroup) ((FrameLayout) a.findViewById(R.id.fl)).getChildAt(0);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (((TextView) map.getChildAt(i)).getText().toString().equals(text)) return (TextView) map.getChildAt(i);
        }
        return null;
    }

    @Test
    public void archiveShowsTheStudentAndItsResultOpens() throws Exception {
        PensonalInfoAct a = archive("ts_teacher");
        // ts_teacher sees the student's real school and gender.
        assertEquals("知心大学", ((TextView) a.findViewById(R.id.school)).getText().toString());
        assertEquals("男", ((TextView) a.findViewById(R.id.gender)).getText().toString());
        ListView tests = (ListView) a.findViewById(R.id.testList);
        // Builds the first row through the adapter, outside any scrolling, and clicks its comment
        // button; the result screen must receive the test's id 301.
        tests.getAdapter().getView(0, null, tests).findViewById(R.id.coment).performClick();
        Intent i = next(a);
        assertEquals(TestResultActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(301, i.getIntExtra("id", 0));
    }

    @Test
    public void otherStaffSeeNoSchoolDetails() throws Exception {
        PensonalInfoAct a = archive("ts_angel");
        // ts_angel, another staff account, sees the school masked.
        assertEquals("******", ((TextView) a.findViewById(R.id.school)).getText().toString());
    }

    @Test
    public void ownTagIsEditedAndAnotherOnesRefused() throws Exception {
        final PensonalInfoAct a = archive("ts_teacher");
        // A tag added by someone else is refused with a toast and opens no editor.
        tag(a, "考前紧张").performLongClick();
        assertEquals("不是您添加的标签不能修改", toast());
        tag(a, "乐观").performLongClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.inputCode)).setText("开朗");
        // Confirming the edit must make the renamed tag show on screen and be stored on tag 1, the
        // row it replaced.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> tag(a, "开朗") != null);
        assertEquals("开朗", backend.db.find("tags", "tagId", 1).get("tag").getAsString());
    }

    @Test
    public void tagIsAddedAndAnEmptyOneRefused() throws Exception {
        login("ts_teacher");
        AddTagActivity add = start(AddTagActivity.class, "userId", 1502);
        // An empty tag is refused before any request is sent.
        add.findViewById(R.id.send).performClick();
        assertEquals("请输入标签", toast());
        ((EditText) add.findViewById(R.id.content)).setText("自律");
        add.findViewById(R.id.send).performClick();
        // The screen closes once the backend accepts, and the tag is stored with the adding staff
        // member's login.
        waitFor(add::isFinishing);
        assertEquals("ts_teacher", backend.db.find("tags", "tag", "自律").get("loginName").getAsString());
    }

    @Test
    public void allTestsAndHistoryShowTheStudents() throws Exception {
        PensonalInfoAct a = archive("ts_teacher");
        a.findViewById(R.id.allTest).performClick();
        Intent i = next(a);
        // The extras the archive passes are forwarded unchanged to the tests list.
        final MyTestActivity tests = start(MyTestActivity.class, "student", i.getStringExtra("student"),
                "loginName", i.getStringExtra("loginName"));
        waitFor(() -> shows(tests.getWindow().getDecorView(), "你的压力有多大"));
        assertEquals("学生测试", ((TextView) tests.findViewById(R.id.titleName)).getText().toString());
        // Long-pressing one of the student's tests opens no dialog for staff.
        TestsTest.row(tests, 0).performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        a.findViewById(R.id.history).performClick();
        final AppHistoryActivity h = start(AppHistoryActivity.class, "loginName", next(a).getStringExtra("loginName"));
        // The student's history loads its seeded record.
        waitFor(() -> shows(h.getWindow().getDecorView(), "2026-12-02 10:00--李老师"));
    }

    /** A refresh that fails, or finds nothing, after two pages stops its spinner and says so. */
    @Test
    public void failedHistoryRefreshStopsTheSpinnerAndSaysSo() throws Exception {
        login("ts_teacher");
        final AppHistoryActivity h = start(AppHistoryActivity.class, "loginName", "ts_stu");
        final View screen = h.getWindow().getDecorView();
        final SwipeRefreshLayout pull = h.findViewById(R.id.swipeRefreshLayout);
        waitFor(() -> shows(screen, "2026-12-02 10:00--李老师"));
        settle(); // the second page, asked for after the first
        // From here every historyZJ request gets HTTP 500. The refresh is started as a pull would
        // start it: spinner first, then onRefresh.
        breakOp("personInfoAct", "historyZJ");
        pull.setRefreshing(true);
        h.onRefresh();
        // The spinner must stop, and the retry text of the failure state must show.
        waitFor(() -> !pull.isRefreshing() && shows(screen, "暂无数据，点击重试"));

        // The reset restores the normal historyZJ answer, so tapping the retry text reloads the
        // list.
        Backend.reset(HttpUtil.BaseURL);
        tap(screen, "暂无数据，点击重试");
        waitFor(() -> shows(screen, "2026-12-02 10:00--李老师"));
        settle();
        // A code "0" answer must then end the same way as the service error did.
        backend.on("personInfoAct", "historyZJ", p -> Backend.fail("0", "暂无记录"));
        pull.setRefreshing(true);
        h.onRefresh();
        waitFor(() -> !pull.isRefreshing() && shows(screen, "暂无数据，点击重试"));
    }

    @Test
    public void studentsMayNotSeeArchivesNorTag() throws Exception {
        // Called straight to the backend: a student may neither read another student's archive nor
        // add a tag, and both requests answer code "0".
        assertEquals("0", call("personInfoAct", "operate", "myArchives", "loginName", "ts_stu2", "loginNameZ", "ts_stu").getString("code"));
        assertEquals("0", call("personInfoAct", "operate", "addTag", "loginName", "ts_stu", "userId", "1502", "tag", "好").getString("code"));
    }
}
