/*
 * Lets the user write a comment and submit it for a form: the send button starts Collect, which
 * posts operate saveExamComment with the form id from the "id" extra, the text and the login name
 * to evaluationFormAct.htm, then reports the outcome and closes the screen on success. The loading
 * flag blocks further sends from the moment the task starts until its result arrives.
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
import com.landevel.zhixin.util.Util;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentTestActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView titleName;
    private EditText content;
    private TextView send;
    /**
     * Taken with getStringExtra; a missing extra leaves it null, and it is sent as formId
     * unchanged.
     */
    private String id;
    private boolean loading = false;
    private String tmpContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_test);
        id = getIntent().getStringExtra("id");
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("评论");
        send = (TextView) findViewById(R.id.send);
        content = (EditText) findViewById(R.id.content);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (!loading) {
                    // Only empty text is rejected; whitespace-only text passes, since nothing is
                    // trimmed.
                    if (TextUtils.isEmpty(content.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // The text is copied here so the background task reads a plain String
                        // instead of the EditText.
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
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate","saveExamComment");
            map.put("formId",id);
            map.put("comment",tmpContent);
            // loginName is sent without a Util.hasLogin check, unlike the barrage requests.
            map.put("loginName",DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url+"evaluationFormAct.htm?",map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            // A hasResult value of "0" shows a timeout message and "1" a service-error message;
            // any other value sends s to the JSON parser.
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(),"请求超时",Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(),"服务异常",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code "1" closes the screen; msg is toasted on success and failure alike,
                    // through the application context so it still shows after finish.
                    if (jsonObject.getString("code").equals("1")) {
                        finish();
                    }
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
