/*
 * Edits an existing comment: the text from the "content" extra is placed in the field, and send
 * starts Collect, which posts operate updateFormComment with the "id" extra as formCommentId and
 * the edited text to personInfoAct.htm. The loading flag, set when the task starts and cleared
 * when its result arrives, blocks a second send, and the result handling matches
 * CommentTestActivity.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentTestDetailActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView titleName;
    private EditText content;
    private TextView send;
    private int commentsId;
    private boolean loading = false;
    private String tmpContent;
    private String contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_test_detail);
        // A missing id extra gives 0, which is still sent as formCommentId.
        commentsId = getIntent().getIntExtra("id",0);
        contentText = getIntent().getStringExtra("content");
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("评价");
        // Prefilling lets an unchanged comment be resent; a null extra leaves the field empty, so
        // send is refused until text is typed.
        content.setText(contentText);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (!loading) {
                    if (TextUtils.isEmpty(content.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only empty text is refused; anything else in the field, whitespace
                        // included, is sent as it stands.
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
            map.put("operate","updateFormComment");
            // Unlike the new-comment request, no loginName is sent; the comment is identified only
            // by its id.
            map.put("formCommentId",""+commentsId);
            map.put("comment",tmpContent);
            return HttpUtil.getResult(HttpUtil.Url+"personInfoAct.htm?",map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            // hasResult "0" gives a timeout message and "1" a service-error message; other values
            // are parsed as JSON.
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(),"请求超时",Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(),"服务异常",Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // On code "1" the screen closes; msg is toasted either way.
                    if (jsonObject.getString("code").equals("1")) {
                        finish();
                    }
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    // A malformed reply or one missing code or msg ends with only a stack trace,
                    // and the screen stays open.
                    e.printStackTrace();
                }
            }
        }
    }

}
