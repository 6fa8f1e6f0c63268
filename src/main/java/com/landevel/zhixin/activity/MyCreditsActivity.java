/*
 * Shows the signed-in user's points: avatar, nickname, total and a list of rules. The data is
 * loaded once on creation from personInfoAct.htm with the myIntegral operation. initViews binds
 * the header views and makes the detail link open CreditsDetailActivity. initData attaches
 * CreditAdapter with an empty list and starts GetData, whose onPostExecute fills the header and
 * hands the rule list to the adapter.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.CreditAdapter;
import com.landevel.zhixin.entity.IntegralBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * 我的积分页面
 */
public class MyCreditsActivity extends MyBaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    /**
     * Starts as an empty list for the adapter and is replaced by the server's rule list once
     * loaded.
     */
    private List<IntegralBean.RuleBean> data;
    private CreditAdapter adapter;
    private SimpleDraweeView sdv_user_image;//用户头像
    private TextView tv_user_name;//用户昵称
    private TextView tv_user_credish_count;//用户积分总数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_credits);
        initViews();
        initData();
    }

    private void initViews() {
        sdv_user_image = (SimpleDraweeView) findViewById(R.id.sdv_user_image);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_credish_count = (TextView) findViewById(R.id.tv_user_credish_count);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.tv_credish_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCreditsActivity.this, CreditsDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        data = new ArrayList<>();
        adapter = new CreditAdapter(data);
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The request starts only after the RecyclerView is set up, so the adapter exists when the
        // reply arrives.
        GetData gd = new GetData();
        gd.execute();
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "myIntegral");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The reply is parsed only when Util.hasResult accepts it.
            if (Util.hasResult(s, MyCreditsActivity.this)) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // Any code other than "1" shows the server's msg and leaves the screen empty;
                    // the else-if branch handles success.
                    if (!code.equals("1")) {
                        Toast.makeText(MyCreditsActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else if (code.equals("1")) {
                        Gson gson = new Gson();
                        // The integralBean entry is read as a string and parsed by Gson. A missing
                        // entry raises a JSONException, which is only logged below.
                        IntegralBean integralBean = gson.fromJson(jsonObject.getString("integralBean"), new TypeToken<IntegralBean>() {
                        }.getType());
                        // If Gson yields null, nothing on screen changes.
                        if (integralBean != null) {
                            // The avatar is set only when the response has a head image.
                            if (!TextUtils.isEmpty(integralBean.getHeadImg())) {
                                Uri uri = Uri.parse(integralBean.getHeadImg());
                                sdv_user_image.setImageURI(uri);
                            }
                            // The nickname comes from the value cached in DemoApplication, which
                            // ModifyInfoActivity updates after a nickname change, not from this
                            // reply.
                            tv_user_name.setText(DemoApplication.getInstance().getNickName());
                            // Example: an integral of 120 is shown as "120积分".
                            tv_user_credish_count.setText(integralBean.getIntegral() + "积分");
                            // The field is pointed at the server's list and handed to
                            // adapter.refresh.
                            data = integralBean.getRuleBean();
                            adapter.refresh(data);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
