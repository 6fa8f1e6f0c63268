/*
 * Completes a WeChat login as a chain of callbacks. The SDK delivers an auth response to onResp,
 * and its code is exchanged for an access token and openid, then for a nickname, then posted to
 * the app server's login endpoint. Each AsyncTask starts the next one from onPostExecute, and the
 * tasks share data through this activity's fields. A null body or a JSONException at any step ends
 * the chain silently. On a confirmed login, state is stored in DemoApplication, and users with a
 * positive userType are also logged into the chat client.
 */
package com.landevel.zhixin.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private ProgressDialog dialog;

	/**
	 * Guards isRegister so only one LoginServerQQ runs at a time: it is set before that task
	 * starts and cleared in its onPostExecute.
	 */
	private Boolean loading = false;
	/**
	 * These fields carry data between the chained tasks: code comes from onResp, access_token and
	 * openid from the token step, and nickname and unionid from the user-info step. Each field is
	 * read only after the step that writes it has run.
	 */
	private String code;
	private String access_token;
	private String openid;
	private String unionid;
	private String nickname;
	private String DEVICE_ID;

	/**
	 * Callback for the chat login started in LoginServerQQ; it is built in onCreate so it exists
	 * before any login can begin.
	 */
	private EMCallBack eMCallBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// handleIntent parses the launching intent and calls back onReq or onResp on this handler,
		// which starts the login chain.
		api.handleIntent(getIntent(), this);
		eMCallBack=new EMCallBack() {
			@Override
			public void onSuccess() {
				// After a successful chat login, this loads groups and conversations, then sends
				// DemoApplication.currentUserNick to the server; a failed nickname update is only
				// logged. onProgress and onError are empty, so a failed chat login has no visible
				// effect here.
				EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();

				// update current user's nick name
				boolean updatenick = EMClient.getInstance().updateCurrentUserNick(DemoApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity finishes on every resume, so it shows no screen of its own. Tasks already
		// started keep running and still call back into this instance, and their isFinishing
		// checks keep the progress dialog from showing once finish has been called.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the latest delivery, then hands the new
		// intent to the SDK, which may call onResp again.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only ERR_OK continues; user cancel, auth denied and any other code end here with no
		// message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// A response type of 2 only closes the activity. Every other type is treated as a
			// login reply, so the cast below assumes a SendAuth.Resp.
			if(2 == resp.getType()){
				finish();
			}else{//登录

				code = ((SendAuth.Resp) resp).code;
				getAccessToken();
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the token-exchange query from the code saved in onResp; that code must be set before
	 * this runs, since it goes into the map exactly as it is.
	 */
	private void getAccessToken(){
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("appid", "YOUR_WX_APP_ID");
		pair.put("secret", "YOUR_WX_APP_SECRET");
		pair.put("code", code);
		pair.put("grant_type", "authorization_code");
		getAccessTokenAsync task = new getAccessTokenAsync();
		task.execute(pair);
	}

	/**
	 * Called only from getAccessTokenAsync after access_token and openid are parsed, so both are
	 * set when this query is built.
	 */
	private void getUserInfo(){
		Map<String, String> pair = new HashMap<String, String>();
		pair.put("access_token", access_token);
		pair.put("openid", openid);
		getUserInfoAsync task = new getUserInfoAsync();
		task.execute(pair);
	}

	/**
	 * Starts the server login unless one is already running; a call made while loading is true is
	 * dropped, not queued.
	 */
	private void isRegister(){
		if(!loading){
			loading = true;
			LoginServerQQ ls = new LoginServerQQ();
			ls.execute();
		}
	}
	class getAccessTokenAsync extends AsyncTask<Map<String, String>, Integer, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			String res = null;

			try {
				// Network errors are caught and logged, leaving res null, which onPostExecute
				// treats as the end of the chain.
				res = HttpUtil.getResult("https://api.weixin.qq.com/sns/oauth2/access_token", params[0]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result ends the chain. org.json getString throws JSONException for a missing
			// key, so an error body without access_token or openid also ends it, after logging.
			if (result != null) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					access_token = jsonObject.getString("access_token");
					openid = jsonObject.getString("openid");
					getUserInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class getUserInfoAsync extends AsyncTask<Map<String, String>, Integer, String> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Map<String, String>... params) {
			String res = null;

			try {
				res = HttpUtil.getResult("https://api.weixin.qq.com/sns/userinfo", params[0]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					// Both nickname and openid must be present in the body. The value read into
					// unionid becomes the loginName sent to the app server and the user name
					// stored after login.
					nickname = jsonObject.getString("nickname");
					unionid = jsonObject.getString("openid");
					isRegister();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	class LoginServerQQ extends AsyncTask<Void, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created once and reused by GetInfo. It is shown only if the activity
			// is not already finishing, and onPostExecute dismisses it either way.
			if (null == dialog) {
				dialog = new ProgressDialog(WXEntryActivity.this);
				dialog.setMessage(getResources().getString(R.string.loading));
			}
			if (!isFinishing()) {
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// 提交登录信息
			Map<String, String> map = new HashMap<String, String>();
			map.put("operate", "loginS");
			map.put("loginName", unionid);
			map.put("nickName", nickname);
			// Runs off the main thread and reads unionid and nickname set by the earlier tasks;
			// the action path is appended to HttpUtil.Url.
			return HttpUtil.getResult(HttpUtil.Url + "loginAct.htm?", map);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissing the dialog and clearing loading come before the result check, so a failed
			// or empty response still lets isRegister start another attempt.
			dialog.dismiss();
			loading = false;
			// Only a body accepted by Util.hasResult is parsed. The server's msg is toasted
			// whatever its code, and only code "1" goes on to store the login.
			if (Util.hasResult(result, WXEntryActivity.this)) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					String code = json.getString("code");
					Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();

					if(code.equals("1")){
						PushAgent mPushAgent = PushAgent.getInstance(WXEntryActivity.this);
						mPushAgent.setAlias(unionid,unionid);
						MobclickAgent.onProfileSignIn("WX",json.getInt("userId")+"");
						DemoApplication.getInstance().setUserName(unionid);
						DemoApplication.getInstance().setIsThird(true);
						DemoApplication.setIsThirdPre(WXEntryActivity.this,true);
						DemoApplication.setUserNamePre(WXEntryActivity.this,unionid);
						// An empty userType leaves the stored type unchanged and skips the chat
						// login. A value such as "2" is stored and, being above 0, triggers the
						// chat login, while "0" is stored but skipped.
						if (!TextUtils.isEmpty(json.getString("userType"))) {
							DemoApplication.getInstance().setUserType(Integer.parseInt(json.getString("userType")));
							if (Integer.parseInt(json.getString("userType"))>0) {
								// Broadcasts the username and password under action login_HX. It
								// then closes DemoDBManager's database and sets the current user
								// before the chat login starts with eMCallBack.
								Intent intent=new Intent();
								intent.putExtra("username",unionid);
								intent.putExtra("password","123456");
								intent.setAction("login_HX");
								sendBroadcast(intent);
								DemoDBManager.getInstance().closeDB();
								// reset current user name before login
								DemoHelper.getInstance().setCurrentUserName(unionid);
								EMClient.getInstance().login(unionid,"123456",eMCallBack);
							}
						}

						// Any isComplete or isExam value other than "no" counts as true, so "yes"
						// and "" both set the flag.
						DemoApplication.getInstance().setIsComplete(!json.getString("isComplete").equals("no"));
						DemoApplication.getInstance().setIsExam(!json.getString("isExam").equals("no"));
						String referralCode = json.getString("referralCode");
						if(TextUtils.isEmpty(referralCode)){
							DemoApplication.getInstance().setReferralCode("");
						}else{
							DemoApplication.getInstance().setReferralCode(referralCode);
						}

						// An incomplete profile ends the flow here: IsFirstSelect is true when no
						// university is stored, and the activity sets its result and finishes. A
						// complete profile instead goes through GetInfo, which sets the same
						// result once the personal details load.
						if(json.getString("isComplete").equals("no")){
							DemoApplication.getInstance().setIsFirstSelect(TextUtils.isEmpty(DemoApplication.getInstance().getUniversaty()));
							Intent intent = new Intent();
							intent.putExtra("success", true);
							setResult(Activity.RESULT_CANCELED, intent);
							WXEntryActivity.this.finish();
						}else{
							GetInfo ls = new GetInfo();
							ls.execute();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

    class GetInfo extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets loading even though isRegister is its only reader; onPostExecute clears it
            // again.
            loading = true;
            if (null == dialog) {
                dialog = new ProgressDialog(WXEntryActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            if (!isFinishing()) {
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            // 获取用户个人信息
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "showPersonInfo");
            // Queries by unionid, the same loginName used for the server login.
            map.put("loginName", unionid);
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            loading = false;
            // If the body fails Util.hasResult or the code is not "1", this method sets no result
            // and does not call finish.
            if (Util.hasResult(result, WXEntryActivity.this)) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    String code = json.getString("code");
                    if (code.equals("1")) {
                        JSONObject UserInfo = json.getJSONObject("userInfoBean");
                        // Copies each profile field into DemoApplication in order. A missing
                        // field, or a non-numeric gender for getInt, throws JSONException and
                        // stops the copy partway, with the earlier fields already stored.
                        DemoApplication.getInstance().setAge(UserInfo.getString("ageRange"));
                        DemoApplication.getInstance().setUniversaty(UserInfo.getString("collegeName"));
                        DemoApplication.getInstance().setCountyName(UserInfo.getString("countyName"));
                        DemoApplication.getInstance().setMajor(UserInfo.getString("professional"));
                        DemoApplication.getInstance().setName(UserInfo.getString("realName"));
                        DemoApplication.getInstance().setIdCard(UserInfo.getString("idCard"));
                        DemoApplication.getInstance().setDepartment(UserInfo.getString("department"));
                        DemoApplication.getInstance().setGender(UserInfo.getInt("gender"));
                        // Recomputed from the college name just stored, so IsFirstSelect is true
                        // exactly when collegeName is empty.
                        DemoApplication.getInstance().setIsFirstSelect(TextUtils.isEmpty(DemoApplication.getInstance().getUniversaty()));

                        Intent intent = new Intent();
                        intent.putExtra("success", true);
                        // This is the same result intent as the incomplete-profile path in
                        // LoginServerQQ, so the caller receives an identical intent either way.
                        setResult(Activity.RESULT_CANCELED, intent);
                        WXEntryActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }


}
