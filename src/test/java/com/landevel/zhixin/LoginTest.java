/*
 * Drives the login screen, the WeChat entry, the settings, the avatar change, the password and
 * nickname edits, sharing and the join-us flow under Robolectric. The session is read back from
 * DemoApplication and the stored user from backend.db. loginScreen fills in and submits the login
 * form and is reused by ProfileTest. settings logs a user in, opens SettingActivity with the
 * application's referral code, and settles its startup requests before returning the controller.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.activity.LoginActivity;
import com.landevel.zhixin.activity.ModifyInfoActivity;
import com.landevel.zhixin.activity.SchoolActivity;
import com.landevel.zhixin.activity.SettingActivity;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.view.dialog.JoinUsDialog;
import com.landevel.zhixin.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, logout and settings, through the screens with the backend replacement. */
public class LoginTest extends AppTest {

    /**
     * All the session state the tests read lives on this application instance.
     */
    private static DemoApplication app() {
        return DemoApplication.getInstance();
    }

    /**
     * Returns right after the click. Callers wait for finishing or for a toast themselves, because
     * the answer arrives later.
     */
    static LoginActivity loginScreen(String name, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) a.findViewById(R.id.account)).setText(name);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.login).performClick();
        return a;
    }

    private ActivityController<SettingActivity> settings(String user) throws Exception {
        // A null user opens the settings without logging in.
        if (user != null) login(user);
        // The referral code is read after the login, so it reflects the session just set.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("referralCode", app().getReferralCode())).setup();
        settle();
        return c;
    }

    @Test
    public void loginStoresTheSessionAndReturns() throws Exception {
        final LoginActivity a = loginScreen("login_teacher", "123456");
        // Beyond finishing, the result intent, the stored session fields and the chat client's
        // current user all show the login went through.
        waitFor(a::isFinishing);
        assertNotNull(shadowOf(a).getResultIntent());
        assertEquals("login_teacher", app().getUserName());
        assertEquals(2, app().getUserType());
        assertEquals("赵老师", DemoApplication.currentUserNick);
        assertEquals(HttpUtil.BaseURL + "images/login_head.png", app().getHeadImg());
        assertEquals("login_teacher", EMClient.getInstance().getCurrentUser());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        // A blank password is refused at once, so its toast is checked directly. The
        // wrong-password toast comes from the backend answer, so the test waits for it.
        loginScreen("login_stu", " ");
        assertEquals("请输入密码", toast());
        final LoginActivity a = loginScreen("login_stu", "000000");
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // The refused login leaves the screen open and the stored user name empty.
        assertEquals("", app().getUserName());
    }

    @Test
    public void weChatAnswerReachesWXEntryActivityAndStopsAtWeChatsWebApi() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        // The WeChat button starts WXEntryActivity. Started with that intent, it finishes at once,
        // and no session is stored.
        a.findViewById(R.id.wxLogin).performClick();
        Intent answer = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        settle();
        assertEquals("", app().getUserName());
    }

    @Test
    public void settingsShowTheUserAndLogoutClearsTheSession() throws Exception {
        SettingActivity s = settings("login_stu").get();
        assertEquals("小登", ((TextView) s.findViewById(R.id.txtNick)).getText().toString());
        assertEquals("退出登录", ((TextView) s.findViewById(R.id.button)).getText().toString());
        // Logout clears the user name, sends logout_HX as the first broadcast and finishes the
        // settings screen.
        s.findViewById(R.id.button).performClick();
        assertEquals("", app().getUserName());
        assertEquals("logout_HX", shadowOf(app()).getBroadcastIntents().get(0).getAction());
        assertTrue(s.isFinishing());
    }

    @Test
    public void newAvatarIsCroppedUploadedAndShown() throws Exception {
        SettingActivity s = settings("login_stu").get();
        s.findViewById(R.id.relative_icon).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The gallery choice starts a pick on the external images URI. Its result leads to a crop
        // intent, and the crop's result is uploaded.
        choose.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(s).getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        Intent crop = shadowOf(s).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 300x300 Bitmap in the "data" extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The upload is done once the head image address ends with the uploaded file name. The
        // backend stores the same name for the user.
        waitFor(() -> app().getHeadImg().endsWith("images/upload1.png"));
        assertEquals("upload1.png", backend.db.user("login_stu").get("headImg").getAsString());
    }

    /** A crop that answers with only the picture's address leaves the settings open. */
    @Test
    public void cropAnsweringWithOnlyAnAddressKeepsTheSettingsOpen() throws Exception {
        SettingActivity s = settings("login_stu").get();
        s.findViewById(R.id.relative_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        // This crop answer carries only a data URI and no "data" bitmap, and the settings screen
        // must stay open.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/cropped.jpg")));
        assertFalse(s.isFinishing());
    }

    @Test
    public void passwordChangeChecksTheRepeatAndNicknameIsKept() throws Exception {
        login("login_stu");
        // The form opened with "from" 1 takes the old password and the new one twice. The form
        // opened with "from" 2 takes a nickname.
        ModifyInfoActivity m = Robolectric.buildActivity(ModifyInfoActivity.class, new Intent().putExtra("from", 1)).setup().get();
        ((EditText) m.findViewById(R.id.content)).setText("123456");
        ((EditText) m.findViewById(R.id.content1)).setText("abcdef");
        ((EditText) m.findViewById(R.id.content2)).setText("abcdeg");
        // A mismatched repeat is refused with a toast, which is checked at once without waiting.
        m.findViewById(R.id.send).performClick();
        assertEquals("两次输入的新密码不同", toast());
        ((EditText) m.findViewById(R.id.content2)).setText("abcdef");
        m.findViewById(R.id.send).performClick();
        waitFor(m::isFinishing);
        // The backend stores the new password exactly as typed.
        assertEquals("abcdef", backend.db.user("login_stu").get("password").getAsString());

        ModifyInfoActivity n = Robolectric.buildActivity(ModifyInfoActivity.class, new Intent().putExtra("from", 2)).setup().get();
        ((EditText) n.findViewById(R.id.content)).setText("新昵称");
        n.findViewById(R.id.send).performClick();
        waitFor(n::isFinishing);
        assertEquals("新昵称", app().getNickName());
    }

    @Test
    public void sharingToWeiboAnswersWithTheScreensToast() throws Exception {
        ActivityController<SettingActivity> c = settings("login_stu");
        c.get().findViewById(R.id.share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weibo).performClick();
        // Passing the next started intent back through newIntent delivers the Weibo share answer,
        // which the screen reports with a toast.
        c.newIntent(shadowOf(c.get()).getNextStartedActivity());
        assertEquals("分享成功", toast());
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        Intent wx = shadowOf(c.get()).getNextStartedActivity();
        // WeChat sharing starts WXEntryActivity, which finishes right after create.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, wx).create().get().isFinishing());
    }

    @Test
    public void joinUsChecksWhetherTheUserHasJoined() throws Exception {
        ActivityController<SettingActivity> c = settings("login_stu");
        c.get().findViewById(R.id.relative_joinUs).performClick();
        // A user who has not applied gets the JoinUsDialog, and its school option opens
        // SchoolActivity.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JoinUsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.joinSchool).performClick();
        assertEquals(SchoolActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // A user who has already applied gets a toast instead of the dialog.
        c = settings("hp_org");
        c.get().findViewById(R.id.relative_joinUs).performClick();
        waitFor(() -> "您已提交过加入申请".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof JoinUsDialog);
    }
}
