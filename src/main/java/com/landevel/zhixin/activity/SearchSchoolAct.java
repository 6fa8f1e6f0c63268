/*
 * Searches schools by name on the server and lists the matches. The keyboard's search action and
 * every text change both clear the shared collegeBeans list, notify the adapter and call refresh.
 * refresh rejects blank input with a toast; otherwise it stores the trimmed text in tempText and
 * starts a GetSchool task. That task sends the name in the background, then on the main thread
 * rebuilds collegeBeans from the reply's "colleges" array and notifies the adapter again. Each
 * successful reply replaces the whole list, so the list shows the last reply handled.
 */
package com.landevel.zhixin.activity;

import android.content.Context;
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
import com.landevel.zhixin.adapter.CollegeAdapter1;
import com.landevel.zhixin.entity.CollegeBean;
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

public class SearchSchoolAct extends MyBaseActivity implements View.OnClickListener {

    private boolean loading = true;
    private MyListView postList;
    CollegeAdapter1 collegeAdapter1;
    private List<CollegeBean> collegeBeans;
    private TextView titleName;
    private EditText searchText;
    /**
     * Trimmed query stored by refresh just before a GetSchool task starts; doInBackground reads it
     * when it runs on the background thread instead of getting it as a task parameter.
     */
    private String tempText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_search);
        collegeBeans = new ArrayList<>();
        // The adapter gets this same list object, so clearing or filling collegeBeans reaches the
        // screen only after notifyDataSetChanged.
        collegeAdapter1 = new CollegeAdapter1(collegeBeans, this, true);
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("学校");
        postList = (MyListView) findViewById(R.id.postList);
        postList.setAdapter(collegeAdapter1);
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a query, but the listener returns true for every
                // action, so no other editor action gets the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    collegeBeans.clear();
                    collegeAdapter1.notifyDataSetChanged();
                    refresh();
                    Util.hideKeyboard(SearchSchoolAct.this);
                }
                return true;
            }
        });
        searchText.setFocusable(true);
        searchText.setFocusableInTouchMode(true);
        searchText.requestFocus();
        // show the soft keyboard once the layout has settled
        Timer timer = new Timer();
        // Runs once after 500 ms on the Timer's own thread, and relies on the focus requested just
        // above so that searchText can take the keyboard.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchText, 0);
            }
        }, 500);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, deletions included, so each keystroke empties the list
                // and tries a query; deleting the last character of "北" leaves "", which refresh
                // answers with the empty-input toast and no request.
                collegeBeans.clear();
                collegeAdapter1.notifyDataSetChanged();
                refresh();
            }
        });
    }

    public void refresh() {
        // Whitespace-only input such as "   " trims to "" and counts as empty, so no task starts
        // and the list stays cleared.
        if (TextUtils.isEmpty(searchText.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "搜索内容为空!", Toast.LENGTH_SHORT).show();
        } else {
            tempText = searchText.getText().toString().trim();
            GetSchool gd = new GetSchool();
            gd.execute();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

        }
    }

    class GetSchool extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showSchoolsByName");
            map.put("collegeName", tempText);
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Util.hasResult sorts the raw reply: "0" and "1" get fixed toasts, and any other
            // value means the raw string s, not result, is parsed as JSON.
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // Only code "1" fills the list; any other code shows the server's msg, and a
                    // missing msg throws a JSONException that the outer catch logs.
                    if (code.equals("1")) {
                        // If "colleges" is missing, length stays 0. The loop then adds nothing, and
                        // the adapter is still notified.
                        int length = 0;
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = jsonObject.getJSONArray("colleges");
                            length = jsonArray.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Cleared again here, not only before the request, so this reply replaces
                        // whatever an earlier reply put in the list instead of adding to it.
                        collegeBeans.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObjecta = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each element is written back to a string and mapped onto CollegeBean
                            // through Gson's field-name mapping.
                            CollegeBean collegeBean = gson.fromJson(jsonObjecta.toString(), CollegeBean.class);
                            collegeBeans.add(collegeBean);
                        }
                        collegeAdapter1.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
