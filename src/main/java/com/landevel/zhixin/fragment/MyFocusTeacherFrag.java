/*
 * Lists the experts the logged-in user follows, fetched from personInfoAct.htm with
 * operate=myAttention and attentionType=1, and opens an expert's detail screen on tap.
 * onCreateView builds the view once, then getPage1Data shows a loading layout and starts a GetOrg
 * task. Pull-to-refresh starts another GetOrg with needClear set. GetOrg appends parsed ExpertBean
 * rows to data, advances page, and drives the DynamicBox overlay and the refresh spinner. The
 * fields page, needClear and loading tie these calls together, and onActivityResult removes a row
 * when the detail screen returns RESULT_OK.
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
import com.landevel.zhixin.activity.DoctorDetailActivity;
import com.landevel.zhixin.adapter.MyFocusTeacherAdapter;
import com.landevel.zhixin.entity.ExpertBean;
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

public class MyFocusTeacherFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private ArrayList<ExpertBean> data;
    private MyFocusTeacherAdapter adapter;
    private LinearLayoutManager lm;
    private Intent intent;
    private LinearLayout view ;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Next page number to request. It starts at 1 and GetOrg bumps it after every non-empty page,
     * so after a first load of 10 rows it is 2.
     */
    private int page=1;
    private Boolean needClear=false;//刷新是否清除已有数据
    private DynamicBox box;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private Boolean isEnd=false;//是否加载到最后页面
    /**
     * Starts true, so a pull-to-refresh before the first GetOrg response only stops the spinner.
     * onPreExecute sets it and onPostExecute clears it whatever the response.
     */
    private boolean loading = true;//是否正在加载
    private int visibleThreshold = 2;//判断是否加载的临界值
    private Context context;
    private String id;
    private int speInfoId;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, divider, DynamicBox and network check, all of which are
        // built after attach.
        this.context=context;
    }

    public static MyFocusTeacherFrag newInstance() {
        Bundle args = new Bundle();
        // The bundle stays empty because this fragment reads no arguments.
        MyFocusTeacherFrag fragment = new MyFocusTeacherFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private int type;
    private View contentview;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached, so when the view is recreated the same view is returned and
        // neither the list setup nor the first load runs again.
        if(null==contentview) {
            contentview = inflater.inflate(R.layout.fragment_my_focus_teacher, container, false);
            findViews(contentview);
            getPage1Data();
        }
        return contentview;
    }
    private void findViews(View view){
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        data=new ArrayList<>();
        // The adapter receives the data list. GetOrg and onActivityResult change that list and
        // then call notifyDataSetChanged.
        adapter=new MyFocusTeacherAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent=new  Intent(getActivity(),DoctorDetailActivity.class);
                // Remembers the tapped expert so onActivityResult can remove its row. Only the most
                // recent tap is kept.
                speInfoId=data.get(recyclerView.getChildAdapterPosition(view)).getSpeInfoId();
                // getChildAdapterPosition maps the tapped row back to its index in data. The whole
                // ExpertBean goes to the detail screen as an extra, so it must be Parcelable or
                // Serializable.
                intent.putExtra("expertBean",data.get(recyclerView.getChildAdapterPosition(view)));
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(intent, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(context,LinearLayoutManager.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);//刷新监听
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        // DynamicBox overlays loading, offline and error layouts on the refresh layout. Its retry
        // click restarts getPage1Data.
        box = new DynamicBox(context, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPage1Data();
            }
        });
    }
    //获取首页的信息
    private void getPage1Data(){
        // Requests whatever page holds, without needClear, so a retry after a failed first load
        // asks for page 1 again. When offline, only the offline layout is shown and loading stays
        // true, so refresh is ignored.
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)) {
            GetOrg go = new GetOrg();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    @Override
    public void onRefresh() {
        if(!loading){//在不加载的前提下刷新防止重复加载数据
            needClear=true;
            getOtherPagerData() ;
        }else{//首页刷新控制小圆圈设置不可见
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Called only by onRefresh after it sets needClear, so the task asks for page 1.
     */
    private void getOtherPagerData() {
        GetOrg go = new GetOrg();
        go.execute();
    }

    class GetOrg extends AsyncTask<Void,Integer,String> {
        protected void onPreExecute(){
            super.onPreExecute();
            loading = true;
        }
        protected String doInBackground(Void...args){
            Map<String,String> map = new HashMap<>() ;
            // A refresh always asks for page 1; otherwise the current page is requested.
            if(needClear){
                map.put("pageNo", "1");
            }else {
                map.put("pageNo", ""+page);
            }
            map.put("pageSize", HttpUtil.pagesize);
            map.put("operate", "myAttention");
            map.put("attentionType", "1");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url+"personInfoAct.htm?",map) ;
            return  result ;
        }
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            box.hideAll();
            String s = Util.hasResult(result);
            // Cleared before any branch returns, so a failed request still allows the next
            // refresh.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            // Util.hasResult classifies the raw response. "0" shows the offline layout, "1" shows
            // the error layout only on the first page, and any other value goes on to JSON
            // parsing.
            if(s.equals("0")){
                box.showInternetOffLayout();
                return;
            }else if(s.equals("1")){
                if(page == 1){
                    box.showExceptionLayout();
                }
                return;
            }
            try
            {
                JSONObject jsonObject=new JSONObject(result);
                String code=jsonObject.getString("code");
                if(code.equals("1")){
                    JSONArray array=jsonObject.getJSONArray("specialistBeans");
                    int length=array.length();
                    // Old rows are dropped only after a refresh response with code 1 has arrived,
                    // so a failed refresh keeps the current list. page restarts at 1 before the
                    // increment below.
                    if(needClear){
                        data.clear();
                        page=1;
                        isEnd=false;
                        needClear=false;
                    }
                    // For example, a refresh returning 10 rows clears data, sets page to 1 and
                    // then to 2 here. An empty first page shows the error layout instead of a
                    // blank list.
                    if(length>0){
                        page++;
                    }else if(page == 1){
                        box.showExceptionLayout();
                    }
                    //加载Json中对象到列表
                    for (int i=0;i<length;i++)
                    {
                        JSONObject object=array.getJSONObject(i);
                        Gson gson=new Gson();
                        ExpertBean expertBean=gson.fromJson(object.toString(), ExpertBean.class);
                        data.add(expertBean);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                }else{
                    // A code other than 1 on the first page shows the error layout; on later pages
                    // it marks the list as ended.
                    if(page == 1){
                        box.showExceptionLayout();
                    }else {
                        isEnd=true;
                    }
                }
            }
            catch (JSONException e) {
                // A malformed response is only logged. The overlay was already hidden above and
                // the list stays as it was.
                e.printStackTrace();
            }
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
       // Drops the opened expert's row when the detail screen reports RESULT_OK. It is looked up
       // by id, as a refresh finishing while the detail screen is open may have moved it.
       if (resultCode== Activity.RESULT_OK&&requestCode==0){
           for (int i=0;i<data.size();i++){
               if(data.get(i).getSpeInfoId()==speInfoId){
                   data.remove(i);
                   break;
               }
           }
           adapter.notifyDataSetChanged();
       }
    }
}
