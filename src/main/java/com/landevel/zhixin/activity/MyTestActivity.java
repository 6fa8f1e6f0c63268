/*
 * Shows a paged, pull-to-refresh list of test results fetched from the personInfoAct endpoint. The
 * list is for the signed-in user, or, when the intent's "student" extra is "yes", for the login
 * name passed in. GetOrg requests a page and merges it into data, which the adapter displays.
 * Scrolling near the bottom, swipe refresh, the retry box and a successful DelOrg deletion all
 * start GetOrg again. The shared flags loading, needClear, page and isEnd decide which page is
 * asked for and whether a request may start.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyTestAdapter;
import com.landevel.zhixin.entity.MyTestBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTestActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Backing list shared with the adapter; GetOrg appends to it, clears it on a page-1 reload and
     * then notifies the adapter.
     */
    private ArrayList<MyTestBean> data;
    private RecyclerView recyclerView;
    private MyTestAdapter adapter;
    private TextView titleName;
    private LinearLayoutManager lm;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Number of the next page to request. It is reset to 1 on a reload and incremented after each
     * non-empty page, so after page 1 returns rows it is 2.
     */
    private int page = 1;
    /**
     * True when the next GetOrg must fetch page 1 and replace the list, false when it appends. It
     * starts true, so the first request is a reload.
     */
    private Boolean needClear = true;
    /**
     * Set when a later page comes back with a code other than "1"; it stops scroll loading until a
     * reload clears it.
     */
    private Boolean isEnd = false;
    /**
     * Starts true, so scroll loading, long-press deletion and swipe refresh are ignored until the
     * first response arrives. Each task sets it in onPreExecute and clears it in onPostExecute.
     */
    private boolean loading = true;
    private int visibleThreshold = 2;
    private DynamicBox box;
    /**
     * Written by a long-press before the confirm dialog shows and read by DelOrg, so it holds the
     * id of the last row long-pressed.
     */
    private int cancelID;
    /**
     * "yes" means the list belongs to the user named by loginName. In that case the title changes,
     * requests send loginName and deletion is disabled.
     */
    private String student;
    private String loginName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test);
        // Both extras are read before findViews, which needs student to pick the title.
        student = getIntent().getExtras().getString("student");
        loginName = getIntent().getExtras().getString("loginName");
        // findViews must run first because it creates box, which getPage1Data uses.
        findViews();
        getPage1Data();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        if (student.equals("yes")) {
            titleName.setText("学生测试");
        } else {
            titleName.setText("我的测试");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new MyTestAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View v) {
                Intent intent = new Intent(MyTestActivity.this, TestResultActivity.class);
                // The tapped row's adapter position indexes data, so the list must match what the
                // adapter shows.
                intent.putExtra("id", data.get(recyclerView.getChildAdapterPosition(v)).getResultItemId());
                intent.putExtra("myTest", true);
                // Forwards this screen's own referralCode extra unchanged.
                intent.putExtra("referralCode", getIntent().getStringExtra("referralCode"));
                intent.putExtra("title", data.get(recyclerView.getChildAdapterPosition(v)).getTitle());
                startActivity(intent);
            }
        }, new MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View v) {
                // Deletion is offered only in the user's own list and not while a request is
                // running.
                if (!student.equals("yes") && !loading) {
                    cancelID = data.get(recyclerView.getChildAdapterPosition(v)).getExamResultId();

                    AlertDialog.Builder builder = new AlertDialog.Builder(MyTestActivity.this)
                            .setMessage("删除测试结果")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DelOrg go = new DelOrg();
                                    go.execute();
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(MyTestActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //不在加载中、已接近列表末尾（visibleThreshold 条以内）、尚未全部加载时，提前加载下一页
                //dy的值，向下滚动时dy>0,向上滚动时dy<0。只在向下滚动的时候才加载。
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = lm.getItemCount();
                firstVisibleItem = lm.findFirstVisibleItemPosition();
                // Worked example: with 20 items loaded, 5 on screen and the first visible at
                // position 13, 20 - 5 = 15 is at most 13 + 2 = 15, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold))
                        && !isEnd && dy > 0) {
                    // Marks the request as an append, so GetOrg asks for page rather than page 1.
                    needClear = false;
                    getOtherPagerData();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // The box overlays the refresh layout with loading, offline and error states; tapping it
        // retries through getPage1Data.
        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPage1Data();
            }
        });
    }

    //获取第一页数据
    private void getPage1Data() {
        box.showLoadingLayout();
        // Starts GetOrg only when there is a connection. needClear is left as it is, so page 1 is
        // fetched only while needClear is true.
        if (Util.isNetWorkConnected(MyTestActivity.this)) {
            GetOrg go = new GetOrg();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    //第一页以后的数据
    private void getOtherPagerData() {
        // Starts GetOrg without the loading overlay or the network check; the page fetched still
        // depends on needClear.
        GetOrg go = new GetOrg();
        go.execute();
    }

    /**
     * Fetches one page of tests and merges it into data. Which page is fetched, and whether the
     * list is replaced, depend on needClear and page at the moment the task runs.
     */
    class GetOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks scroll loads, refresh and long-press deletion until onPostExecute.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "myTests");
            if (needClear) {
                map.put("pageNo", "1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            if (student.equals("yes")) {
                map.put("loginName", loginName);
            } else {
                // Without the student flag, requests are made for the signed-in user's name.
                map.put("loginName", DemoApplication.getInstance().getUserName());
            }
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult = Util.hasResult(result);
            box.hideAll();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            // The "0" and "1" outcomes of Util.hasResult are handled here only for a reload; an
            // append goes straight to JSON parsing.
            if (needClear) {
                if (hasResult.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (hasResult.equals("1")) {
                    if (page == 1) {
                        box.showExceptionLayout();
                    } else {
                        Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Any code other than "1" shows the error layout on the first page; on a later
                // page it is taken as the end of the list.
                if (!jsonObject.getString("code").equals("1")) {
                    if (page == 1) {
                        box.showExceptionLayout();
                    } else {
                        isEnd = true;
                    }
                } else {
                    JSONArray jsonArray = jsonObject.getJSONArray("titles");
                    int length = jsonArray.length();
                    // A reload discards the old rows and restarts paging before the new rows are
                    // added.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    // Only a non-empty page advances page. An empty first page shows the error
                    // layout, while an empty later page leaves page and isEnd unchanged, so the
                    // next scroll asks for the same page.
                    if (length > 0) {
                        page++;
                    } else {
                        if (page == 1) {
                            box.showExceptionLayout();
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        // Each array element is re-serialised to a string and mapped to MyTestBean
                        // by Gson.
                        Gson gson = new Gson();
                        MyTestBean m = gson.fromJson(json.toString(), MyTestBean.class);
                        data.add(m);
                    }
                    adapter.notifyDataSetChanged();
                    //如果是刷新，刷新完毕之后需要把标志位置为false，立即加载更多。
                    if (needClear) {
                        needClear = false;
                        // Worked example: a refresh fetches page 1 and leaves page at 2, then this
                        // call fetches page 2 as an append.
                        getOtherPagerData();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the result whose id is in cancelID. On success it resets the list and reloads page 1
     * through getPage1Data, which shows the loading overlay.
     */
    class DelOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "delTests");
            map.put("examResultId", cancelID + "");
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult = Util.hasResult(result);
            loading = false;
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (hasResult.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // needClear must be true before getPage1Data so that GetOrg requests page
                        // 1 and replaces the list.
                        needClear = true;
                        data.clear();
                        getPage1Data();
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // While a request runs, the gesture is ignored and the spinner stops at once. Otherwise a
        // reload starts without the overlay, and GetOrg stops the spinner when it finishes.
        if (!loading) {
            needClear = true;
            getOtherPagerData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
