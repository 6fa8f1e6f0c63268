/*
 * Collects an account number and holder name, lets the user choose account type 1 or 2, and sends
 * them to the server. The two type buttons restyle each other, change the caption above the name
 * field and set type. Confirm checks that both trimmed fields are non-empty, then runs AddAccount,
 * which posts operate=addAccount with type, name, number and the current login name to
 * personInfoAct.htm. The loading flag is set in onPreExecute and cleared in onPostExecute, so
 * confirm taps do nothing while a request runs. A reply with code "1" closes the screen and toasts
 * the server's message; other codes leave it open with no feedback.
 */
package com.landevel.zhixin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAccountActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView BtnWeChat, BtnAlipay;
    private EditText EditAccount;
    private EditText EditName;

    /**
     * Sent as the "type" parameter; it starts at 1, so confirming without tapping either button
     * submits type 1.
     */
    private int type = 1;//1是微信账号,2是支付宝

    private boolean loading;
    private TextView tv_username;

    /**
     * Filled from the edit texts on the UI thread before the task starts, so doInBackground reads
     * these strings rather than the views.
     */
    private String account = "";
    private String name = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);
        // 加载视图资源
        initViews();
        initData();
    }

    private void initViews() {
        BtnWeChat = (TextView) findViewById(R.id.BtnWeChat);
        BtnAlipay = (TextView) findViewById(R.id.BtnAlipay);
        EditAccount = (EditText) findViewById(R.id.EditAccount);
        EditName = (EditText) findViewById(R.id.EditName);
        findViewById(R.id.confirm).setOnClickListener(this);
        BtnWeChat.setOnClickListener(this);
        BtnAlipay.setOnClickListener(this);
        tv_username = (TextView)findViewById(R.id.tv_username);
    }

    private void initData() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Taps while a request is running are ignored.
                if(loading){
                    return;
                }
                // Trimmed, so input of only spaces counts as empty and is rejected below.
                account = EditAccount.getText().toString().trim();
                name = EditName.getText().toString().trim();
                if(TextUtils.isEmpty(account)){
                    Toast.makeText(getApplicationContext(), "请输入账户号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(getApplicationContext(), "请输入昵称或真实姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A fresh task per submit, since an AsyncTask instance can be executed only once.
                AddAccount task = new AddAccount();
                task.execute();

                break;
            case R.id.BtnWeChat:
                // The caption above the name field changes with the type: nickname for type 1,
                // real name for type 2.
                tv_username.setText("昵称");
                BtnWeChat.setTextColor(getResources().getColor(R.color.white));
                BtnAlipay.setTextColor(getResources().getColor(R.color.base_color));
                BtnWeChat.setBackgroundResource(R.drawable.orentation_bg);
                BtnAlipay.setBackgroundResource(R.drawable.orentation_bg_white);
                type = 1;
                break;
            case R.id.BtnAlipay:
                tv_username.setText("真实姓名");
                BtnWeChat.setTextColor(getResources().getColor(R.color.base_color));
                BtnAlipay.setTextColor(getResources().getColor(R.color.white));
                BtnWeChat.setBackgroundResource(R.drawable.orentation_bg_white);
                BtnAlipay.setBackgroundResource(R.drawable.orentation_bg);
                type = 2;
                break;
        }
    }

    class AddAccount extends AsyncTask<Void,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "addAccount");
            map.put("type", type + "");
            map.put("accountName", name);
            map.put("accountNumber", account);
            map.put("loginName", DemoApplication.getInstance().getUserName());

            String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before parsing, so a failed or non-"1" reply lets the user confirm again.
            loading = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if(jsonObject.getString("code").equals("1")){
                    // The toast uses the application context, so it still shows after finish
                    // closes this activity.
                    finish();
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
