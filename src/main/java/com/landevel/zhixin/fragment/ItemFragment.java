/*
 * Shows a paged article list for one category in a RecyclerView, filled by the GetOrg background
 * task. onResume, the retry click on the DynamicBox overlay, pull-to-refresh and scrolling near
 * the bottom all start a GetOrg. The shared fields needClear, page, loading and isEnd decide
 * whether it fetches page 1 and replaces the list, or fetches the next page and appends it.
 * Tapping a row opens a detail screen with that row's ReadHeart. When type is 2 and no request is
 * running, a long press shows a popup whose button runs CancelData, which reloads the list from
 * page 1 when it succeeds.
 */
package com.landevel.zhixin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.ReadHeartDetailActivity;
import com.landevel.zhixin.adapter.FragmentReadHeartAdapter;
import com.landevel.zhixin.entity.ReadHeart;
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

public class ItemFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private ArrayList<ReadHeart> data;
    private FragmentReadHeartAdapter adapter;
    private View view;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Number of the next page to request. It starts at 1, goes back to 1 on a refresh, and grows
     * by one for each non-empty page received.
     */
    private int page=1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager lm;
    private int index;
    private DynamicBox box;
    /**
     * When true, the next GetOrg asks for page 1 and empties data before adding rows. onResume,
     * onRefresh and a successful CancelData set it; only a scroll-triggered load clears it.
     */
    private Boolean needClear=false;
    /**
     * Set when a later page returns a non-success code. It stops scroll loads until a refresh
     * resets it in onPostExecute.
     */
    private Boolean isEnd=false;

    @Override//生命周期方法
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 with the loading overlay shown, so the list is fetched
        // again after returning from the detail screen.
        needClear=true;
        getPage1Data();//获得第一页数据
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }


    /**
     * The values are put into the Bundle after setArguments, which still works because the
     * fragment keeps that same Bundle object; findViews reads them back.
     */
    public static ItemFragment newInstance(int categoryIds,int index) {
        Bundle args = new Bundle();

        ItemFragment fragment = new ItemFragment();
        fragment.setArguments(args);
        args.putInt("categoryId",categoryIds);
        args.putInt("index",index);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field and reused, so findViews and its listeners are set
        // up only once per fragment instance, even if onCreateView runs again.
        if(view==null){
            view=inflater.inflate(R.layout.article_item_fragment,container,false);
            this.inflater=inflater;
            findViews(view);
        }

        return view;
    }

    private int visibleItemCount;//弹出或加载视图中可见的Item总数量
    private int totalItemCount;//总的Item数量
    private int firstVisibleItem;//弹出或加载视图中第一个的Item位置
    /**
     * Starts true, so no scroll or refresh load begins before the first GetOrg finishes. Each task
     * sets it true in onPreExecute and false in onPostExecute.
     */
    private boolean loading=true;//确定加载更多的开始与结束
    /**
     * Number of rows left below the visible ones at which the next page is requested.
     */
    private int visibleThreshold=2;//临界值，用于判断是否需要加载更多
    private int categoryId;

    private void findViews(View view) {
        categoryId=getArguments().getInt("categoryId");
        index=getArguments().getInt("index");
        recyclerView= (RecyclerView) view.findViewById(R.id.recyclerView);
        data=new ArrayList<>();
        adapter=new FragmentReadHeartAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent=new Intent(getActivity(),ReadHeartDetailActivity.class);
                // getChildAdapterPosition gives the tapped row's adapter position, which is also
                // its index in data, because the adapter is built on that list.
                intent.putExtra("readHeart",data.get(recyclerView.getChildAdapterPosition(view)));
                intent.putExtra("iszixun",0);
                startActivity(intent);
            }
        }, new MyItemLongClickListener() {

            @Override
            public void onItemLongClick(View view) {
                // A long press does nothing while a request is running, or unless type is 2.
                if (type==2&&!loading){
                    cancelID=data.get(recyclerView.getChildAdapterPosition(view)).getId();
                    showPopupWindow(view);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        lm=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDivider(context,R.drawable.itemdivider));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                     visibleItemCount=recyclerView.getChildCount();
                     totalItemCount=lm.getItemCount();
                     firstVisibleItem=lm.findFirstVisibleItemPosition();
                // Example: with 20 items, 6 visible rows and the first visible row at 12, 20-6=14
                // is at most 12+2=14, so a downward scroll (dy>0) loads the next page.
                if (!loading&&(totalItemCount-visibleItemCount)<=(firstVisibleItem+visibleThreshold)&&!isEnd&&dy>0){
                    needClear=false;
                    getOtherPagerData();
                }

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
                // Retry from the overlay goes through the network check and loading overlay again.
                getPage1Data();
            }

        });
    }

    //popupwindow显示属性
    private int cancelID;///要取消收藏的id
    private void showPopupWindow(View sender) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        // The final true makes the popup focusable, so the Back key and outside taps can dismiss
        // it.
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dialog_bg));
        // 设置好参数之后再show
        int height = sender.getHeight();
        int width  = sender.getWidth()/2;
        // The anchor is the row's bottom-left corner. Shifting by half the width and up by the
        // full height puts the popup at the row's top edge, at its middle.
        popupWindow.showAsDropDown(sender, width, -height);
        Button cancelAttention=(Button) contentView.findViewById(R.id.btnCancelAttention);
        cancelAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                CancelData go=new CancelData();
                // The popup is dismissed first, then the request runs for the cancelID saved by
                // the long press.
                go.execute();
            }
        });

    }
    private int type;///选项标志 1:文章列表 2:我的收藏


    /**
     * Starts a request only when a network is connected; otherwise it shows the offline overlay
     * and starts nothing, leaving loading as it was.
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
     * Skips the network check and loading overlay. Whether it fetches page 1 or the next page
     * depends on needClear, which the caller must set first.
     */
    private void getOtherPagerData() {
        GetOrg go=new GetOrg();
        go.execute();
    }
    /**
     * Same steps as getPage1Data but callable from outside; it leaves needClear untouched, so the
     * page requested follows its current value.
     */
    public void refresh(){
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)){
            GetOrg go=new GetOrg();
            go.execute();
        }else {
            box.showInternetOffLayout();
        }
    }

    @Override
    public void onRefresh() {
        // A pull made while a request is running only stops the spinner, so this gesture does not
        // start a second task.
        if (loading==false) {
            needClear = true;
            getOtherPagerData();
        }else {swipeRefreshLayout.setRefreshing(false);}
    }

    class GetOrg extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
        }
        @Override
        protected String doInBackground(Void... params) {
            // type is set to 1 before the check below, which selects the article-list request.
            type=1;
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
            String result = "";
            if (type==1) {
                maps.put("operate", "showArticles");
                maps.put("typeId", "2");
                maps.put("categoryId", categoryId +"");
                if (Util.hasLogin()) {
                    maps.put("loginName",DemoApplication.getInstance().getUserName() );
                }
                result = HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", maps);
            }else {
                maps.put("operate", "myCollection");
                maps.put("flag", "2");
                maps.put("loginName",DemoApplication.getInstance().getUserName());
                result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", maps);
            }
            return result;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Util.hasResult classifies the raw reply. "0" is handled as a network failure and "1"
            // as a service failure; any other value goes on to JSON parsing.
            final String s = Util.hasResult(result);
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            // The overlay, spinner and loading flag are reset before any branch, so every outcome
            // below leaves the fragment ready for the next load.
            loading=false;
            if (s.equals("0")) {
                box.showInternetOffLayout();//显示网络状态不好
                return;
            }
            if (s.equals("1")) {//这里需要根据程序更改
                // The exception overlay appears only for a first page or a refresh; on later pages
                // the current rows stay on screen.
                if (page == 1||needClear){
                    box.showExceptionLayout();
                }
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A non-success code on the first page or a refresh shows the error layout. On
                // later pages it is treated as the end of the list, and further scrolling stops
                // requesting.
                if (!jsonObject.getString("code").equals("1")){
                    if (page==1||needClear){
                        box.showExceptionLayout();
                    }else {isEnd=true;}
                    return;
                }
                JSONArray array = jsonObject.getJSONArray("articleListBeans");
                int len = array.length();
                // On a refresh the old rows are dropped and page restarts at 1 before this reply
                // is counted, so a refresh that returns 10 rows leaves page at 2.
                if (needClear ==true) {
                    data.clear();
                    page = 1;
                    isEnd=false;
                }
                // An empty reply on page 1 shows the exception overlay as the empty-list state; an
                // empty later page leaves page unchanged.
                if (len > 0) {
                    page++;
                }else if (page==1) {
                    box.showExceptionLayout();
                }
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.getJSONObject(i);
                    Gson gson = new Gson();
                    ReadHeart readHeart = gson.fromJson(object.toString(), ReadHeart.class);
                    data.add(readHeart);
                }
                // One full notify after all rows are added, whether rows were appended or the list
                // was replaced.
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Sends the cancel request for cancelID and shows the server's msg either way. On code "1" it
     * reloads the list from page 1.
     */
    class CancelData extends AsyncTask<Void, Integer, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting loading blocks long presses, scroll loads and refreshes until the reply
            // arrives.
            loading=true;
        }
        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> maps = new HashMap<>();
            if(Util.hasLogin()) {
            }
            maps.put("operate", "celColActivity");
            maps.put("activityId", cancelID+"");
            maps.put("loginName", DemoApplication.getInstance().getUserName() );
            String result = HttpUtil.getResult(HttpUtil.Url+"activityAct.htm?", maps);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            final String s = Util.hasResult(result);
            loading=false;
            if (s.equals("0")) {
                Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
                return;
            }
            if (s.equals("1")) {//这里需要根据程序更改
                Toast.makeText(getActivity(), "服务异常",Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonObject=new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // needClear makes the reload replace the list, so the cancelled row is gone
                    // once the reply comes back.
                    needClear=true;
                    getOtherPagerData();
                }else {Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    }
