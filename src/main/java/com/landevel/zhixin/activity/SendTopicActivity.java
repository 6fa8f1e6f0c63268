/*
 * Validates the two trimmed fields and sends them in one saveTopic request to topicAct.htm, with a
 * progress dialog shown while it runs. The sendLoading flag, set in onPreExecute and cleared in
 * onPostExecute, keeps a second tap from starting another request. The screen finishes only when
 * the server answers code "1"; otherwise it stays open so the user can try again.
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

/**
 * Posts a new topic (name and description) for the logged-in user; on success it closes with
 * RESULT_OK, and EnergyActivity reloads its lists in onResume.
 */
public class SendTopicActivity extends MyBaseActivity implements View.OnClickListener {

    private EditText topicName;
    private EditText topicDescription;
    /**
     * True from the start of SendTopic until its result arrives.
     */
    private boolean sendLoading = false;
    /**
     * Created on the first send and reused by later ones.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_topic);
        ((TextView) findViewById(R.id.titleName)).setText("发话题");
        topicName = (EditText) findViewById(R.id.topicName);
        topicDescription = (EditText) findViewById(R.id.topicDescription);
        findViewById(R.id.send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            if (TextUtils.isEmpty(topicName.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "请输入话题名称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(topicDescription.getText().toString().trim())) {
                Toast.makeText(getApplicationContext(), "请输入话题描述", Toast.LENGTH_SHORT).show();
            } else if (!sendLoading) {
                // Name first, then description; doInBackground reads them as params[0] and
                // params[1].
                new SendTopic().execute(topicName.getText().toString().trim(), topicDescription.getText().toString().trim());
            }
        }
    }

    class SendTopic extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendLoading = true;
            if (dialog == null) {
                dialog = new ProgressDialog(SendTopicActivity.this);
                dialog.setMessage("正在上传...");
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "saveTopic");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("topicName", params[0]);
            map.put("topicDescription", params[1]);
            return HttpUtil.getResult(HttpUtil.Url + "topicAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed and the flag cleared before the result is checked, so a
            // timeout, an error or bad JSON still lets the user send again.
            dialog.dismiss();
            sendLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(s);
                    // The server's msg is shown whether or not the post succeeded.
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (object.getString("code").equals("1")) {
                        Util.hideKeyboard(SendTopicActivity.this);
                        // No Intent is returned; the caller gets only RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
