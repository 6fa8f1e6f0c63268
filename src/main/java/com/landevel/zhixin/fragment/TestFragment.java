/*
 * Shows a paged list of test forms of one type, fetched from the server, with pull-to-refresh, and
 * opens a detail screen when a row is tapped. The first fetch runs once, when the view is first
 * inflated. Later pages load when a downward scroll settles at the last row, and a refresh empties
 * the list and starts again from page 1. Every fetch goes through the GetOrg task, which sets the
 * shared loading flag while it runs, and that flag gates both refresh and bottom loading. Each
 * response appends rows to data, advances page and updates isForbidden.
 */
package com.landevel.zhixin.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.LoginActivity;
import com.landevel.zhixin.activity.PersonInfoActivity;
import com.landevel.zhixin.activity.TestDetailActivity;
import com.landevel.zhixin.adapter.TestAdapter;
import com.landevel.zhixin.entity.TestBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.ItemDivider;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<TestBean> data;
    private TestAdapter adapter;
    /**
     * Page to request next. It advances only after a response with at least one row, so an empty
     * or failed page is asked for again next time.
     */
    private int page = 1;
    private Boolean isEnd=false;
    /**
     * Starts true, so refresh and bottom loading are ignored until the first fetch returns. If the
     * network was down at that point, no fetch ran, the flag stays true, and only the retry box
     * can start one.
     */
    private boolean loading = true;
    private int visibleThreshold = 2;
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;
    private DynamicBox box;
    private View contentview;
    private Context context;
    private LinearLayout view;
    boolean isUp;
    boolean isBottome;
    private String id;
    private Intent intent;
    /**
     * True when the latest response has an isDisabled key, whatever its value. It is passed to the
     * detail screen with each tapped row.
     */
    private boolean isForbidden;
    private int type;


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context=activity;
    }

    public static TestFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        TestFragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so a recreated view reuses it and
        // does not fetch again. The type is read from the arguments, so the fragment must be
        // created through newInstance.
        if(contentview==null){
            contentview= inflater.inflate(R.layout.fragment_test, container, false);
            type=getArguments().getInt("type");
            findViews(contentview);
            getPage1Data();
        }

        return contentview;
    }


    private void findViews(View v) {
        recyclerView=(RecyclerView) v.findViewById(R.id.recyclerView);
        data=new ArrayList<>();
        adapter=new TestAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // For type 2 the user must be logged in and have a complete profile. Otherwise
                // they are sent to login, or shown a dialog whose confirm button opens the profile
                // screen and whose back button only closes it.
                if(type==2) {
                    if (!Util.hasLogin()) {
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (!DemoApplication.getInstance().getIsExam()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage("请完善个人资料").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(),PersonInfoActivity.class);
                                startActivity(intent);
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                        return;
                    }
                }
                // Every type, including type 2 once its checks pass, needs a login before the
                // detail screen opens.
                if (!Util.hasLogin()) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Intent intent1=new Intent(getActivity(),TestDetailActivity.class);
                intent1.putExtra("testBean",data.get(recyclerView.getChildAdapterPosition(view)));
                intent1.putExtra("isForbidden",isForbidden);
                intent1.putExtra("type",type);

                startActivity(intent1);

            }
        });
        recyclerView.setAdapter(adapter);
        lm=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.itemdivider));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The counts come from the last onScrolled call. For example, with 20 rows, first
                // visible row 14 and 6 child views, 14 + 6 = 20 marks the bottom. A fetch in
                // flight forces isBottome to false.
                if(!loading&&(totalItemCount==(firstVisibleItem+visibleItemCount))){
                    isBottome=true;
                }
                else isBottome=false;
                // The next page loads only if the last scroll moved downward and ended at the
                // bottom.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && isUp &&isBottome) {
                    getOtherPagerData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount=recyclerView.getChildCount();
                totalItemCount=lm.getItemCount();
                firstVisibleItem=lm.findFirstVisibleItemPosition();
                // A positive dy means the content moved toward later rows. The idle check reads
                // this value, so settling at the bottom after an upward scroll loads nothing.
                if(dy>0) isUp=true;
                else isUp=false;
            }
        });
        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // The box wraps the refresh layout and swaps in the loading, offline and error views.
        // Tapping it retries page 1, with the network check.
        box=new DynamicBox(context,swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPage1Data();
            }
        });
    }


    /**
     * Shows the loading view before fetching. Without a network the offline view replaces it and
     * stays until the box is tapped.
     */
    private void getPage1Data(){
        box.showLoadingLayout();
        if(Util.isNetWorkConnected(context)){
            GetOrg go=new GetOrg();
            go.execute();
        }else{
            box.showInternetOffLayout();
        }
    }
    /**
     * Skips the loading view and the network check; used for bottom loading and refresh.
     */
    private void getOtherPagerData(){
        GetOrg go=new GetOrg();
        go.execute();
    }

    @Override
    public void onRefresh() {
        // A refresh runs only when no fetch is in flight. The list is emptied and page reset to 1
        // first, so old rows are not mixed with new ones. Otherwise the spinner is just stopped.
        if(!loading) {
            page = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            getOtherPagerData();
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    class GetOrg extends AsyncTask<Void,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, so bottom loading and refresh see the flag
            // before the request starts and do not start a second fetch.
            loading=true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,String> map=new HashMap<>();
            map.put("operate", "showEforms");
            map.put("pageNo", ""+page);
            // loginName is sent only when a user name is set; requests made while logged out leave
            // it out.
            if(!TextUtils.isEmpty(DemoApplication.getInstance().getUserName()))
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("pageSize", HttpUtil.pagesize);
            map.put("flag",""+type);
            String result= HttpUtil.getResult(HttpUtil.Url+"evaluationFormAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Util.hasResult(result);
            // loading is cleared before the detached check, so a late response still unblocks
            // later fetches but touches no views.
            loading=false;
            if(getActivity()==null) return;
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            try {
                JSONObject jsonObject=new JSONObject(result);
                String code=jsonObject.getString("code");
                if(jsonObject.has("isDisabled")){
                    isForbidden=true;
                }else{
                    isForbidden=false;
                }
                // A code other than "1" shows the error view on page 1, or sets isEnd on later
                // pages. Parsing still continues, and a missing examBeans array lands in the catch
                // below.
                if(!code.equals("1")){
                    if(page==1){
                        box.showExceptionLayout();
                    }else{
                        isEnd=true;
                    }
                }
                JSONArray array=jsonObject.getJSONArray("examBeans");
                int len=array.length();
                // For example, page 3 returning 10 rows sets page to 4. Zero rows keeps page at 3
                // and, past page 1, shows a "no more data" toast.
                if(len>0) page++;
                else {
                    if(page==1) {

                    }else {
                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
                for(int i=0;i<len;i++){
                    JSONObject object=array.getJSONObject(i);
                    Gson gson=new Gson();
                    TestBean testBean=gson.fromJson(object.toString(),TestBean.class);
                    data.add(testBean);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Unparseable input on page 1 shows the error view; on later pages the current
                // rows stay.
                if(page==1){
                    box.showExceptionLayout();
                }
            }
        }
    }


}
