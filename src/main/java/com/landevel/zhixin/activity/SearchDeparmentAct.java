/*
 * Searches the departments of one college by name and lists the matches. The college id comes from
 * the launching Intent. Each edit of the search box, or a press of the keyboard search key, clears
 * the list and calls refresh, which stores the trimmed query in tempText and runs a GetSchool
 * task. The task sends the query and college id and, on code "1", refills deparmentBeans from the
 * departments array. The adapter was built over that same list in onCreate, so clearing and
 * refilling it plus a notify is all an update needs.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索学院
 */
public class SearchDeparmentAct extends MyBaseActivity implements View.OnClickListener {

    private TextView titleName;
    private EditText searchText;
    /**
     * Query snapshot read by the task's doInBackground; refresh sets it just before starting each
     * task.
     */
    private String tempText;
    /**
     * Backing list shared with deparmentAdapter1; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing it.
     */
    private List<DeparmentBean> deparmentBeans;

    DeparmentAdapter1 deparmentAdapter1;

    private MyListView postList;
    /**
     * 0 when the Intent carries no collegeId.
     */
    private int collegeId;
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deparment_search);
        deparmentBeans = new ArrayList<DeparmentBean>();
        // Created before findViews because findViews attaches it to the list.
        deparmentAdapter1 = new DeparmentAdapter1(deparmentBeans, this, true);

        collegeId = getIntent().getIntExtra("collegeId", 0);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("学院");
        postList = (MyListView) findViewById(R.id.postList);
        postList.setAdapter(deparmentAdapter1);
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Emptied at once so old matches do not stay visible while the request runs.
                    deparmentBeans.clear();
                    deparmentAdapter1.notifyDataSetChanged();
                    refresh();
                    Util.hideKeyboard(SearchDeparmentAct.this);
                }
                // Returning true consumes every editor action, not only the search key.
                return true;
            }
        });
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();

        // 用于开始显示软键盘
        Timer timer = new Timer();
        // Shows the keyboard 500 ms after setup, from the Timer's own thread rather than the main
        // thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchText.getContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchText, 0);
            }

        }, 500);

        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit clears the list and starts its own request. Each successful response
                // replaces the list, so it holds the answer that arrives last.
                deparmentBeans.clear();
                deparmentAdapter1.notifyDataSetChanged();
                refresh();
            }
        });
    }

    /**
     * 刷新
     */
    public void refresh() {
        // An empty or whitespace-only query only shows a toast, so deleting all text clears the
        // list and starts no request.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "搜索内容为空!", Toast.LENGTH_SHORT).show();
        } else {
            // Stored in the shared field rather than passed to the task; the task reads it later,
            // on its background thread.
            tempText = searchText.getText().toString().trim();
            GetSchool gd = new GetSchool();
            gd.execute();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            default:
                break;
        }
    }

    class GetSchool extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "showDeparmentName");
            // departmentName carries the search text, and collegeId the college from the Intent.
            map.put("departmentName", tempText);
            map.put("collegeId", collegeId + "");
            String url = HttpUtil.Url + "personInfoAct.htm?";
            String result = HttpUtil.getResult(url, map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            String result = Util.hasResult(s);
            // On these failures the list stays as it was, which after an edit is empty.
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // A code other than "1" shows the server's msg and leaves the list untouched.
                if (!jsonObject.getString("code").equals("1")) {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray array = null;
                    // Stays 0 if the departments array is missing, so the clear below leaves an
                    // empty list.
                    int length = 0;
                    try {
                        array = jsonObject.getJSONArray("departments");
                        length = array.length();

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    deparmentBeans.clear();
                    for (int i = 0; i < length; i++) {
                        JSONObject objecta = array.getJSONObject(i);
                        Gson gson = new Gson();
                        DeparmentBean entity = gson.fromJson(objecta.toString(), DeparmentBean.class);
                        deparmentBeans.add(entity);
                    }
                    // One notify after the loop redraws the whole refilled list.
                    deparmentAdapter1.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
