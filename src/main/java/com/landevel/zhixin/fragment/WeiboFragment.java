/*
 * Shows a paged list of question posts whose source depends on the type passed to newInstance.
 * bindData sets up the list, its click handlers and a bottom-loading scroll listener, then starts
 * the first fetch. Every fetch runs through GetData, which reads page and needClear and appends
 * the parsed rows to data. refresh sets needClear so the next usable response replaces the list
 * instead of extending it. For type 20 a long press offers to cancel an entry through CancelData,
 * which calls refresh on success; the loading flag, set while either task runs, blocks bottom
 * loading and long presses.
 */
package com.landevel.zhixin.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.landevel.zhixin.Interface.MyPhotoClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.MainActivity;
import com.landevel.zhixin.activity.PictureActivity;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.landevel.zhixin.adapter.WeiboFragmentAdapter;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.entity.Weibo;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.chatuidemo.DemoApplication;
import com.library.StickHeaderRecyclerViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboFragment extends StickHeaderRecyclerViewFragment {
    private ArrayList<Weibo> data;
    private WeiboFragmentAdapter adapter;

    private int type;
    private LinearLayoutManager lm;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Starts true, so long presses and bottom loading are ignored until the first response. If the
     * network is down at bind time, no fetch runs and the flag stays true.
     */
    private boolean loading = true;
    private int visibleThreshold = 2;
    private Boolean isEnd = false;
    /**
     * When true, GetData requests page 1 and the next usable response replaces data. Only a
     * bottom-of-list load sets it back to false, so it stays set after a refresh until then.
     */
    private Boolean needClear=false;
    /**
     * Page to request next. A replacing response resets it to 1, and each non-empty response
     * advances it.
     */
    private int page = 1;
    /**
     * qaId of the long-pressed row, read by CancelData when the popup's button is tapped.
     */
    private int cancelID;


    public static WeiboFragment newInstance(int types) {
        Bundle args = new Bundle();
        args.putInt("type",types);
        WeiboFragment fragment = new WeiboFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void bindData() {
        // The type comes from the arguments bundle, so the fragment must be created through
        // newInstance.
        type = getArguments().getInt("type");
        data=new ArrayList<>();
        LinearLayoutManager mLayoutMgr = new LinearLayoutManager(getActivity());
        getScrollView().setLayoutManager(mLayoutMgr);
        getScrollView().setItemAnimator(new DefaultItemAnimator());
        getScrollView().addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter=new WeiboFragmentAdapter(getActivity(), data, new MyPhotoClickListener() {
            @Override
            public void onPhotoClick(int parent, int child) {
                Intent intent = new Intent(getActivity(), PictureActivity.class);
                // The adapter position is reduced by one to index data, so position 1 maps to data
                // index 0. The click handlers below apply the same offset.
                intent.putExtra("pic", data.get(parent-1).getImgs());
                intent.putExtra("pos", child);
                startActivity(intent);
            }
        },new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent=new Intent(getActivity(),WeiboDetailActivity.class);
                intent.putExtra("id",data.get(getScrollView().getChildAdapterPosition(view)-1).getQaId());
                startActivity(intent);
            }
        }, new MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View view) {
                // Only type 20, which fetches myCollection, offers the cancel popup. It is also
                // skipped while a fetch or cancel is running, so cancelID is not replaced while a
                // request is in flight.
                if(type!=20)
                    return;
                if(loading)
                    return;
                cancelID=data.get(getScrollView().getChildAdapterPosition(view)-1).getQaId();
                showPopupWindow(view);
            }
        });
        getScrollView().setAdapter(adapter);
        getScrollView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Belongs to this listener alone. It records whether the last scroll moved toward
            // later rows, so settling at the bottom after an upward scroll does not load.
            boolean isSlidingTolast=false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //当不滚动时
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&!loading){
                    //获取最后一个完全显示的itemposition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部
                    if (lastVisibleItem == (totalItemCount - 1)&&isSlidingTolast) {
                        needClear=false;
                        getOtherPagerData();
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //dx>0,向右滚动，indy<0,向左滚动,dy>0往下滑动，dy<0往上滑动

                if(dy>0)
                    isSlidingTolast=true;
                else
                    isSlidingTolast=false;
            }
        });

        // The first fetch starts after the adapter and scroll listener are attached, so the rows
        // it returns can be shown.
        getPage1Data();

    }

    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        // The popup is focusable, and its touch interceptor returns false, so touches are handled
        // normally.
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dialog_bg));

        int v_h = v.getHeight();
        int v_w = v.getWidth()/2;

        // The popup would drop below the row; the offsets shift it right by half the row width and
        // up by the row height. For example, a 1080 by 200 row gives (540, -200), which puts its
        // corner at the middle of the row's top edge.
        popupWindow.showAsDropDown(v, v_w, -v_h);
        Button btnCancelAttention=(Button)view.findViewById(R.id.btnCancelAttention);
        btnCancelAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed first, then the cancel request is sent for the stored
                // cancelID.
                popupWindow.dismiss();
                CancelData go=new CancelData();
                go.execute();
            }
        });
    }


    /**
     * The network is checked only for this first load; without it a toast ("no network
     * connection") is shown and no fetch starts.
     */
    private void getPage1Data(){
        if(Util.isNetWorkConnected(getActivity())){
            GetData go=new GetData();
            go.execute();
        }else{
            Toast.makeText(getActivity(),"网络无连接",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by bottom loading and refresh; it does not check the network.
     */
    private void getOtherPagerData(){
            GetData go=new GetData();
            go.execute();
    }



    class GetData extends AsyncTask<Void,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,String> map=new HashMap<>();
            map.put("pageSize", HttpUtil.pagesize);
            // A refresh always asks for page 1 but leaves page unchanged until the response proves
            // usable.
            if(needClear){
                map.put("pageNo","1");
            }else{
                map.put("pageNo", ""+page);
            }

            String result="";
            if(Util.hasLogin()){

            }
            // The type picks the endpoint and operate value. 0 calls indexAct; 20, 21 and 22 call
            // personInfoAct with different operate values. Any other value calls qaAct, passing
            // itself as qaType and no loginName.
            if(type==0) {
                map.put("operate", "indexInfo");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                result = HttpUtil.getResult(HttpUtil.Url + "indexAct.htm?", map);
            }else if(type==20){
                map.put("operate", "myCollection");
                map.put("flag", "1");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            } else if(type==21){
                map.put("operate", "myQa");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            } else if(type==22){
                map.put("operate", "myCyQa");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            }else {
                map.put("operate", "showQas");
                map.put("qaType",""+type);
                result = HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
            }
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The values "0" and "1" from hasResult are treated as a timeout and a service
            // failure, as the toasts in CancelData show.
            String hasResult=Util.hasResult(result);
            // loading is cleared before the detached check, so later fetches are not blocked, but
            // a detached fragment touches no views.
            loading=false;
            if(getActivity()==null)
                return;
            // A refresh whose request failed is dropped and the old rows stay; needClear also
            // stays set.
            if(needClear&&(hasResult.equals("0")||hasResult.equals("1")))
                return;
            JSONObject jsonObject=null;
            String code="";
            try {
                jsonObject=new JSONObject(result);
                // The list is cleared only once the response parses as JSON and holds
                // qaUserBeans, so a failed refresh keeps the old rows.
                if(needClear&&data!=null&&jsonObject.has("qaUserBeans")){
                    data.clear();
                    page=1;
                    isEnd=false;
                }


                // articleBeans is read only while handling page 1. The inner catches stop a
                // missing or malformed array from blocking the qaUserBeans parsing below.
                if(page==1){
                    try {
                        ArrayList<ArticleBean> beanArrayList=new ArrayList<>();
                        JSONArray array=jsonObject.getJSONArray("articleBeans");
                        int len=array.length();
                        for(int i=0;i<len;i++){
                                JSONObject object=array.getJSONObject(i);
                                Gson gson=new Gson();
                                ArticleBean bean=gson.fromJson(object.toString(),ArticleBean.class);
                                beanArrayList.add(bean);
                            }
                        // For type 0 the articles go to Fragment0 through getTitlePic. The cast
                        // needs the host activity to be MainActivity. When getFragment0 returns
                        // null, a new Fragment0 receives them instead.
                        if(beanArrayList!=null&&type==0) {
                            MainActivity activity=(MainActivity)getActivity();
                            if(activity!=null) {
                                Fragment0 fragment0 = (Fragment0) activity.getFragment0();
                                if(fragment0!=null){
                                    fragment0.getTitlePic(beanArrayList);
                                }else{
                                    fragment0=new Fragment0();
                                    fragment0.getTitlePic(beanArrayList);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (JsonSyntaxException e){
                        e.printStackTrace();
                    }
                }

                JSONArray array=jsonObject.getJSONArray("qaUserBeans");
                int len=array.length();
                // For example, page 2 with 10 rows moves page to 3. An empty page past the first
                // keeps page as it is and shows a "no more data" toast.
                if(len>0) page++;
                else {
                    if(page==1){

                    }else{
                        Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                    }
                }
                for(int i=0;i<len;i++){
                    JSONObject object=array.getJSONObject(i);
                    Gson gson=new Gson();
                    Weibo weibo=gson.fromJson(object.toString(),Weibo.class);
                    data.add(weibo);
                }
                adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                // Reached when the body is not JSON or lacks qaUserBeans. The code is read if
                // possible; a null jsonObject is caught by the generic catch and leaves code
                // empty.
                e.printStackTrace();
                try {
                    code=jsonObject.getString("code");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (Exception e1){
                    e1.printStackTrace();
                }
                if(code.equals("1")){

                }else{
                    // Past page 1 and outside a refresh, any code other than "1" sets isEnd.
                    if(page==1){
                    }else{
                        if(!needClear)
                            isEnd=true;
                    }
                }
            }
        }
    }


    class CancelData extends AsyncTask<Void,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading=true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String,String> map=new HashMap<>();
            if(Util.hasLogin()){

            }
            map.put("operate","celQaCollection");
            map.put("qaId", cancelID+"");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result=HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult=Util.hasResult(result);
            loading=false;
            if(getActivity()==null)
                return;
            // "0" and "1" from hasResult are shown as timeout and service-error toasts. Any other
            // result is parsed for code and msg.
            if(hasResult.equals("0")){
                Toast.makeText(getActivity(),"请求超时",Toast.LENGTH_SHORT).show();
            }else if(hasResult.equals("1")){
                Toast.makeText(getActivity(),"服务异常",Toast.LENGTH_SHORT).show();
            }else{
                JSONObject jsonObject=null;
                try {
                    jsonObject=new JSONObject(result);
                    String code=jsonObject.getString("code");
                    // The server's msg is shown in both branches. Only code "1" calls refresh,
                    // which rebuilds the list from page 1.
                    if(code.equals("1")){
                        Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        refresh();
                    }else{
                        Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * needClear is set before the fetch, so the request asks for page 1 and a usable response
     * replaces the list. The fetch starts even if another one is in flight.
     */
    public void refresh(){
        needClear=true;
        getOtherPagerData();
    }
}
