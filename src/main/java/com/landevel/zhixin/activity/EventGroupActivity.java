/*
 * Shows one interest group's details and lets a logged-in user follow or unfollow it. onCreate
 * reads the group id from the intent and starts GetData, which fetches the group and fills the
 * views, the fan count and the isFollowing flag. A tap on the follow button runs Zan, which sends
 * the follow or unfollow operation chosen by isFollowing. On success it flips the flag and moves
 * the local fan count by one. isChange tells whether the last successful toggle was an unfollow,
 * and onBackPressed reports RESULT_OK to the caller only in that case.
 */
package com.landevel.zhixin.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.EventGroupBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组页面
 *
 */
public class EventGroupActivity extends MyBaseActivity implements View.OnClickListener{
	
	private TextView titleName, funs, focus, name, address, time, content;
	private SimpleDraweeView icon, portrait;
	/**
	 * Group id taken from the "id" intent extra, 0 when the extra is absent; both requests send it
	 * as associationId.
	 */
	private int id;
	/**
	 * Local copy of the fan count, seeded by GetData and then changed by one for each successful
	 * toggle, with no refetch.
	 */
	private int funcount;
	private boolean isFollowing = false;
	private boolean followLoading = false;
	/**
	 * True after a successful unfollow and reset to false by a successful follow. For example,
	 * follow then unfollow leaves it true, while unfollow then follow leaves it false.
	 */
	private boolean isChange;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_group);
		id = getIntent().getIntExtra("id", 0);
		findViews();
		new GetData().execute();
	}

	private void findViews() {
		titleName = (TextView) findViewById(R.id.titleName);
		icon = (SimpleDraweeView) findViewById(R.id.icon);
		funs = (TextView) findViewById(R.id.funs);
		focus = (TextView) findViewById(R.id.focus);
		portrait = (SimpleDraweeView) findViewById(R.id.portrait);
		name = (TextView) findViewById(R.id.name);
		address = (TextView) findViewById(R.id.address);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		
		focus.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.focus:
			if(Util.hasLogin()){
				// followLoading is set in onPreExecute and cleared first in onPostExecute. It keeps
				// taps from starting a second request while one runs, and is cleared even on
				// timeout or error.
				if(!followLoading){
					new Zan().execute();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
		
	/**
	 * 获取相关数据
	 */
	class GetData extends AsyncTask<Void, Integer, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The "showAssociation" request carries the login name, and onPostExecute reads the
			// reply's isAttention field to set the initial follow state.
			Map<String, String> map = new HashMap<String, String>();
			map.put("operate", "showAssociation");
			map.put("associationId", "" + id);
			map.put("loginName", DemoApplication.getInstance().getUserName());
			String Url = HttpUtil.Url+"adminInfoAct.htm?";
			String result = HttpUtil.getResult(Url, map);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Util.hasResult reduces the raw reply to "0" (timeout toast), "1" (service error
			// toast) or anything else, which means the JSON gets parsed.
			String ret = Util.hasResult(result);
			if (ret.equals("0")) {
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			} else if (ret.equals("1")) {
				Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					// Only code "1" fills the views; any other code leaves the layout defaults,
					// and a JSON error is only printed.
					if(code.equals("1")){
						JSONObject j = json.getJSONObject("association");
						Gson gson = new Gson();
						EventGroupBean bean = gson.fromJson(j.toString(), EventGroupBean.class);
						titleName.setText(bean.getAssociationName());
						// The same image URI is used for both the icon and the portrait.
						Uri uri = Uri.parse(bean.getImgUrlApp());
						icon.setImageURI(uri);
						portrait.setImageURI(uri);
						funs.setText("粉丝数：" + bean.getFansCounts() + "人");
						funcount = bean.getFansCounts();
						name.setText(bean.getAssociationName());
						address.setText("地址：" + bean.getAddress());
						content.setText(bean.getIllustration());
						// Only the exact string "yes" counts as following; it sets the state that
						// Zan toggles from.
						if(json.getString("isAttention").equals("yes")){
							isFollowing = true;
							focus.setText("取消关注");
							
						}else{
							isFollowing = false;
							focus.setText("关注");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 关注和取消关注
	 */
	class Zan extends AsyncTask<Void, Integer, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the guard in onClick is already set
			// when the request starts.
			followLoading = true;
		}

		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The operation follows isFollowing as it stands when the request starts. isFollowing only flips
			// after the server answers code "1".
			if(isFollowing){
				map.put("operate", "celAttAssociation");
			}else{
				map.put("operate", "attAssociation");
			}
			map.put("associationId", "" + id);
			map.put("loginName", DemoApplication.getInstance().getUserName());
			String Url = HttpUtil.Url+"adminInfoAct.htm?";
			String result = HttpUtil.getResult(Url, map);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			followLoading = false;
			String ret = Util.hasResult(result);
			if (ret.equals("0")) {
				Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
			} else if (ret.equals("1")) {
				Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject json = new JSONObject(result);
					// When isDisabled is "yes", the server message is shown and the method returns
					// before the code check, leaving isFollowing, isChange and the count unchanged.
					if(json.has("isDisabled")){
						if(json.getString("isDisabled").equals("yes")){
							Toast.makeText(getApplicationContext(), json.getString("msg"), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					String code = json.getString("code");
					if(code.equals("1")){
						// The flip follows the old value of isFollowing. With funcount 10, a
						// successful unfollow shows 9, and a successful follow shows 11.
						if(isFollowing){
							isChange = true;
							isFollowing = false;
							focus.setText("关注");
							funcount--;
							funs.setText("粉丝数：" + funcount + "人");
						}else{
							isFollowing = true;
							isChange = false;
							focus.setText("取消关注");
							funcount++;
							funs.setText("粉丝数：" + funcount + "人");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When isChange is false, the default back handling finishes without setting a result
		// here, so the caller gets RESULT_CANCELED.
		if(isChange){
			setResult(RESULT_OK);
			finish();
		}else{
			super.onBackPressed();
		}
	}


	/**
	 * Routes the view-based back handler through onBackPressed, so both ways back report the same
	 * result.
	 */
	@Override
	public void back(View view) {
		onBackPressed();
	}

	
	
}
