/*
 * Shows a paged list of colleges plus a separate nearby list, fetched from the server with the
 * location passed in by the caller, and hands a chosen school back to the caller. onCreate reads
 * the coordinates and starts the first GetSchool task for page 1. The scroll listener raises page
 * and starts another task each time the content bottom is reached, unless a task is running or the
 * server has ended the list. The isLoading, isEnd and page fields are shared between the listener
 * and the task. Results with code 5 or 1 are forwarded through onActivityResult with result code
 * 7, and this screen then closes.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.ScrollViewListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.CollegeAdapter1;
import com.landevel.zhixin.adapter.CollegeAdapter2;
import com.landevel.zhixin.entity.CollegeBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.MyListView;
import com.landevel.zhixin.view.ScrollViewExt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学校
 */
public class SchoolAct extends MyBaseActivity implements View.OnClickListener {

    private LinearLayout scrollViewChild;
    private TextView titleName;
    private LinearLayout searchLayout;
    private ScrollViewExt scrollView;
    /**
     * Set while a GetSchool task is between onPreExecute and onPostExecute; the scroll listener
     * starts no new page while it is true.
     */
    private boolean isLoading;
    /**
     * Set once the server answers with a code other than "1"; after that, scrolling to the bottom
     * no longer requests pages.
     */
    private boolean isEnd;
    /**
     * Page number sent as pageNo. It starts at 1, is raised before each scroll-triggered load and
     * lowered again when that load fails, so the next attempt asks for the same page.
     */
    private int page = 1;
    /**
     * Accumulates the colleges of every loaded page; it is never cleared, so page results are
     * appended in load order.
     */
    private List<CollegeBean> collegeBeans;
    /**
     * Replaced wholesale by each successful response rather than appended to.
     */
    private List<CollegeBean> nearbyColleges;
    private CollegeAdapter1 collegeAdapter1;
    private CollegeAdapter2 collegeAdapter2;

    private TextView add;
    private double longitude;
    private double latitude;

    private MyListView postList;
    private MyListView postList1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_info);
        collegeBeans = new ArrayList<CollegeBean>();
        nearbyColleges = new ArrayList<CollegeBean>();
        findViews();
        // Coordinates come from the launching Intent; the fixed defaults are what the server
        // receives when no extra was supplied.
        latitude=getIntent().getDoubleExtra("latitude",-8.8);
        longitude=getIntent().getDoubleExtra("longitude",-7.8);
        // Loads page 1 immediately; later pages come only from the scroll listener.
        loadMore();
    }

    private boolean loading = true;

    @Override
    public void onResume() {
        super.onResume();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("学校");

        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(this);

        postList = (MyListView) findViewById(R.id.postList);
        postList1 = (MyListView) findViewById(R.id.postList1);
        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        scrollViewChild = (LinearLayout) findViewById(R.id.scrollViewChild);

        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(SchoolAct.this, SearchSchoolAct.class);
                // Request code 1; the result is handled in onActivityResult, which branches on the
                // result code alone.
                startActivityForResult(intent, 1);
            }
        });

        scrollView = (ScrollViewExt) findViewById(R.id.scrollView);

        scrollView.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy) {
                // Distance between the bottom of the scroll content and the bottom of the visible
                // area, 0 only when scrolled exactly to the end. For example, a child bottom of
                // 2000 with a view height of 800 gives 0 at scrollY 1200.
                int diff = (scrollViewChild.getBottom()
                        - (scrollView.getHeight() + scrollView.getScrollY()));
                // 判断滚动到底部
                if (diff == 0 && !isEnd) {
                    if (!isLoading) {
                        // Incremented before the task starts because doInBackground reads page;
                        // onPostExecute undoes it on failure.
                        page++;
                        loadMore();
                    }
                }
            }
        });

    }

    private void loadMore() {
        GetSchool gd = new GetSchool();
        gd.execute();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Request code 5; SchoolChangeActivity answers with result code 5 and a school name.
            case R.id.add:
                intent.setClass(this, SchoolChangeActivity.class);
                startActivityForResult(intent, 5);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so which branch runs depends only on the result code; a null
        // Intent skips both.
        if (data != null) {
            // Free-text school from SchoolChangeActivity, forwarded with changeSchool true and no
            // collegeId.
            if (resultCode == 5) {
                Intent intent = new Intent();
                intent.putExtra("school", data.getExtras().getString("school"));
                intent.putExtra("changeSchool", true);
                setResult(7, intent);
                finish();
            } else if (resultCode == 1) {
                Intent intent = new Intent();
                intent.putExtra("school", data.getExtras().getString("school"));
                intent.putExtra("changeSchool", false);
                intent.putExtra("collegeId", data.getExtras().getInt("collegeId"));
                setResult(7, intent);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class GetSchool extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks the scroll listener from starting another page until onPostExecute clears it.
            isLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "showCollege");
            map.put("pageNo", page + "");
            map.put("pageSize", HttpUtil.pagesize + "");
            map.put("longitude", longitude+"");
            map.put("latitude", latitude+"");
            String url = HttpUtil.Url + "personInfoAct.htm?";
            String result = HttpUtil.getResult(url, map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before any early return so a failed load does not block further scrolling.
            isLoading = false;

            String result = Util.hasResult(s);
            // A failed page is asked for again on the next scroll to the bottom.
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
                page--;
                return;
            }
            if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
                page--;
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Any code other than "1" ends paging for good and shows the server's msg.
                if (!jsonObject.getString("code").equals("1")) {
                    isEnd = true;
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    // The nearby list is not paged: each successful page replaces it and rebuilds
                    // its adapter.
                    nearbyColleges = new Gson().fromJson(jsonObject.getString("nearbyColleges"), new TypeToken<List<CollegeBean>>() {
                    }.getType());
                    collegeAdapter2=new CollegeAdapter2(nearbyColleges, SchoolAct.this,false);
                    postList1.setAdapter(collegeAdapter2);
                    collegeAdapter2.notifyDataSetChanged();
                    JSONArray array = null;
                    // If the colleges array is missing, the exception is printed and length stays
                    // 0, so nothing is appended.
                    int length = 0;
                    try {
                        array = jsonObject.getJSONArray("colleges");
                        length = array.length();

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject objecta = array.getJSONObject(i);
                        Gson gson = new Gson();
                        CollegeBean entity = gson.fromJson(objecta.toString(), CollegeBean.class);
                        collegeBeans.add(entity);
                    }
                    // A new adapter over the whole accumulated list is set on each page, so the
                    // list shows every page loaded so far.
                    collegeAdapter1 = new CollegeAdapter1(collegeBeans, SchoolAct.this,false);
                    postList.setAdapter(collegeAdapter1);
                    collegeAdapter1.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
