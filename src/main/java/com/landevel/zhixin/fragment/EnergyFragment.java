/*
 * Shows a paged list of topic records for one type in a RecyclerView, loaded from the server by
 * the inner GetOrg task and opened in EnergyDetailActivity on tap. onCreateView builds the views
 * once and starts the first load. Downward scrolling near the end, pull-to-refresh, refresh() and
 * the retry click on box each start another GetOrg. The task reads page and needClear in the
 * background, then on the main thread parses the JSON array with Gson into data, advances page and
 * clears loading. The loading flag is shared with the scroll and refresh listeners and keeps a
 * second request from starting while one runs.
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
import com.landevel.zhixin.activity.EnergyDetailActivity;
import com.landevel.zhixin.adapter.EngreyAdapter;
import com.landevel.zhixin.entity.EnergyBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.ItemDivider;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnergyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentview;
    private DynamicBox box;
    private LinearLayout view;
    /**
     * Number sent as pageNo for a request that is not a reload. It is reset to 1 on a successful
     * reload and incremented after each non-empty page, so after a first page of results it is 2.
     */
    private int page=1;
    /**
     * When true, the next request asks for page 1 and its result replaces data. It stays true
     * until a scroll-triggered load sets it false.
     */
    private Boolean needClear=false;
    /**
     * Set when a later page returns a code other than "1"; it blocks scroll loading until a
     * successful reload resets it.
     */
    private Boolean isEnd=false;
    private int type;
    private EngreyAdapter adapter;
    private ArrayList<EnergyBean> data;
    private Intent intent;
    private String id;
    private int visibleItemCount ;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Starts true so that neither scroll paging nor pull-to-refresh can fire before the first
     * GetOrg finishes and sets it false.
     */
    private boolean loading = true;
    /**
     * How close to the last row the first visible row may come before the next page is requested.
     */
    private int visibleThreshold = 2;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context =context;
    }

    /**
     * The type travels in the arguments Bundle; onCreateView reads it back, and GetOrg sends it to
     * the server as flag.
     */
    public static EnergyFragment newInstance(int type){
        Bundle bundle=new Bundle();
        EnergyFragment fragment=new EnergyFragment();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned again on later calls, so the views,
        // the adapter and the first load are set up only once per fragment instance.
        if (contentview==null) {
            contentview=inflater.inflate(R.layout.fragment_read_action,container,false);
            type=getArguments().getInt("type");
            findViews(contentview);
            getPage1Data();
        }
        return contentview;
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new EngreyAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View v) {
                Intent intent=new Intent(getActivity(),EnergyDetailActivity.class);
                // The adapter holds this same data list, so the adapter position of the clicked
                // view indexes straight into data to get the topic id.
                intent.putExtra("id",data.get(recyclerView.getChildAdapterPosition(v)).getTopicId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.itemdivider));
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
                // Loads more when the rows left past the first visible one fall within the
                // threshold. For example, with 20 items, 8 on screen and the first visible at 10,
                // 20 - 8 = 12 <= 10 + 2, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isEnd){
                    if (dy>0){//大于0才刷新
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
                getPage1Data();
            }
        });
    }

    private void getPage1Data(){
        box.showLoadingLayout();
        // Without a network no task starts and box shows the offline layout, whose click retries
        // this method.
        if (Util.isNetWorkConnected(context)){
            GetOrg go=new GetOrg();
            go.execute();

        }else{
            box.showInternetOffLayout();
        }
    }

    private void getOtherPagerData(){
        GetOrg go=new GetOrg();
        go.execute();
    }

    /**
     * Reloads from page 1 without showing the loading layout or checking the network first.
     */
    public void refresh(){
        needClear=true;
        getOtherPagerData();
    }
    @Override
    public void onRefresh() {
         // While a request is running, the pull gesture is cancelled at once instead of starting a
         // second task.
         if (!loading){
             needClear=true;
             getOtherPagerData();
         }else {
             swipeRefreshLayout.setRefreshing(false);
         }
    }

    class GetOrg extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            String str;
            Map<String,String> map=new HashMap<String, String>();
            // needClear is read here on the background thread, so each caller sets it before
            // calling execute().
            if(needClear){
                map.put("pageNo","1");
            }else{
                map.put("pageNo",page+"");
            }
            map.put("pageSize", HttpUtil.pagesize);
            map.put("operate","showTopics");
            map.put("flag",type+"");
            str=HttpUtil.getResult(HttpUtil.Url+"topicAct.htm?",map);
            return str;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            super.onPostExecute(result);
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            String r=Util.hasResult(result);
            loading = false;
            // Any r other than "0" or "1" is treated as a body to parse; those two values are
            // handled in the else branch below.
            if (!r.equals("0") && !r.equals("1")){
                try {
                    JSONObject o=new JSONObject(result);
                    if(o.getString("code").equals("1")){
                        JSONArray ja;
                        int sum;
                        if(type==1){
                            ja=o.getJSONArray("topicBean");
                        }else {
                            ja=o.getJSONArray("topicBean");
                        }
                        sum=ja.length();
                        // Clearing happens only after a "1" code, so a failed reload keeps the old
                        // list on screen. Page is reset before the increment below, so a reload
                        // that returns rows leaves page at 2.
                        if(needClear){
                            data.clear();
                            page=1;
                            isEnd=false;
                        }
                        // An empty later page leaves page and isEnd unchanged, so the next
                        // downward scroll asks for the same page again.
                        if(sum>0){
                            page++;
                        }else if(page==1){
                            box.showExceptionLayout();
                        }
                        for (int i=0;i<sum;i++){
                            JSONObject jo=ja.getJSONObject(i);
                            Gson gson=new Gson();
                            EnergyBean bean= gson.fromJson(jo.toString(), EnergyBean.class);
                            data.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        // A non-"1" code on a later page ends paging, but not on a reload. On page 1
                        // it shows the error layout instead.
                        if(page==1){
                            box.showExceptionLayout();
                        }else if(!needClear){
                            isEnd=true;
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; loading is already false, so paging and
                    // refresh stay usable.
                    e.printStackTrace();
                }
            }else {
                if(r.equals("0")){
                    box.showInternetOffLayout();
                }else if(r.equals("1")){
                    // On a later page a "1" result shows nothing, and the list stays as it was.
                    if(page==1){
                        box.showExceptionLayout();
                    }
                }
            }

        }
    }

}
