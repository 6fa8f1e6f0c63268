/*
 * Calls the account operations of loginAct and personInfoAct directly through HomeFeedTest.call,
 * with no screen involved. Each test starts from a reset Backend, so a password changed in one
 * test is back to its starting value in the next. The private login helper builds the login
 * request from a name and a password.
 */
package com.landevel.zhixin;

import com.landevel.zhixin.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import server.Backend;

import static com.landevel.zhixin.HomeFeedTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The account operations that login, logout and settings rest on. */
public class LoginServerTest {

    @Before
    public void start() throws Exception {
        Backend.reset(HttpUtil.BaseURL);
    }

    private static JSONObject login(String name, String password) throws Exception {
        return call("loginAct", "operate", "login", "loginName", name, "passWord", password);
    }

    @Test
    public void loginRefusesWhatIsWrongAndAnswersTheSession() throws Exception {
        // A blank account, a wrong password and a disabled account are each refused with their own
        // message, before the successful login is checked.
        assertEquals("请输入账号", login(" ", "123456").getString("msg"));
        assertEquals("密码错误", login("login_stu", "654321").getString("msg"));
        assertEquals("账号已被禁用", login("login_off", "123456").getString("msg"));
        // A good login answers code "1" with the session fields the app keeps: userType, userId,
        // isComplete and referralCode. A user who has not yet taken the exam gets isExam "no".
        JSONObject ok = login("login_teacher", "123456");
        assertEquals("1", ok.getString("code"));
        assertEquals("2", ok.getString("userType"));
        assertEquals(1303, ok.getInt("userId"));
        assertEquals("yes", ok.getString("isComplete"));
        assertEquals("", ok.getString("referralCode")); // no referrer entered yet, not the user's own code
        assertEquals("no", login("login_new", "123456").getString("isExam"));
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndTakesEffect() throws Exception {
        // The array is reused. Index 5 holds the old password, so replacing it turns the refused
        // request into an accepted one.
        String[] change = {"operate", "updatePwd", "loginName", "login_stu", "oldPassWord", "000000", "newPassWord", "abcdef"};
        assertEquals("原密码错误", call("loginAct", change).getString("msg"));
        change[5] = "123456";
        assertEquals("1", call("loginAct", change).getString("code"));
        // After the change, the old password is refused and the new one is accepted.
        assertEquals("密码错误", login("login_stu", "123456").getString("msg"));
        assertEquals("1", login("login_stu", "abcdef").getString("code"));
    }

    @Test
    public void nicknameIsCheckedAndShownBack() throws Exception {
        // A blank nickname is refused. A valid one is read back through showUserInfo, whose
        // headImg is BaseURL joined with the image path.
        assertEquals("请输入昵称", call("personInfoAct", "operate", "setNickName", "loginName", "login_new", "nickName", " ").getString("msg"));
        call("personInfoAct", "operate", "setNickName", "loginName", "login_new", "nickName", "新名字");
        JSONObject info = call("loginAct", "operate", "showUserInfo", "loginName", "login_new");
        assertEquals("新名字", info.getString("nickName"));
        assertEquals(HttpUtil.BaseURL + "images/default_head.png", info.getString("headImg"));
    }

    @Test
    public void aWeChatUserIsMadeOnceAndJoiningIsTold() throws Exception {
        // loginS with an unknown name creates a user of type 1 with an incomplete profile. A
        // second call with the same name returns the same userId and keeps the first nickname.
        JSONObject first = call("loginAct", "operate", "loginS", "loginName", "wx_openid_1", "nickName", "微信用户");
        assertEquals("1", first.getString("userType"));
        assertEquals("no", first.getString("isComplete"));
        assertEquals(first.getInt("userId"), call("loginAct", "operate", "loginS", "loginName", "wx_openid_1", "nickName", "x").getInt("userId"));
        assertEquals("微信用户", call("loginAct", "operate", "showUserInfo", "loginName", "wx_openid_1").getString("nickName"));
        // alreadyJoin answers "0" for a user with no application and "1" for one who has applied.
        // It also reports a disabled account through isDisabled.
        assertEquals("0", call("personInfoAct", "operate", "alreadyJoin", "loginName", "login_stu").getString("code"));
        assertEquals("1", call("personInfoAct", "operate", "alreadyJoin", "loginName", "hp_org").getString("code"));
        assertEquals("yes", call("personInfoAct", "operate", "alreadyJoin", "loginName", "login_off").getString("isDisabled"));
        Map<String, String> qr = new HashMap<>();
        qr.put("operate", "QR");
        qr.put("referralCode", "LG1301");
        // The QR operation answers text rather than JSON, so its content is only searched for the
        // referrer line.
        assertTrue(HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", qr).contains("推荐人：小登"));
    }
}
