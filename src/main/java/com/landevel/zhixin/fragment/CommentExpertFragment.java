/*
 * Shows the signed-in user's comments as a paged RecyclerView list with pull-to-refresh and
 * load-more, asking the server with operate myComments and flag 1. Each fetch runs a new GetOrg
 * task, which posts the page number and login name to personInfoAct.htm, parses the
 * consultComments array into beans, adds them to data and notifies the adapter. Four fields steer
 * the flow: needClear chooses reload or append, page holds the next page to ask for, isEnd stops
 * load-more, and loading blocks overlapping requests. onResume, the DynamicBox retry click and a
 * swipe all reload page 1, and scrolling near the bottom appends the next page.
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
import com.landevel.zhixin.activity.CommentDetailActivity;
import com.landevel.zhixin.adapter.CommentExpertAdapter;
import com.landevel.zhixin.entity.MyCommentExpertBean;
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

public class CommentExpertFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Intent intent;
    private View contentview;

    private RecyclerView recyclerView;
    private CommentExpertAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<MyCommentExpertBean> data;
    private LinearLayoutManager lm;

    //dybox
    private DynamicBox box;
    /**
     * Next page number to request when appending. A reload resets it to 1 and a non-empty reply
     * then raises it, so after a reload that returns rows it is 2.
     */
    private int page = 1;

    /**
     * True when the pending request should fetch page 1 and replace the list, false for a
     * load-more append. doInBackground reads it on the worker thread, so callers set it before
     * execute.
     */
    private Boolean needClear = false;
    /**
     * Set when a later page answers with a non-1 code, which stops the scroll listener from asking
     * for more until a reload that returns rows clears it.
     */
    private Boolean isEnd = false;
    private LinearLayout view;

    private Context context;

    private String id;
    private int type;

    /**
     * Keeps the host context for the layout manager, divider, DynamicBox and network check, all of
     * which run after attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public static CommentExpertFragment newInstance() {
        Bundle args = new Bundle();
        CommentExpertFragment f = new CommentExpertFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in contentview, so on view recreation findViews does not run
        // again and the list, adapter and loaded rows are kept.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_comment_test, container, false);
            findViews(contentview);
        }
        return contentview;
    }

    /**
     * Every resume, the first one included, reloads page 1 and replaces the list.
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
        adapter = new CommentExpertAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(getActivity(), CommentDetailActivity.class);
                // The tapped row's adapter position indexes data directly, so data must match what
                // the adapter shows; comment id, head image and name go to the detail screen with
                // iszixun false.
                intent.putExtra("id", data.get(recyclerView.getChildAdapterPosition(view)).getCommentId());
                intent.putExtra("headImg", data.get(recyclerView.getChildAdapterPosition(view)).getHeadImg());
                intent.putExtra("name", data.get(recyclerView.getChildAdapterPosition(view)).getSpeName());
                intent.putExtra("iszixun", false);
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
                // Load-more fires on a downward scroll with no request running when the rows off
                // screen are at most the first visible position plus visibleThreshold; e.g. 20
                // rows, 8 visible and first visible 10 give 12 <= 12, so the next page is fetched.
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
     * Shows the loading layout and starts a fetch only when the network is up; otherwise the
     * offline layout is shown, and its retry click comes back here.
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
     * Starts a fetch with no loading layout and no network check; used by load-more and swipe
     * refresh, whose callers set needClear first.
     */
    private void getOtherPagerData() {
        GetOrg getMember = new GetOrg();
        getMember.execute();
    }

    /**
     * A swipe while a request runs is dropped and its spinner stopped at once, so this path never
     * starts a second task.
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
     * Starts true so scrolls and swipes before the first reply are ignored; GetOrg sets it true
     * before work and false when the reply arrives.
     */
    private boolean loading = true;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * How many rows before the end the scroll listener starts loading the next page.
     */
    private int visibleThreshold = 2;

    /**
     * An AsyncTask runs only once, so each fetch builds a new instance; the reply string is
     * handled on the UI thread in onPostExecute.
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
            // A reload always asks for page 1 whatever page holds; an append asks for the stored
            // next page.
            if (needClear)
                map.put("pageNo", "1");
            else
                map.put("pageNo", page + "");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("operate", "myComments");
            map.put("flag", "1");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Loading layout and refresh spinner are cleared first, so none of the exits below
            // leaves a progress indicator showing.
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            // Util.hasResult classifies the raw reply. Its 0 and 1 outcomes end a reload early,
            // with the offline layout or, on page 1, the error layout; appends skip this check and
            // go straight to JSON parsing.
            String s = Util.hasResult(result);
            // Cleared before any early return, so a failed request still lets the next swipe or
            // scroll start a new one.
            loading = false;
            if (needClear) {
                if (s.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (s.equals("1")) {
                    if (page == 1)
                        box.showExceptionLayout();
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!(jsonObject.getString("code").equals("1"))) {
                    // On page 1 a non-1 code shows the error layout. On later pages, outside a
                    // reload, it marks the end, which stops further load-more.
                    if (page == 1) {
                        box.showExceptionLayout();
                        return;
                    } else if (!needClear)
                        isEnd = true;
                } else {
                    JSONArray array = jsonObject.getJSONArray("consultComments");
                    int length = array.length();
                    // The old rows are dropped only once a valid array has arrived, so a reload
                    // that fails keeps them in data.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    // page counts pages that returned rows: after a reload 1 becomes 2, and
                    // appending page 2 makes it 3. An empty reply leaves page and isEnd unchanged
                    // and, on page 1, shows the error layout as the empty state.
                    if (length > 0)
                        page++;
                    else {
                        if (page == 1) {
                            box.showExceptionLayout();
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Gson maps each element from its JSON text to a bean. A JSONException
                        // anywhere in this block is printed and the method ends without notifying
                        // the adapter.
                        Gson gson = new Gson();
                        MyCommentExpertBean bean = gson.fromJson(object.toString(), MyCommentExpertBean.class);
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
