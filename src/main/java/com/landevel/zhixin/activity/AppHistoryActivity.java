/*
 * Shows the history entries for the loginName passed in the intent as a paged list with
 * pull-to-refresh and scroll-triggered load-more. Every load runs through GetOrg: with needClear
 * true it asks for page 1 and replaces the list, and with false it asks for page `page` and
 * appends. The scroll listener, onRefresh and the task share loading, page, needClear and isEnd,
 * and loading keeps those two triggers from starting a request while one is running. After each
 * successful clearing load the task at once fetches the next page. DynamicBox overlays loading,
 * offline and error layouts, and tapping it retries page 1.
 */
package com.landevel.zhixin.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.AppHistoryAdapter;
import com.landevel.zhixin.entity.AppHistoryBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Next page number to request when appending; reset to 1 by a clearing load and raised by one
     * after each non-empty page.
     */
    private int page = 1;
    /**
     * needClear chooses page 1 plus replace over append; isEnd stops load-more after a later page
     * returns a non-"1" code, until a clearing load resets it.
     */
    private Boolean needClear = true, isEnd = false;
    private int visibleThreshold = 2;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Starts true so scrolls before the first reply do not trigger load-more.
     */
    private boolean loading = true;
    private AppHistoryAdapter adapter;
    private ArrayList<AppHistoryBean> data;
    private LinearLayoutManager lm;
    private TextView titleName;
    private DynamicBox box;
    private String loginName;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_history);
        loginName = getIntent().getExtras().getString("loginName");
        findViews();
        getPage1Data();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("历史咨询");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new AppHistoryAdapter(data);
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = lm.getItemCount();
                firstVisibleItem = lm.findFirstVisibleItemPosition();
                // Load-more fires when few items remain below the view: with 20 items, 8 on screen
                // and the first visible at 10, 20 - 8 = 12 <= 10 + 2, so it triggers.
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isEnd) {
                    // Only downward scrolls load more; upward scrolls near the end do nothing.
                    if (dy > 0) {
                        // 加载更多。
                        needClear = false;
                        getOtherPagerData();
                    }
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });
    }

    /**
     * 刚进来加载第一页
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        // Only this entry point checks connectivity; refresh and load-more start the task
        // directly.
        if (Util.isNetWorkConnected(this)) {
            GetOrg go = new GetOrg();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }


    /**
     * 刷新或者加载更多
     */
    private void getOtherPagerData() {
        GetOrg go = new GetOrg();
        go.execute();
    }


    class GetOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "historyZJ");
            // needClear sends pageNo 1 whatever page holds, since page is reset only after the
            // reply.
            if (needClear) {
                map.put("pageNo", "1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            map.put("loginName", loginName);
            String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult = Util.hasResult(result);

            // The overlay and refresh spinner are cleared first so each branch below starts from a
            // blank state.
            box.hideAll();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            // Error results are turned into layouts only for page-1 loads and refreshes. Load-more
            // results go straight to JSON parsing.
            if (needClear) {
                if (hasResult.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (hasResult.equals("1")) {
                    box.showExceptionLayout();
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-"1" code shows the error layout on the first page and on a refresh. On later
                // pages it marks the end, which halts load-more.
                if (!jsonObject.getString("code").equals("1")) {
                    //没更多了
                    if (page == 1 || needClear) {
                        box.showExceptionLayout();
                    } else {
                        isEnd = true;
                    }
                    return;
                }
                JSONArray jsonArray = jsonObject.getJSONArray("orderBeanList");
                int length = jsonArray.length();
                // A clearing load empties the list only once a valid reply arrives, so a failed
                // refresh keeps the old rows.
                if (needClear) {
                    data.clear();
                    page = 1;
                    isEnd = false;
                }


                // Example: a refresh returning 10 rows resets page to 1, then raises it to 2,
                // which the chained call below requests.
                if (length > 0) {
                    page++;
                } else {
                    // An empty first page shows the error layout in place of an empty list.
                    if (page == 1) {
                        box.showExceptionLayout();
                    }
                }

                // Each entry is re-serialized and mapped onto AppHistoryBean with Gson.
                for (int i = 0; i < length; i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    AppHistoryBean bean = gson.fromJson(json.toString(), AppHistoryBean.class);
                    data.add(bean);
                }
                adapter.notifyDataSetChanged();
                // Clearing needClear before the chained call makes that call append page 2 instead
                // of repeating page 1.
                if (needClear) {
                    needClear = false;
                    getOtherPagerData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A refresh while a request runs is dropped and the spinner stopped, so this path does not
        // start a second request.
        if (!loading) {
            needClear = true;
            getOtherPagerData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

}
