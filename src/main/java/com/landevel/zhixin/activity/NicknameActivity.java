/*
 * Lets the signed-in user change their nickname. Tapping send checks the text field, then the
 * Collect task posts setNickName to the personInfoAct endpoint. On a "1" code the new name is
 * stored in DemoApplication and the screen closes; any other outcome shows a toast and leaves the
 * screen open for another try. The loading flag, set in onPreExecute and cleared in onPostExecute,
 * stops a second request from starting while one is pending.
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

public class NicknameActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView titleName;
    private EditText content;
    private TextView send;
    private boolean loading = false;
    private String tmpName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nickname);
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);

        titleName.setText("修改昵称");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (!loading) {
                    // An empty field shows a prompt and sends nothing. Text made only of spaces is
                    // not empty here, so it is sent.
                    if (TextUtils.isEmpty(content.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The text is captured on the UI thread, so the background request and the
                    // later setNickName use the same value even if the field is edited meanwhile.
                    tmpName = content.getText().toString();
                    Collect c = new Collect();
                    c.execute();
                }
                break;
        }
    }

    class Collect extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "setNickName");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("nickName", tmpName);
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before the result is checked, so any outcome, including a parse failure,
            // allows a retry.
            loading = false;
            String hasResult = Util.hasResult(s);
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (hasResult.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Both success and failure show the server's msg; only success updates the
                    // stored nickname and closes the screen.
                    if (jsonObject.getString("code").equals("1")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        DemoApplication.getInstance().setNickName(tmpName);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
