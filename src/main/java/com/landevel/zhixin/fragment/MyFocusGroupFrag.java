/*
 * Shows the logged-in user's myAttention entries with attentionType 2 as MyFocusGroupBean rows in
 * a swipe-refreshable RecyclerView, fetched by the GetOrg task from personInfoAct.htm. The first
 * page loads once when the view is first created, and pull-to-refresh reloads page 1; the scroll
 * listener fetches nothing. Tapping a row opens EventGroupActivity for that group with request
 * code 0, and a RESULT_OK result removes that row locally. GetOrg, onRefresh and onActivityResult
 * share data, page, needClear and loading.
 */
package com.landevel.zhixin.fragment;

import android.app.Activity;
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
import com.landevel.zhixin.activity.EventGroupActivity;
import com.landevel.zhixin.adapter.MyFocusGroupAdapter;
import com.landevel.zhixin.entity.MyFocusGroupBean;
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

/**
 * 我关注的群模块
 */

public class MyFocusGroupFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout view;
    private Intent intent;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentview;
    private DynamicBox box;
    private MyFocusGroupAdapter adapter;
    private ArrayList<MyFocusGroupBean> data;
    private LinearLayoutManager lm;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;

    private Context context;
    /**
     * Id of the group last opened from the list; onActivityResult matches rows against it.
     */
    private int attAssociationId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context  = context;
    }

    /**
     * Creates the fragment with an empty arguments Bundle; nothing is read from it.
     */
    public static MyFocusGroupFrag newInstance(){
        Bundle args = new Bundle();
        MyFocusGroupFrag fragment = new MyFocusGroupFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated, wired and loaded only once; later calls return the cached view
        // with its current rows, so re-creating the fragment's view triggers no reload.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_my_focus_teacher,container,false);
            findViews(contentview);
            getPage1Data();
        }
        return contentview;
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new MyFocusGroupAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // attAssociationId records the opened group so onActivityResult can remove its row
                // if the detail screen returns RESULT_OK.
                Intent intent = new Intent(getActivity(),EventGroupActivity.class);
                intent.putExtra("id",data.get(recyclerView.getChildAdapterPosition(view)).getAttAssociationId());
                attAssociationId = data.get(recyclerView.getChildAdapterPosition(view)).getAttAssociationId();
                startActivityForResult(intent,0);
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // Both callbacks only call super, so scrolling never triggers a fetch.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //当滚动状态改变的时候
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            //当滚动中的时候
            @Override
            public void onScrolled(RecyclerView recyclerView,  int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // box shows the loading, offline and exception states over the refresh layout; tapping it
        // retries through getPage1Data.
        box = new DynamicBox(context,swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });
    }

    /**
     * Shows the loading layout and runs GetOrg when online, or the no-connection layout otherwise.
     * It sends the current page and needClear, so a retry after a successful load asks for the
     * stored next page and appends it.
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)) {
            GetOrg go = new GetOrg();
            go.execute();
        }else {
            box.showInternetOffLayout();
        }
    }
    private void getOtherPagerData() {
        GetOrg go = new GetOrg();
        go.execute();
    }

    @Override
    public void onRefresh() {
        if (!loading) {
            needClear = true;
            getOtherPagerData();
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * page is the next page to request: 1 before any rows arrive, 2 after the first non-empty
     * response.
     */
    private int page = 1;
    private Boolean needClear = false;
    private Boolean isEnd = false;
    /**
     * loading starts true, so a pull-to-refresh before the first response finishes is ignored.
     */
    private boolean loading = true;
    private int visibleThreshold = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Removes the opened group's row without reloading. It is looked up by id, as a refresh
        // finishing while the detail screen is open may have moved it.
        if (resultCode == Activity.RESULT_OK && requestCode == 0){
            // Only the first matching row is removed; notifyDataSetChanged runs even when no row
            // matched.
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getAttAssociationId() == attAssociationId) {
                    data.remove(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches one page of followed entries and replaces or appends to data depending on needClear.
     */
    class GetOrg extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            // A refresh requests page 1 regardless of page; otherwise the stored page number is
            // sent.
            if (needClear){
                map.put("pageNo", "1");
            }else {
                map.put("pageNo", page+"");
            }
            map.put("pageSize",HttpUtil.pagesize);
            map.put("operate","myAttention");
            map.put("attentionType","2");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String url = HttpUtil.Url + "personInfoAct.htm?";
            return HttpUtil.getResult(url, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Layouts are hidden and loading and the spinner reset before the outcome is checked,
            // so each return path leaves the list usable. Outcome "0" shows the offline layout;
            // "1" shows the exception layout only while page is still 1.
            box.hideAll();
            String s = Util.hasResult(result);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (s.equals("0")) {
                box.showInternetOffLayout();
                return;
            } else {
                if (s.equals("1")) {
                    if (page == 1) {
                        box.showExceptionLayout();
                    }
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("associationBeans");

                    int length = array.length();

                    // Rows are cleared only after a successful reply, so a failed refresh keeps
                    // the old list; needClear is reset here, so the next fetch appends instead of
                    // reloading.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                        needClear = false;
                    }

                    // For example, a first load returning 10 entries moves page from 1 to 2. An
                    // empty reply while page is 1 shows the exception layout as the empty state.
                    if (length > 0) {
                        page ++;
                    }else {
                        if (page == 1){
                            box.showExceptionLayout();
                        }
                    }

                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Gson gson = new Gson();
                        // Each element is turned back into a JSON string and mapped by Gson onto
                        // MyFocusGroupBean.
                        MyFocusGroupBean myFocusGroupBean = gson.fromJson(object.toString(), MyFocusGroupBean.class);
                        data.add(myFocusGroupBean);
                    }

                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-success code shows the exception layout while page is 1; on later
                    // pages it only sets isEnd.
                    if (page == 1){
                        box.showExceptionLayout();
                    }else {
                        isEnd = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
