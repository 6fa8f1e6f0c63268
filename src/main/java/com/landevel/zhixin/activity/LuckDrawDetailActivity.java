/*
 * Loads the user's prize history with one myPrize request when the screen is created. It parses
 * the prizeBean array into PrizeBean objects with Gson and hands them to LuckDrawDetailAdapter.
 * The empty view is shown only when the server returns an empty list. Server errors appear as a
 * toast, and parse errors leave the list untouched.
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
import com.landevel.zhixin.adapter.LuckDrawDetailAdapter;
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
 * 中奖记录: the prizes the user has drawn, newest first.
 */
public class LuckDrawDetailActivity extends MyBaseActivity {

    private LuckDrawDetailAdapter adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.titleName)).setText("中奖记录");
        empty = (TextView) findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on an empty list, so the screen draws before the request returns;
        // refresh later swaps in the loaded prizes.
        adapter = new LuckDrawDetailAdapter(new ArrayList<PrizeBean>());
        recyclerView.setAdapter(adapter);
        // The data loads once per creation; returning to the screen does not reload it.
        new GetData().execute();
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "myPrize");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            // The reply is dropped when Util.hasResult rejects it.
            if (!Util.hasResult(s, LuckDrawDetailActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                // A code other than "1" shows the server's message and leaves the list and the
                // empty view as they were.
                if (!obj.getString("code").equals("1")) {
                    Toast.makeText(LuckDrawDetailActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Gson fills PrizeBean by field name, so prizeDate, prizeName and type must match
                // the keys in each element of the prizeBean array.
                List<PrizeBean> list = new Gson().fromJson(obj.getJSONArray("prizeBean").toString(),
                        new TypeToken<List<PrizeBean>>() {
                        }.getType());
                adapter.refresh(list);
                // The empty view is toggled only after a successful load; for example, three
                // prizes hide it and zero prizes show it.
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One prize drawn: when, what, and its kind.
     */
    public static class PrizeBean {
        /**
         * There are no setters because Gson writes the fields directly; the getters serve the
         * adapter.
         */
        private String prizeDate;
        private String prizeName;
        private String type;

        public String getPrizeDate() {
            return prizeDate;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public String getType() {
            return type;
        }
    }
}
