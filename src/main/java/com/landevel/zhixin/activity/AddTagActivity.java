/*
 * Sends a tag typed by the user for the student whose userId comes from the launching intent. Send
 * is ignored while loading and rejects empty text with a toast; otherwise it copies the text into
 * tmpContent and runs Collect. Collect shows a reused progress dialog and posts operate=addTag
 * with the login name, userId and tag. When the reply arrives it hides the dialog and clears
 * loading. Util.hasResult results "0" and "1" become timeout and service-error toasts; anything
 * else is parsed as JSON, which closes the screen on code "1" and toasts the server's msg either
 * way.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTagActivity extends MyBaseActivity implements View.OnClickListener{

    private TextView titleName,send;
    private int userId;
    private EditText content;
    private String tmpContent;

    /**
     * Created on the first send and reused for later ones.
     */
    private ProgressDialog dialog;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // The launching intent must carry extras; Bundle.getInt yields 0 if "userId" is missing.
        userId = getIntent().getExtras().getInt("userId");
        findViews();
    }

    private void findViews(){
        titleName = (TextView)findViewById(R.id.titleName);
        content = (EditText)findViewById(R.id.content);
        send = (TextView)findViewById(R.id.send);
        titleName.setText("学生标签");
        send.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            //添加学生标签
            case R.id.send:
                if(!loading){
                    // Only zero-length text is rejected; the text is not trimmed before sending.
                    if(TextUtils.isEmpty(content.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请输入标签",Toast.LENGTH_SHORT).show();
                    }else{
                        // Copied here on the UI thread so doInBackground does not read the
                        // EditText.
                        tmpContent = content.getText().toString();
                        Collect collect = new Collect();
                        collect.execute();
                    }
                }
                break;

        }
    }

    class Collect extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the request starts, so a quick second tap is ignored.
            loading = true;
            if (dialog == null) {
                dialog = new ProgressDialog(AddTagActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "addTag");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("userId", userId + "");
            map.put("tag", tmpContent);
            String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed and loading cleared before the reply is checked, so any
            // outcome re-enables send.
            dialog.dismiss();
            loading = false;
            String hasResult = Util.hasResult(result);
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            }else if(hasResult.equals("1")){
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code "1" closes the screen; the msg toast shows for success and failure
                    // alike.
                    if(jsonObject.getString("code").equals("1")){
                        finish();
                    }
                    Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
