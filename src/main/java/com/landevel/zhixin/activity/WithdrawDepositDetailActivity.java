package com.landevel.zhixin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.WithdrawDepositAdapter;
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
 * 提现明细: the user's withdrawal requests, newest first.
 */
public class WithdrawDepositDetailActivity extends MyBaseActivity {

    private WithdrawDepositAdapter adapter;
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.titleName)).setText("提现明细");
        empty = (TextView) findViewById(R.id.empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WithdrawDepositAdapter(new ArrayList<GoldBean>());
        recyclerView.setAdapter(adapter);
        new GetData().execute();
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "withdrawDetail");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!Util.hasResult(s, WithdrawDepositDetailActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                if (!obj.getString("code").equals("1")) {
                    Toast.makeText(WithdrawDepositDetailActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                List<GoldBean> list = new Gson().fromJson(obj.getJSONArray("goldBean").toString(),
                        new TypeToken<List<GoldBean>>() {
                        }.getType());
                adapter.refresh(list);
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One withdrawal request: when, how much gold, the money it makes, and the account kind.
     */
    public static class GoldBean {
        private String withdrawDate;
        private String withdrawGold;
        private String withdrawMoney;
        private String type;

        public String getWithdrawDate() {
            return withdrawDate;
        }

        public String getWithdrawGold() {
            return withdrawGold;
        }

        public String getWithdrawMoney() {
            return withdrawMoney;
        }

        public String getType() {
            return type;
        }
    }
}
