/*
 * Fetches the signed-in user's points history from personInfoAct.htm once, when the screen is
 * created, and hands the parsed entries to a recycler view adapter. An empty label shows when the
 * list comes back empty. There is no paging and no pull-to-refresh.
 */
package com.landevel.zhixin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.CreditDetailAdapter;
import com.landevel.zhixin.entity.IntegralBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分明细: the user's points history, newest first.
 */
public class CreditsDetailActivity extends MyBaseActivity {

    private CreditDetailAdapter adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.titleName)).setText("积分明细");
        empty = (TextView) findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list, so the view has an adapter before the request returns.
        adapter = new CreditDetailAdapter(new ArrayList<IntegralBean.DynamicBean>());
        recyclerView.setAdapter(adapter);
        new GetData().execute();
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "myIntegralDetail");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            // This Util.hasResult overload returns false when the request failed, and the list is
            // then left as it was.
            if (!Util.hasResult(s, CreditsDetailActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                // Any code other than "1" shows the server's msg and leaves the list untouched.
                if (!obj.getString("code").equals("1")) {
                    Toast.makeText(CreditsDetailActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A TypeToken keeps the generic element type, so Gson builds DynamicBean objects
                // rather than maps.
                List<IntegralBean.DynamicBean> list = new Gson().fromJson(obj.getJSONArray("dynamicBean").toString(),
                        new TypeToken<List<IntegralBean.DynamicBean>>() {
                        }.getType());
                adapter.refresh(list);
                // The empty label follows the received list: shown for zero entries, hidden
                // otherwise.
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                // A body that is not the expected JSON is only logged.
                e.printStackTrace();
            }
        }
    }
}
