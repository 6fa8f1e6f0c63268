/*
 * Shows the departments of the college whose id arrives in the "collegeId" intent extra, loaded
 * once in onCreate by the GetDeparment task, which posts operate=showDeparment and the id to the
 * server and fills the list from the "departments" array. Two child screens can supply a choice:
 * the search screen, returning result code 1, and DeparmentChangeActivity, returning 6. Either
 * reply is passed on to this activity's caller with result code 8, and the activity then finishes.
 * The deparmentBeans list is shared between onCreate, which creates it, and onPostExecute, which
 * fills it.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.DeparmentAdapter1;
import com.landevel.zhixin.entity.DeparmentBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.MyListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 选择学院
 */
public class DeparmentAct extends MyBaseActivity implements View.OnClickListener {

    private TextView titleName, add;
    private MyListView postList;
    private LinearLayout  searchLayout;
    private List<DeparmentBean> deparmentBeans;
    /**
     * Defaults to 0 when the launching intent carries no "collegeId" extra; it is sent both in the
     * request and to the search screen.
     */
    private int collegeId;
    private boolean loading = true;
    DeparmentAdapter1 deparmentAdapter1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deparment_info);
        collegeId=getIntent().getIntExtra("collegeId",0);
        // Must exist before the task starts, because onPostExecute appends to it without a null
        // check.
        deparmentBeans=new ArrayList<DeparmentBean>();
        findViews();

        // A fresh task instance is needed because an AsyncTask can be executed only once.
        GetDeparment gd1 = new GetDeparment();
        gd1.execute();

    }



    @Override
    public void onResume() {
        super.onResume();

    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("学院");
        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(this);
        postList = (MyListView) findViewById(R.id.postList);

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeparmentAct.this,SearchDeparmentAct.class);
                intent.putExtra("collegeId",collegeId);
                // Request code 1 is not checked on return; onActivityResult branches only on the
                // result code the child sets.
                startActivityForResult(intent,1);
            }
        });

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.add:
                intent.setClass(this, DeparmentChangeActivity.class);
                startActivityForResult(intent, 6);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When data is null, for example when a child closes without setting a result, nothing is
        // forwarded and this screen stays open. Result 6 forwards a typed name with
        // changeDeparment=true and no id, while result 1 forwards a listed entry with
        // changeDeparment=false plus its deparmentId.
        if (data != null) {
            if (resultCode == 6) {
                Intent intent = new Intent();
                intent.putExtra("deparment", data.getExtras().getString("deparment"));
                intent.putExtra("changeDeparment", true);
                setResult(8, intent);
                finish();
            } else if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("deparment", data.getExtras().getString("deparment"));
                intent.putExtra("changeDeparment", false);
                intent.putExtra("deparmentId",data.getExtras().getInt("deparmentId"));
                setResult(8, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    class GetDeparment extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            // 提交方式
            map.put("operate", "showDeparment");
            // 提交操作的id
            map.put("collegeId", "" + collegeId);
            // 提交请求地址
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Util.hasResult classifies the raw reply: "0" is reported as no network, "1" as an
            // unknown error, and any other value lets the body be parsed as JSON.
            String ss= Util.hasResult(result);
            if (ss.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
            } else if (ss.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
            } else  {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Success is the string "1" in "code"; any other code shows the server's "msg"
                    // text instead.
                    if (jsonObject.getString("code").equals("1"))
                    {
                        JSONArray jsonArray = null ;
                        int len = 0 ;
                        // If "departments" is missing, the exception is only logged and len stays
                        // 0, so the loop is skipped and an empty list is shown.
                        try {
                            jsonArray = jsonObject.getJSONArray("departments");
                            len = jsonArray.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each array element is turned back into text so Gson can map its
                            // fields onto a DeparmentBean.
                            DeparmentBean deparmentBean = gson.fromJson(jsonObject1.toString(), DeparmentBean.class);
                            deparmentBeans.add(deparmentBean);
                        }
                        // The list is never cleared, so running the task again would append
                        // duplicates to the entries already shown.
                        deparmentAdapter1=new DeparmentAdapter1(deparmentBeans, DeparmentAct.this,false);
                        postList.setAdapter(deparmentAdapter1);
                        deparmentAdapter1.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, which leaves the list empty with no toast.
                    e.printStackTrace();
                }
            }
        }
    }



}
