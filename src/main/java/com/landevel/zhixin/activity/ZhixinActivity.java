package com.landevel.zhixin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyTagsAdapter;
import com.landevel.zhixin.entity.MyTagsBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.DemoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知心 (from the home tab's unread badge): the users whose chat messages are unread, newest first, with name
 * and avatar from the server; a row opens the chat.
 */
public class ZhixinActivity extends MyBaseActivity {

    private List<MyTagsBean> data = new ArrayList<>();
    private ListView listView;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhixin);
        ((TextView) findViewById(R.id.titleName)).setText("知心");
        listView = (ListView) findViewById(R.id.listView);
        empty = (TextView) findViewById(R.id.empty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read chats drop out of the list when the user comes back.
        List<EMConversation> unread = new ArrayList<>();
        if (DemoHelper.getInstance().getChatUser() != null) {
            for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
                if (c.getUnreadMsgCount() > 0) unread.add(c);
            }
        }
        Collections.sort(unread, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        List<String> names = new ArrayList<>();
        for (EMConversation c : unread) names.add(c.conversationId());
        if (names.isEmpty()) {
            show(new ArrayList<MyTagsBean>());
        } else {
            new GetUsers(TextUtils.join(",", names)).execute();
        }
    }

    private void show(List<MyTagsBean> list) {
        data = list;
        listView.setAdapter(new MyTagsAdapter(data, this));
        empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    class GetUsers extends AsyncTask<Void, Integer, String> {
        private final String loginNames;

        GetUsers(String loginNames) {
            this.loginNames = loginNames;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "showNameImgs");
            map.put("loginNames", loginNames);
            return HttpUtil.getResult(HttpUtil.Url + "prvMessageAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!Util.hasResult(s, ZhixinActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                if (obj.getString("code").equals("1")) {
                    show(new Gson().<List<MyTagsBean>>fromJson(obj.getJSONArray("userBeans").toString(),
                            new TypeToken<List<MyTagsBean>>() {
                            }.getType()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
