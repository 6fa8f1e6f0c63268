/*
 * Loads the Q&A types once at start, lists them for single selection, then validates and sends the
 * question. The chosen type's id lives in typeId, which select sets from either a row click or a
 * message on handler, and Send reads it when its request is built. The sending flag, set before
 * the request and cleared when it returns, makes further send taps do nothing while a request
 * runs.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.TopicMoldAdaptr;
import com.landevel.zhixin.entity.QaTypeBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks a question: the user picks one Q&A type, writes a title and the content, and sends them
 * (qaAct.htm saveQa). On success the screen returns "result" true, the chosen "type" and the
 * server's "prompt" (points) to the caller.
 */
public class SendWeiboActivity extends MyBaseActivity implements View.OnClickListener {

    private List<QaTypeBean> types = new ArrayList<>();
    private TopicMoldAdaptr adapter;
    private RecyclerView recyclerView;
    private EditText title;
    private EditText content;
    /**
     * -1 means no type has been chosen yet; onClick refuses to send until select sets it.
     */
    private int typeId = -1;
    private boolean sending = false;

    /**
     * Passed to the adapter; a message with what 10 carrying a QaTypeBean selects that type, the
     * same as a row click does.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                select(((QaTypeBean) msg.obj).getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_weibo);
        ((TextView) findViewById(R.id.titleName)).setText("提问");
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        findViewById(R.id.send).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TopicMoldAdaptr(types, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // getChildAdapterPosition gives a negative value for a view with no adapter
                // position, and the check skips that case.
                int pos = recyclerView.getChildAdapterPosition(view);
                if (pos >= 0) {
                    select(types.get(pos).getId());
                }
            }
        }, handler);
        recyclerView.setAdapter(adapter);
        new GetTypes().execute();
    }

    /** Exactly one type is selected: the one with this id. */
    private void select(int id) {
        typeId = id;
        for (QaTypeBean bean : types) {
            // Every flag is rewritten, so the previous choice is cleared in the same pass.
            bean.setChildSelect(bean.getId() == id);
        }
        adapter.refresh(types);
    }

    @Override
    public void onClick(View v) {
        // Checked first, so taps during a send show no validation messages either.
        if (sending) {
            return;
        }
        // The checks run in this order, and only the first failure is shown.
        if (typeId < 0) {
            Toast.makeText(getApplicationContext(), "请选择问答类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(title.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请输入标题", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
        } else if (content.getText().toString().trim().length() > 300) {
            Toast.makeText(getApplicationContext(), "内容最多300字", Toast.LENGTH_SHORT).show();
        } else {
            new Send().execute(title.getText().toString().trim(), content.getText().toString().trim());
        }
    }

    /** The Q&A types, as the home page reads them (indexAct.htm indexInfo, "qaTypeBean"). */
    class GetTypes extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "indexInfo");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("pageNo", "1");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "indexAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            // Util.hasResult(s, context) decides whether s is parsed; when it returns false,
            // nothing here changes.
            if (Util.hasResult(s, getApplicationContext())) {
                try {
                    JSONArray array = new JSONObject(s).getJSONArray("qaTypeBean");
                    Gson gson = new Gson();
                    // Cleared only after the array has been read, so a response without qaTypeBean
                    // keeps any earlier list.
                    types.clear();
                    for (int i = 0; i < array.length(); i++) {
                        types.add(gson.fromJson(array.getJSONObject(i).toString(), QaTypeBean.class));
                    }
                    adapter.refresh(types);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class Send extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            sending = true;
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "saveQa");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            // typeId is read when the request is built in the background.
            map.put("qaType", typeId + "");
            map.put("qaTitle", params[0]);
            map.put("qaContent", params[1]);
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            // Cleared before the result is checked, so any outcome allows another send.
            sending = false;
            if (Util.hasResult(s, getApplicationContext())) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString gives an empty string when msg is absent, while a missing code
                    // throws; the exception is caught and the screen stays open.
                    Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("code").equals("1")) {
                        Util.hideKeyboard(SendWeiboActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        intent.putExtra("type", typeId);
                        // prompt, like msg, becomes an empty string when the server leaves it out.
                        intent.putExtra("prompt", jsonObject.optString("prompt"));
                        // The screen closes only on code "1"; otherwise the user can edit and send
                        // again.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
