/*
 * Manages gold withdrawal. GetData loads the gold total and the account list, reapplying the
 * remembered selection. A list click either selects an account or asks to delete it. The withdraw
 * button checks its inputs and sends a request. Deletions and withdrawals go through Send, which
 * reloads through GetData on success. The list reloads on every resume, and selectedId ties the
 * selection across reloads.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyAccountAdapter;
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
 * 我的金币: the gold total, the withdrawal accounts (select one, delete one, add one) and a withdrawal request.
 */
public class MyGoldActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView tv_gold_count;
    private EditText editGold;
    /**
     * This field is replaced on each reload, and the click handler reads it through the activity,
     * so positions always refer to the latest loaded list.
     */
    private List<AccountBean> data = new ArrayList<>();
    private MyAccountAdapter adapter;
    /** The account chosen for withdrawal, kept across reloads; 0 when none. */
    private int selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold);
        ((TextView) findViewById(R.id.titleName)).setText("我的金币");
        tv_gold_count = (TextView) findViewById(R.id.tv_gold_count);
        editGold = (EditText) findViewById(R.id.editGold);
        findViewById(R.id.tv_title_right).setOnClickListener(this);
        findViewById(R.id.addAccount).setOnClickListener(this);
        findViewById(R.id.withdraw).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // action 1 selects the clicked account; every other action asks to delete it.
        adapter = new MyAccountAdapter(data, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, int action) {
                final AccountBean account = data.get(position);
                if (action == 1) {
                    selectedId = account.getAccountId();
                    // Marking by id leaves exactly one account selected and clears the previous
                    // choice.
                    for (AccountBean a : data) a.setSelect(a.getAccountId() == selectedId);
                    adapter.notifyDataSetChanged();
                } else {
                    new AlertDialog.Builder(MyGoldActivity.this)
                            .setMessage("删除该账户")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion runs only after confirmation. The id is taken from
                                    // the account captured when the row was clicked, not looked up
                                    // again.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("operate", "delAccount");
                                    map.put("accountId", account.getAccountId() + "");
                                    new Send(map).execute();
                                }
                            })
                            .setNegativeButton("返回", null)
                            .create().show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so this covers the first load; onCreate starts no
        // request of its own.
        super.onResume();
        // Also after AddAccountActivity, which adds an account.
        new GetData().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                startActivity(new Intent(this, WithdrawDepositDetailActivity.class));
                break;
            case R.id.addAccount:
                startActivity(new Intent(this, AddAccountActivity.class));
                break;
            case R.id.withdraw:
                // Only emptiness is checked here; the entered text is sent as the gold amount
                // unchanged.
                String gold = editGold.getText().toString().trim();
                if (TextUtils.isEmpty(gold)) {
                    Toast.makeText(getApplicationContext(), "请输入提现金币数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An account must be selected first; 0 is the "none chosen" value.
                if (selectedId == 0) {
                    Toast.makeText(getApplicationContext(), "请选择提现账户", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Send adds loginName to this map before the request goes out.
                Map<String, String> map = new HashMap<String, String>();
                map.put("operate", "withdraw");
                map.put("accountId", selectedId + "");
                map.put("gold", gold);
                new Send(map).execute();
                break;
        }
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "myGold");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!Util.hasResult(s, MyGoldActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                if (!obj.getString("code").equals("1")) {
                    Toast.makeText(MyGoldActivity.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The total is shown as a number followed by "金币".
                tv_gold_count.setText(obj.getInt("gold") + "金币");
                List<AccountBean> list = new Gson().fromJson(obj.getJSONArray("accountBean").toString(),
                        new TypeToken<List<AccountBean>>() {
                        }.getType());
                // The remembered id is looked for in the new list. For example, if account 7 is
                // selected and then deleted, no account matches, so selectedId drops to 0 and a
                // withdrawal is refused until another account is chosen.
                boolean found = false;
                for (AccountBean a : list) {
                    a.setSelect(a.getAccountId() == selectedId);
                    found |= a.isSelect();
                }
                if (!found) selectedId = 0;
                // The field must be reassigned before refresh so that later clicks index into the
                // same list the adapter shows.
                data = list;
                adapter.refresh(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sends a change (withdraw, delAccount) for the user, shows the answer and reloads on success. */
    class Send extends AsyncTask<Void, Integer, String> {
        /**
         * The map belongs to this task; loginName is added to it on the background thread just
         * before sending.
         */
        private final Map<String, String> map;

        Send(Map<String, String> map) {
            this.map = map;
        }

        @Override
        protected String doInBackground(Void... params) {
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            if (!Util.hasResult(s, MyGoldActivity.this)) return;
            try {
                JSONObject obj = new JSONObject(s);
                Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                // On success, the amount field is cleared and everything reloads, which updates
                // the gold total and the selection. On failure, only the server's message is
                // shown.
                if (obj.getString("code").equals("1")) {
                    editGold.setText("");
                    new GetData().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A withdrawal account: its kind ("微信"/"支付宝") and number; select marks the chosen one.
     */
    public static class AccountBean {
        /**
         * accountId is the key that selection and deletion use; select is set only on the client
         * and is rebuilt on every reload.
         */
        private int accountId;
        private String type;
        private String accountNumber;
        private boolean select;

        public int getAccountId() {
            return accountId;
        }

        public String getType() {
            return type;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
