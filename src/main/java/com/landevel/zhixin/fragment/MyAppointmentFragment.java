/*
 * Shows the user's appointments in two RecyclerViews: orders whose orderStatus is "1" go to the
 * first list, and all others go to the second. GetOrg fetches a page from the server and splits
 * its rows between data and data1. onCreateView, the retry click on the DynamicBox overlay and
 * pull-to-refresh start it, and needClear makes a load ask for page 1 and replace both lists.
 * Tapping an eligible row in the second list opens the comment screen for a result, and
 * onActivityResult then updates that row. Each list's LinearLayout is hidden while its list is
 * empty.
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
import com.landevel.zhixin.adapter.MyAppointmentAdapter;
import com.landevel.zhixin.entity.MyAppointmentBean;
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

//我的预约fragment
public class MyAppointmentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //数据
    private ArrayList<MyAppointmentBean> data;
    /**
     * Rows whose orderStatus is not "1", shown by adapter1 in recyclerView1; their positions match
     * the adapter's.
     */
    private ArrayList<MyAppointmentBean> data1;
    //适配器
    private MyAppointmentAdapter adapter;
    private MyAppointmentAdapter adapter1;
    //视图
    private LinearLayout view;
    private LinearLayout listLayout;
    private LinearLayout listLayout1;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private Intent intent;
    /**
     * orderId of the row last opened for commenting, which onActivityResult uses to find the row
     * to update.
     */
    private int orderId;

    private LinearLayoutManager lm;
    private LinearLayoutManager lm1;
    private DynamicBox box;
    private Context context;
    private SwipeRefreshLayout swipeRefreshLayout;
    public static MyAppointmentFragment newInstance() {
        Bundle args = new Bundle();
        MyAppointmentFragment fragment = new MyAppointmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MyAppointmentFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view and new lists are built on every call, and the first load starts at once with
        // the loading overlay.
        View view=inflater.inflate(R.layout.fragment_my_appointment,container,false);
        findViews(view);
        getPage1Data();
        return view;
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        listLayout= (LinearLayout) view.findViewById(R.id.listLayout);
        listLayout1= (LinearLayout) view.findViewById(R.id.listLayout1);

        data = new ArrayList<>();
        adapter = new MyAppointmentAdapter(data, new MyItemClickListener() {
            // Rows in the first list do nothing when tapped.
            @Override
            public void onItemClick(View view) {
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);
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
            }
        });

        data1 = new ArrayList<>();
        adapter1 = new MyAppointmentAdapter(data1, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Only rows whose orderStatus is not "3" and whose commentStatus is "1" open the
                // comment screen.
                if (!data1.get(recyclerView1.getChildAdapterPosition(view)).getOrderStatus().equals("3")){
                    if (data1.get(recyclerView1.getChildAdapterPosition(view)).getCommentStatus().equals("1")) {
                        Intent intent=new Intent(getActivity(), CommentDetailActivity.class);
                        intent.putExtra("id",data1.get(recyclerView1.getChildAdapterPosition(view)).getOrderId());
                        intent.putExtra("headImg",data1.get(recyclerView1.getChildAdapterPosition(view)).getSpeheadImg());
                        intent.putExtra("name",data1.get(recyclerView1.getChildAdapterPosition(view)).getSpeName());
                        intent.putExtra("iszixun",true);
                        // The adapter position in recyclerView1 equals the index into data1.
                        // onActivityResult finds the row by orderId, as a refresh may move it.
                        intent.putExtra("pos", recyclerView1.getChildAdapterPosition(view));
                        // The row's orderId is kept here because the result Intent is read only
                        // for isChange. Request code 0 is matched in onActivityResult.
                        orderId = data1.get(recyclerView1.getChildAdapterPosition(view)).getOrderId();
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        recyclerView1.setAdapter(adapter1);
        lm1 = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(lm1);
        recyclerView1.setItemAnimator(new DefaultItemAnimator());
        recyclerView1.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        swipeRefreshLayout= (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        /**
         * 创建并初始化动态盒子
         */
        box=new DynamicBox(context,swipeRefreshLayout);
        /**
         * 设置某一状态的点击事件，用于重新加载
         */
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });

    }
    /**
     * Requests only when a network is connected; otherwise it shows the offline overlay, and
     * loading keeps its value.
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)){
            GetOrg go=new GetOrg();
            go.execute();
        }else {
            box.showInternetOffLayout();
        }
    }

    /**
     * Skips the network check and overlay; needClear, set by the caller, decides which page is
     * asked for.
     */
    private void getOtherPagerData() {
        GetOrg go=new GetOrg();
        go.execute();
    }

    private int page=1;
    private Boolean needClear=false;

    @Override
    public void onRefresh() {
        // loading starts true, so a pull before the first reply, or during any request, only stops
        // the spinner.
        if (loading==false){
            needClear=true;
            getOtherPagerData();
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    private Boolean isEnd=false;
    private boolean loading=true;//确定加载更多的开始与结束
    /**
     * Fetches one page of appointments and splits the rows by orderStatus into the two lists.
     */
    class GetOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<>();
            //给maps内添加参数
            //pageNo pageSize为 下拉列表的分页请求参数
            if (needClear ==true){
                //是否是刷新 来决定请求该页数据可以了解到
                maps.put("pageNo", "1");
            }else {
                maps.put("pageNo", page + "");
            }
            maps.put("pageSize", HttpUtil.pagesize);
            maps.put("operate", "myAppointment");
            maps.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url+"personInfoAct.htm?", maps);
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            final String s = Util.hasResult(result);
            box.hideAll();
            // The loading flag and spinner are reset before any branch, so a failed reply still
            // allows the next pull.
            loading=false;
            swipeRefreshLayout.setRefreshing(false);
            if (s.equals("0")) {
                box.showInternetOffLayout();//显示网络状态不好
                return;
            }
            if (s.equals("1")) {//这里需要根据程序更改
                // The overlay appears only while page is 1; otherwise the current rows stay on
                // screen.
                if (page == 1){
                    box.showExceptionLayout();
                }
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (!jsonObject.getString("code").equals("1")){
                    if (page==1){
                        box.showExceptionLayout();
                    }else {isEnd=true;}
                    return;
                }
                JSONArray array = jsonObject.getJSONArray("myAppointments");
                int len = array.length();
                // This check runs before the refresh reset below, so it uses page as it was before
                // the reply. After a refresh from page 2, an empty reply shows no overlay; the
                // size checks hide both lists instead.
                if (len==0&&page==1){
                    box.showExceptionLayout();
                }

                if (needClear ==true) {
                    data.clear();
                    data1.clear();
                    page = 1;
                    isEnd=false;
                    // needClear is cleared only after a successful reply, so a load after that
                    // asks for the current page unless it is set again.
                    needClear=false;
                }
                if (len > 0) {
                    page++;
                }
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    Gson gson = new Gson();
                    MyAppointmentBean myAppointmentBean = gson.fromJson(object.toString(), MyAppointmentBean.class);
                    // Rows with orderStatus "1" go to the first list; any other status, including
                    // "3", goes to the second.
                    if (myAppointmentBean.getOrderStatus().equals("1")) {
                        data.add(myAppointmentBean);
                    }else {data1.add(myAppointmentBean);}
                }
                adapter.notifyDataSetChanged();
                adapter1.notifyDataSetChanged();
                // Each section's LinearLayout is shown only while its list has rows, so an empty
                // section takes no space.
                if (data.size()==0){
                    listLayout.setVisibility(View.GONE);
                }else {listLayout.setVisibility(View.VISIBLE);}
                if (data1.size()==0){
                    listLayout1.setVisibility(View.GONE);
                }else {listLayout1.setVisibility(View.VISIBLE);}
                swipeRefreshLayout.setRefreshing(false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isChange;

        // When the detail screen reports a change, the rated order's row is marked with
        // commentStatus "2". The click rule above then stops opening it again.
        if (requestCode==0 && data != null){
                isChange=data.getBooleanExtra("isChange",false);
                if (isChange){
                    // Every row with the saved orderId is updated, not only the first match.
                    for (int pos = 0; pos < data1.size(); pos++) {
                        if (data1.get(pos).getOrderId() == orderId) {
                            MyAppointmentBean myAppointmentBean=data1.get(pos);
                            myAppointmentBean.setCommentStatus("2");
                            data1.set(pos,myAppointmentBean);
                        }
                    }
                    // A full notify redraws the second list with the new commentStatus.
                    adapter1.notifyDataSetChanged();
                }
        }
    }
}
