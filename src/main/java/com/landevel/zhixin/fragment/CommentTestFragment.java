/*
 * Lists the signed-in user's test comments as a paged RecyclerView with pull-to-refresh and
 * load-more, using operate myComments with flag 2. Every fetch is a fresh GetOrg task: it sends
 * the page number and login name to personInfoAct.htm, reads the myTestComBeans array into beans,
 * adds them to data and notifies the adapter. Shared fields drive it: needClear picks reload or
 * append, page is the next page to request, isEnd halts load-more and loading prevents overlapping
 * tasks. Resume, the DynamicBox retry click and a swipe reload page 1, and scrolling close to the
 * end appends.
 */
package com.landevel.zhixin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.CommentTestDetailActivity;
import com.landevel.zhixin.adapter.CommentTestAdapter;
import com.landevel.zhixin.entity.MyCommentTestBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentTestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private int cancelID;
    private Intent intent;
    private View contentview;

    private RecyclerView recyclerView;
    private CommentTestAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<MyCommentTestBean> data;
    private LinearLayoutManager lm;

    //dybox
    private DynamicBox box;
    /**
     * The next page to ask for on an append; a reload sets it back to 1 and a reply with rows then
     * makes it 2.
     */
    private int page = 1;
    /**
     * Tells the pending request to fetch page 1 and replace the list when true, or to append when
     * false; it is read on the worker thread, so it is set before execute.
     */
    private Boolean needClear = false;
    /**
     * Becomes true when a later page replies with a non-1 code, ending load-more until a reload
     * that returns rows resets it.
     */
    private Boolean isEnd = false;
    private LinearLayout view;

    private Context context;

    private String id;
    private int type;

    /**
     * The stored context serves the layout manager, divider, DynamicBox and network check used
     * after attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static CommentTestFragment newInstance() {
        Bundle args = new Bundle();
        CommentTestFragment f = new CommentTestFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because contentview is cached, a recreated view skips findViews and keeps the existing
        // list, adapter and rows.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_comment_test, container, false);
            findViews(contentview);
        }
        return contentview;
    }

    /**
     * Each resume, including the first, reloads from page 1 and replaces the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        needClear = true;
        getPage1Data();
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new CommentTestAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(getActivity(), CommentTestDetailActivity.class);
                // The row's adapter position is used as an index into data, so both must stay in
                // step; the bean's id and its comment as content go to the detail screen.
                intent.putExtra("id", data.get(recyclerView.getChildAdapterPosition(view)).getId());
                intent.putExtra("content", data.get(recyclerView.getChildAdapterPosition(view)).getComment());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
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
                // A downward scroll with no task running loads more once the off-screen rows are
                // at most the first visible position plus visibleThreshold; e.g. 15 rows, 6
                // visible, first visible 7 gives 9 <= 9 and fetches the next page.
                if (isEnd == false) {
                    if (!loading
                            && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                            && isEnd == false && dy > 0) {
                        needClear = false;
                        getOtherPagerData();
                    }

                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        box = new DynamicBox(context, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                needClear = true;
                getPage1Data();
            }
        });
    }


    /**
     * Shows the loading layout and fetches only when the network is connected; if not, the offline
     * layout appears and its retry click calls this again.
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)) {
            GetOrg getMember = new GetOrg();
            getMember.execute();
        } else
            box.showInternetOffLayout();

    }

    /**
     * Fetches without a loading layout or network check; load-more and swipe refresh call it after
     * setting needClear.
     */
    private void getOtherPagerData() {
        GetOrg getMember = new GetOrg();
        getMember.execute();
    }

    /**
     * If a task is running the swipe is ignored and its spinner stopped, so no second request
     * starts here.
     */
    @Override
    public void onRefresh() {
        if (loading == false) {
            needClear = true;
            getOtherPagerData();
        } else
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True from the start so input before the first reply is ignored; GetOrg raises it before work
     * and clears it when the reply arrives.
     */
    private boolean loading = true;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Rows left before the end at which load-more starts.
     */
    private int visibleThreshold = 2;

    /**
     * Each fetch needs a new instance because an AsyncTask executes only once; the reply is
     * processed on the UI thread.
     */
    class GetOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            // Reloads always request page 1 regardless of page; appends request the stored next
            // page.
            if (needClear)
                map.put("pageNo", "1");
            else
                map.put("pageNo", page + "");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("operate", "myComments");
            map.put("flag", "2");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Progress indicators are cleared first so every exit below leaves none showing.
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            // Util.hasResult classifies the raw reply; its 0 and 1 outcomes end a reload early,
            // with the offline layout or, on page 1, the error layout, while appends skip this
            // check.
            String s = Util.hasResult(result);
            // Cleared before the early returns, so a failed request does not block the next swipe
            // or scroll.
            loading = false;
            if (needClear) {
                if (s.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (s.equals("1")) {
                    if (page == 1)
                        box.showExceptionLayout();
                    return;
                } else
                    box.hideAll();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!(jsonObject.getString("code").equals("1"))) {
                    // A non-1 code on page 1 shows the error layout; on later pages, outside a
                    // reload, it sets isEnd.
                    if (page == 1) {
                        box.showExceptionLayout();
                        return;
                    } else if (!needClear)
                        isEnd = true;
                } else {
                    JSONArray array = jsonObject.getJSONArray("myTestComBeans");
                    int length = array.length();
                    // The list is replaced only after a valid array arrives, so a failed reload
                    // leaves the old rows in data.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    // page counts pages that held rows: a reload moves 1 to 2, appending page 2
                    // moves it to 3. An empty reply leaves page and isEnd as they are, and on page
                    // 1 shows the error layout as the empty state.
                    if (length > 0)
                        page++;
                    else {
                        if (page == 1) {
                            box.showExceptionLayout();
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Gson builds each bean from the element's JSON text; a JSONException here
                        // is printed and the method ends without notifying the adapter.
                        Gson gson = new Gson();
                        MyCommentTestBean bean = gson.fromJson(object.toString(), MyCommentTestBean.class);
                        data.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
