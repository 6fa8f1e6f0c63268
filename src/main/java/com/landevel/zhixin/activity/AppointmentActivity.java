/*
 * Loads an expert's time slots from specialistInfoAct.htm with GetSlots and, once the user picks a
 * bookable row, books it with Book. Both tasks share the loading flag, which makes submit ignore
 * taps while a request runs. They also share selected, which indexes into data and is reset to -1
 * whenever the slots reload. A booking the server refuses reloads the slots instead of keeping the
 * old list; a successful one finishes with RESULT_OK.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.AppointmentAdapter;
import com.landevel.zhixin.entity.AppointmentBean;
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
 * Books a consultation with an expert: lists the expert's time slots, the user picks a free one
 * and books it. A successful booking returns the points "prompt" to DoctorDetailActivity.
 * Extras: "userId" (the expert's speInfoId), "uri", "name", "address", "time", "dateRange".
 */
public class AppointmentActivity extends MyBaseActivity {

    /**
     * The expert id, taken from the "userId" extra; it is 0 when the extra is missing and is sent
     * as is.
     */
    private int speInfoId;
    private ListView listView;
    private List<AppointmentBean> data = new ArrayList<>();
    private AppointmentAdapter adapter;
    /** The chosen slot's row, or -1. */
    private int selected = -1;
    /**
     * True while GetSlots or Book is running; submit ignores taps in the meantime.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        speInfoId = getIntent().getIntExtra("userId", 0);
        ((TextView) findViewById(R.id.titleName)).setText("预约");
        String uri = getIntent().getStringExtra("uri");
        // The header image is set only when a uri was passed; the other header texts take their
        // extras directly, nulls included.
        if (uri != null) {
            ((SimpleDraweeView) findViewById(R.id.icon)).setImageURI(Uri.parse(uri));
        }
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.address)).setText(getIntent().getStringExtra("address"));
        ((TextView) findViewById(R.id.time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.dateRange)).setText(getIntent().getStringExtra("dateRange"));
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AppointmentAdapter(this, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a free slot ("可约") can be chosen.
                AppointmentBean bean = data.get(position);
                // A row can be chosen only if it is not expired, its status is not 2 and it is not
                // yet booked; a tap on any other row keeps the earlier choice.
                if ("no".equals(bean.getIsExpired()) && bean.getStatus() != 2 && "no".equals(bean.getIsAppointment())) {
                    selected = position;
                    // Passes the chosen row to the adapter; after a reload, -1 is passed instead.
                    adapter.notify(position);
                }
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                if (selected < 0) {
                    Toast.makeText(getApplicationContext(), "请选择预约时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sends the chosen slot's id. selected is still valid here, because data changes
                // only when GetSlots finishes, and that also resets selected.
                new Book().execute(data.get(selected).getId());
            }
        });
        getSlots();
    }

    private void getSlots() {
        // Without a network no request starts, loading stays false and the list keeps what it had.
        if (Util.isNetWorkConnected(this)) {
            new GetSlots().execute();
        } else {
            Toast.makeText(getApplicationContext(), "网络未连接", Toast.LENGTH_SHORT).show();
        }
    }

    class GetSlots extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showAppointments");
            map.put("speInfoId", speInfoId + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            // Sends operate, the expert id and the app user's login name.
            return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            loading = false;
            String s = Util.hasResult(result);
            // Util.hasResult yields "0" or "1" for the two failure toasts; any other value lets
            // the body be parsed as JSON.
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                return;
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("appointmentBeans");
                    // The list is cleared only on a code "1" reply, so a failed reload leaves the
                    // old slots on screen.
                    data.clear();
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        data.add(gson.fromJson(array.getJSONObject(i).toString(), AppointmentBean.class));
                    }
                    // Reset because row numbers from the old list no longer match the new one.
                    selected = -1;
                    adapter.notify(-1);
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed body is only logged; loading was already cleared above, so submit
                // works again.
                e.printStackTrace();
            }
        }
    }

    class Book extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            loading = true;
        }

        @Override
        protected String doInBackground(Integer... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "saveAppointment");
            // params[0] is the id of the chosen slot; it is sent together with the expert id.
            map.put("id", params[0] + "");
            map.put("speInfoId", speInfoId + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            loading = false;
            String s = Util.hasResult(result);
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                return;
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // The server's msg is shown for both outcomes.
                Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.getString("code").equals("1")) {
                    Intent intent = new Intent();
                    // optString gives "" when the reply carries no prompt.
                    intent.putExtra("prompt", jsonObject.optString("prompt"));
                    // The caller receives RESULT_OK with the prompt extra, and closing the screen
                    // ends the booking.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The slot may have been taken meanwhile: show the slots as they are now.
                    getSlots();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
