/*
 * Offers two login paths that end the same way, with the session stored in DemoApplication and
 * RESULT_OK returned. The account path validates the two fields and runs LoginTask. LoginTask
 * chains up to three requests off the main thread, then applies the replies on the main thread:
 * push alias, session values, nickname, the optional chat login and the profile. The WeChat path
 * only sends an auth request and sets wxLoginSent. The reply is handled outside this screen, so
 * onResume detects the result by polling Util.hasLogin. The loading flag keeps a second LoginTask
 * from starting while one runs.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: with account and password (loginAct.htm login), or through WeChat (a SendAuth request, answered in
 * wxapi.WXEntryActivity). On success the session is stored in DemoApplication as WXEntryActivity stores it,
 * and the screen returns a non-null Intent, which SettingActivity waits for.
 */
public class LoginActivity extends MyBaseActivity implements View.OnClickListener {

    private EditText editAccount;
    private EditText editPassword;
    private ProgressDialog dialog;
    /**
     * Set in onPreExecute, which runs on the main thread inside execute(), so a second tap on
     * login already sees it and is ignored until onPostExecute clears it.
     */
    private boolean loading = false;
    /**
     * Holds what sendReq returned, so it is true only when the request actually reached WeChat;
     * this keeps ordinary resumes from being read as a finished WeChat login.
     */
    private boolean wxLoginSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ((TextView) findViewById(R.id.titleName)).setText(R.string.login);
        editAccount = (EditText) findViewById(R.id.account);
        editPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.wxLogin).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity stores a WeChat login itself and can't answer this screen, so look at the session.
        if (wxLoginSent && Util.hasLogin()) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both values are trimmed, so input made only of spaces counts as empty; the
                // account is checked first, so only one prompt shows at a time.
                String loginName = editAccount.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                if (TextUtils.isEmpty(loginName)) {
                    Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (!loading) {
                    Util.hideKeyboard(this);
                    new LoginTask(loginName, password).execute();
                }
                break;
            case R.id.wxLogin:
                IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
                api.registerApp("YOUR_WX_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "zhixin_login";
                // "snsapi_userinfo" asks WeChat for profile access, and state is echoed back in
                // WeChat's response.
                wxLoginSent = api.sendReq(req);
                break;
            default:
                break;
        }
    }

    /** Logs in, then reads the nickname and avatar (showUserInfo) and, for a complete profile, the profile. */
    class LoginTask extends AsyncTask<Void, Integer, String[]> {
        private final String loginName;
        private final String password;

        LoginTask(String loginName, String password) {
            this.loginName = loginName;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // The dialog is built once and reused by every later LoginTask on this screen.
            if (dialog == null) {
                dialog = new ProgressDialog(LoginActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Slot 0 holds the login reply, slot 1 showUserInfo and slot 2 showPersonInfo; a slot
            // stays null when its request was not made.
            String[] results = new String[3];
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "login");
            map.put("loginName", loginName);
            map.put("passWord", password);
            results[0] = HttpUtil.getResult(HttpUtil.Url + "loginAct.htm?", map);
            try {
                JSONObject json = new JSONObject(results[0]);
                // When the code isn't "1", slots 1 and 2 stay null; onPostExecute shows the
                // message and returns before reading them.
                if (!"1".equals(json.getString("code"))) {
                    return results;
                }
                map.clear();
                map.put("operate", "showUserInfo");
                map.put("loginName", loginName);
                results[1] = HttpUtil.getResult(HttpUtil.Url + "loginAct.htm?", map);
                // Only the exact value "no" skips the profile request, and the null slot 2 is what
                // onPostExecute checks for.
                if (!"no".equals(json.getString("isComplete"))) {
                    map.clear();
                    map.put("operate", "showPersonInfo");
                    map.put("loginName", loginName);
                    results[2] = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            // The dialog and the flag are reset before any early return, so a failed or rejected
            // login can be retried at once.
            dialog.dismiss();
            loading = false;
            if (!Util.hasResult(results[0], LoginActivity.this)) {
                return;
            }
            try {
                JSONObject json = new JSONObject(results[0]);
                // The server's message is shown for success and for failure alike.
                Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
                if (!"1".equals(json.getString("code"))) {
                    return;
                }
                DemoApplication app = DemoApplication.getInstance();
                // The push alias is keyed by the login name. The session is written both to the
                // app instance and to the ...Pre preference copies, marked as not third-party.
                PushAgent.getInstance(LoginActivity.this).setAlias(loginName, loginName);
                app.setUserName(loginName);
                app.setIsThird(false);
                DemoApplication.setIsThirdPre(LoginActivity.this, false);
                DemoApplication.setUserNamePre(LoginActivity.this, loginName);
                // Anything but the exact string "no" counts as true; for example "yes" and "" both
                // set the flag.
                app.setIsComplete(!json.getString("isComplete").equals("no"));
                app.setIsExam(!json.getString("isExam").equals("no"));
                app.setReferralCode(json.getString("referralCode"));

                String nick = "";
                // The nickname and avatar are taken only when Util.hasResult maps the showUserInfo
                // reply to neither "0" nor "1" and its code is "1". The literal text "null"
                // becomes "". Otherwise the nick stays "" and the stored avatar is left unchanged.
                if (!Util.hasResult(results[1]).equals("0") && !Util.hasResult(results[1]).equals("1")) {
                    JSONObject info = new JSONObject(results[1]);
                    if ("1".equals(info.getString("code"))) {
                        nick = info.getString("nickName");
                        if (TextUtils.equals("null", nick)) {
                            nick = "";
                        }
                        app.setHeadImg(info.getString("headImg"));
                    }
                }
                app.setNickName(nick);
                // The static nick must be set before chatLogin below, because its onSuccess pushes
                // this value to the chat server.
                DemoApplication.currentUserNick = nick;

                // The user type is parsed only when non-empty. "0" stores 0 without a chat login;
                // "2" stores 2 and starts chatLogin.
                if (!TextUtils.isEmpty(json.getString("userType"))) {
                    int userType = Integer.parseInt(json.getString("userType"));
                    app.setUserType(userType);
                    if (userType > 0) {
                        chatLogin();
                    }
                }

                // Profile fields are applied only when the profile was requested, passes the same
                // hasResult test and has code "1"; otherwise the earlier values in app remain.
                if (results[2] != null && !Util.hasResult(results[2]).equals("0")
                        && !Util.hasResult(results[2]).equals("1")) {
                    JSONObject person = new JSONObject(results[2]);
                    if ("1".equals(person.getString("code"))) {
                        JSONObject userInfo = person.getJSONObject("userInfoBean");
                        app.setAge(userInfo.getString("ageRange"));
                        app.setUniversaty(userInfo.getString("collegeName"));
                        app.setCountyName(userInfo.getString("countyName"));
                        app.setMajor(userInfo.getString("professional"));
                        app.setName(userInfo.getString("realName"));
                        app.setIdCard(userInfo.getString("idCard"));
                        app.setDepartment(userInfo.getString("department"));
                        app.setGender(userInfo.getInt("gender"));
                    }
                }
                // Read back from app, so this reflects whatever college is stored after this
                // login; an empty one marks the first selection as still pending.
                app.setIsFirstSelect(TextUtils.isEmpty(app.getUniversaty()));

                // The caller only checks for a non-null Intent, so an empty one is enough.
                setResult(RESULT_OK, new Intent());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /** Logs in to chat as WXEntryActivity does: chat accounts carry the server's fixed password. */
        private void chatLogin() {
            // Any receiver for "login_HX" gets the same name and password. The local chat database
            // is closed and the current user switched before the chat login begins.
            Intent intent = new Intent();
            intent.putExtra("username", loginName);
            intent.putExtra("password", "123456");
            intent.setAction("login_HX");
            sendBroadcast(intent);
            DemoDBManager.getInstance().closeDB();
            DemoHelper.getInstance().setCurrentUserName(loginName);
            EMClient.getInstance().login(loginName, "123456", new EMCallBack() {
                @Override
                public void onSuccess() {
                    // On success, groups and conversations are loaded before the nick update. A
                    // failed nick update is only logged, and chat errors are ignored, so the app
                    // login stands either way.
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                    if (!EMClient.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim())) {
                        Log.e("LoginActivity", "update current user nick fail");
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }

                @Override
                public void onError(int code, String message) {
                }
            });
        }
    }
}
