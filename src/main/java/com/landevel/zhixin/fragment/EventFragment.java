/*
 * Shows either the activity list (type 1) or the current user's collected activities (any other
 * type) as a paged RecyclerView, and opens EventDetailActivity on tap. onResume reloads page 1
 * each time it runs. Scroll paging, pull-to-refresh and the retry click on box run the inner
 * GetOrg task, which fills data from the JSON response with Gson. In the collection list, a long
 * press stores the item's id in cancelID and shows a popup whose button runs CancelData; a
 * successful cancel reloads page 1. Both tasks set the shared loading flag while they run, and the
 * listeners check it before starting another request.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.EventDetailActivity;
import com.landevel.zhixin.adapter.EventAdapter;
import com.landevel.zhixin.entity.MyEventBean;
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

public class EventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private Context context;
    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View contentview;
    private DynamicBox box;
    private LinearLayout view;
    private int page=1;
    /**
     * When true, the next GetOrg asks for page 1 and its result replaces data. onResume,
     * pull-to-refresh and a successful cancel set it; only a scroll-triggered load clears it.
     */
    private Boolean needClear=false;
    private Boolean isEnd=false;
    private int type;
    private EventAdapter adapter;
    private ArrayList<MyEventBean> data;
    private Intent intent;
    private String id;
    private int visibleItemCount ;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Starts true, so long press, scroll paging and pull-to-refresh stay inactive until the first
     * request finishes.
     */
    private boolean loading = true;
    private int visibleThreshold = 2;
    /**
     * Activity id of the long-pressed collection item. CancelData reads it in the background, and
     * it is set before the popup button can start that task.
     */
    private int cancelID;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context =context;

    }

    public static EventFragment newInstance(int type){
        Bundle bundle=new Bundle();
        EventFragment fragment=new EventFragment();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so box and the list exist here. Each return to this screen
        // replaces the list with page 1 behind the loading layout. Without a network only a toast
        // appears, and the current list and box state stay as they are.
        if (Util.isNetWorkConnected(context)) {
            needClear = true;
            getPage1Data();
        } else {
            Toast.makeText(getActivity(), "网络无法连接", Toast.LENGTH_SHORT).show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls. No request starts here, because
        // onResume follows and loads page 1.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_read_action, container, false);
            type = getArguments().getInt("type");
            findViews(contentview);
        }
        return contentview;
    }

    private void findViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new EventAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View v) {
                Intent intent = new Intent(getActivity(), EventDetailActivity.class);
                // The adapter holds this same data list, so the adapter position of the clicked
                // view indexes data directly.
                intent.putExtra("id", data.get(recyclerView.getChildAdapterPosition(v)).getActivityId());
                startActivity(intent);
            }
        }, new MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View v) {
                // Only the collection list (type 2) reacts to a long press, and only when no
                // request is running.
                if (type == 2 && !loading) {//我的收藏
                    cancelID = data.get(recyclerView.getChildAdapterPosition(v)).getActivityId();
                    showPopupWindow(v);
                }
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
                // Requests the next page when the rows left past the first visible one fall within
                // visibleThreshold and the scroll is downward. For example, with 15 items, 6 on
                // screen and the first visible at 7, 15 - 6 = 9 <= 7 + 2.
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

    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        // Inflated with a null parent because the popup provides its own window; WRAP_CONTENT
        // sizes it to the pop_window layout.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets each touch reach the popup's own views, so the button below
                // still gets clicks.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dialog_bg));
        int height = v.getHeight();
        int distance = v.getWidth() / 2;//item的一半宽度
        // The offsets move the popup half the item's width to the right and one item height up
        // from the default below-the-item spot, so its top lines up with the item's top. For a
        // 1080 by 200 item the offsets are 540 and -200.
        popupWindow.showAsDropDown(v, distance, -height);
        Button btn = (Button) view.findViewById(R.id.btnCancelAttention);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts; the long press has already
                // stored the id to cancel in cancelID.
                popupWindow.dismiss();
                CancelData t = new CancelData();
                t.execute();
            }
        });
    }

    private void getPage1Data(){
        // Shows the loading layout first. Without a network, box switches to the offline layout,
        // whose click calls this method again.
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(context)){
            GetOrg go=new GetOrg();
            go.execute();

        }else{
            box.showInternetOffLayout();
        }
    }

    private void getOtherPagerData() {
        GetOrg go = new GetOrg();
        go.execute();
    }

    @Override
    public void onRefresh() {
        // A pull made while any request is running, a cancel included, is dropped, and the spinner
        // stops at once.
        if (!loading){
            needClear=true;
            getOtherPagerData();
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class GetOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String str;
            Map<String, String> map = new HashMap<>();
            // needClear is read here on the background thread, so callers set it before calling
            // execute().
            if (needClear) {
                map.put("pageNo","1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            // The two lists come from different endpoints. Type 1 asks activityAct for activities
            // with typeId 2; any other type asks personInfoAct for the user's collections, with
            // flag 3 selecting activities.
            if (type == 1) {//活动
                map.put("operate", "showActivitys");
                map.put("typeId", "2");
                str = HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
            } else {//收藏
                map.put("operate", "myCollection");
                map.put("flag", "3");//指定查询活动
                map.put("loginName", DemoApplication.getInstance().getUserName());
                str = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            }
            return str;
        }

        @Override
        protected void onPostExecute(@Nullable String result) {
            super.onPostExecute(result);
            Log.e("ck",result);
            box.hideAll();
            swipeRefreshLayout.setRefreshing(false);
            String r = Util.hasResult(result);
            loading=false;
            // The values "0" and "1" from hasResult go to the else branch below; anything else is
            // parsed as the response body.
            if (!r.equals("0") && !r.equals("1")) {
                try {
                    JSONObject o=new JSONObject(result);
                    if(o.getString("code").equals("1")){
                        JSONArray ja;
                        int sum;
                        // The array key depends on the list: activityBean for activities,
                        // activityBeans for collections.
                        if(type==1){//活动
                            ja=o.getJSONArray("activityBean");
                        }else {//收藏
                            ja=o.getJSONArray("activityBeans");
                        }
                        sum=ja.length();
                        // This reset happens only after a "1" code, so a failed reload keeps the
                        // old rows. Page then ends at 2 if the reload returned rows.
                        if(needClear){
                            data.clear();
                            page=1;
                            isEnd=false;
                        }
                        // An empty later page leaves page and isEnd unchanged, so the next
                        // downward scroll requests the same page again.
                        if(sum>0){
                            page++;
                        }else if(page==1){
                            box.showExceptionLayout();
                        }
                        for (int i=0;i<sum;i++){
                            JSONObject jo=ja.getJSONObject(i);
                            Gson gson=new Gson();
                            MyEventBean bean= gson.fromJson(jo.toString(), MyEventBean.class);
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
                    // JSON errors are only logged; loading is already false, so the list can still
                    // page and refresh.
                    e.printStackTrace();
                }
            } else {
                if(r.equals("0")){
                    box.showInternetOffLayout();
                }else if(r.equals("1")){
                    // On later pages a "1" result is silent, and the loaded rows stay.
                    if(page==1){
                        box.showExceptionLayout();
                    }
                }

            }

        }
    }

    class CancelData extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks paging, pull-to-refresh and further long presses until the cancel response
            // arrives.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            String str;
            Map<String, String> map = new HashMap<>();
            if (Util.hasLogin()) {//登录了
            }
            // Sends the stored cancelID and the current user name to activityAct, the same
            // endpoint that type 1 lists from.
            map.put("operate", "celColActivity");
            map.put("activityId", "" + cancelID);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            str = HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
            return str;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String r = Util.hasResult(s);
            // loading is cleared before the getActivity() check, so a response that arrives after
            // the fragment is detached still unblocks it.
            loading = false;
            if (getActivity() == null) {
                return;
            }
            if (r.equals("0")) {//请求超时
                Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (r.equals("1")) {//服务异常
                Toast.makeText(getActivity(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jo = new JSONObject(s);
                    // The server's msg is shown either way; only a "1" code refetches page 1 from
                    // the server.
                    if (jo.getString("code").equals("1")) {
                        Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
                        needClear = true;
                        getOtherPagerData();
                    } else {
                        Toast.makeText(getActivity(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
