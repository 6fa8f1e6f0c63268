/*
 * Shows a list of ReadHeart items in a swipe-refreshable RecyclerView, fetched page by page by the
 * GetOrg task. The type argument picks the source: 1 requests showArticles with typeId 2 from
 * articleAct.htm, and any other value requests the user's myCollection list with flag 2 from
 * personInfoAct.htm. Each onResume and each pull-to-refresh reloads from page 1, and scrolling
 * down near the end appends the next page. In type 2 a long press opens a popup whose button runs
 * CancelData to remove that article from the collection and then reload. The tasks and listeners
 * coordinate through the shared fields loading, needClear, page, isEnd and data.
 */
package com.landevel.zhixin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.landevel.zhixin.activity.ReadHeartDetailActivity;
import com.landevel.zhixin.adapter.ArticleTabPageIndicatorAdapter;
import com.landevel.zhixin.adapter.FragmentReadHeartAdapter;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.entity.ReadHeart;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.ItemDivider;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyArticleCollectFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout view;
    private Intent intent;
    private int type;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private View contentview;
    private DynamicBox box;
    private FragmentReadHeartAdapter adapter;
    private ArrayList<ReadHeart> data;
    private LinearLayoutManager lm;
    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * Id of the long-pressed article, captured before the popup opens and read later by CancelData
     * on its background thread.
     */
    private int cancelID;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context  = context;
    }
    /**
     * Stores type in the arguments Bundle, so it survives fragment re-creation; onCreateView reads
     * it back.
     */
    public static MyArticleCollectFragment newInstance(int type){
        Bundle args = new Bundle();
        MyArticleCollectFragment fragment = new MyArticleCollectFragment();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (Util.isNetWorkConnected(context)) {
            needClear = true;
            GetOrg go = new GetOrg();
            go.execute();
        }else {
            Toast.makeText(getActivity(),"网络无法连接",Toast.LENGTH_SHORT).show();
        }
    }

    String newArticleIds = "";
    private ArticleTabPageIndicatorAdapter articleTabPageIndicatorAdapter;
    private int index = 0;
    private List<ArticleBean> showMyArticle;
    private List<ArticleBean> allArticleBeenList;
    private List<ArticleBean> articleBeenList;
    private ArticleBean articleBeanCureent;

    private TabLayout tabLayout;
    private ViewPager view_pager;
    private String id;
    private static final int TEMP_REQUESTCODE = 100;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in contentview and reused, so when the fragment's view is
        // re-created the existing list, adapter and listeners are returned instead of rebuilt;
        // type is read only on this first pass.
        if (contentview == null) {
            contentview = inflater.inflate(R.layout.fragment_read_heart_collect,container,false);
            type = getArguments().getInt("type");
            findView(contentview);
        }
        return contentview;
    }

    private void findView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        // The adapter shares the data list, so a row's adapter position from
        // getChildAdapterPosition is also its index in data.
        adapter = new FragmentReadHeartAdapter(data, new MyItemClickListener() {
            @Override
            public void onItemClick(View view) {
                Intent intent = new Intent(getActivity(),ReadHeartDetailActivity.class);
                intent.putExtra("readHeart",data.get(recyclerView.getChildAdapterPosition(view)));
                intent.putExtra("iszixun",0);
                startActivity(intent);
            }
        }, new MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View view) {
                // Only type 2 supports cancelling, and long presses are ignored while any request
                // runs, so cancelID cannot change under a pending CancelData.
                if (type == 2 && !loading){
                    cancelID = data.get(recyclerView.getChildAdapterPosition(view)).getId();
                    showPopupWindow(view);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemDivider(context, R.drawable.itemdivider));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //当滚动状态改变的时候
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            //当滚动中的时候
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = lm.getItemCount();
                firstVisibleItem = lm.findFirstVisibleItemPosition();
                // Paging trigger, for example with 20 items loaded, 8 rows visible and the first
                // visible at position 10: 20 - 8 = 12 <= 10 + 2 = 12, so the next page loads. The
                // dy > 0 check limits this to downward scrolls, and isEnd stops it once the server
                // reports no more pages.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isEnd&&dy>0) {
                    // needClear is cleared so GetOrg requests the stored page and appends instead
                    // of replacing the list.
                    needClear = false;
                    getOtherPagerData();
                }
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
    private void showPopupWindow(View view) {

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_window, null);
        // The fourth argument makes the popup focusable, so it takes focus while shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // On older Android versions a PopupWindow only dismisses on an outside touch when it has a
        // background drawable.
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.dialog_bg));

        // With a 1080×200 row, the popup starts 540 px right of the row's left edge and 200 px
        // up, level with the row's top.
        int height = view.getHeight();
        int width = view.getWidth()/2;
        popupWindow.showAsDropDown(view,width,-height);
        Button button = (Button)contentView.findViewById(R.id.btnCancelAttention);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts; cancelID still holds the id
                // captured at the long press.
                popupWindow.dismiss();
                CancelData go = new CancelData();
                go.execute();

            }
        });
    }
    /**
     * Retry action of box: shows the loading layout and, when online, runs GetOrg with whatever
     * needClear and page currently hold; offline it switches to the no-connection layout without a
     * request.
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
    /**
     * Starts GetOrg without a connectivity check; callers set needClear first to choose between
     * reloading page 1 and appending the next page.
     */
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
     * page is the next page number to request: a reload resets it to 1 and each non-empty response
     * increments it, so after the first page arrives it is 2.
     */
    private int page = 1;
    private Boolean needClear = false;
    private Boolean isEnd = false;
    /**
     * loading starts true, so refresh, scroll paging and long presses are ignored until the first
     * GetOrg finishes.
     */
    private boolean loading = true;
    /**
     * How many rows from the end the scroll listener starts fetching the next page.
     */
    private int visibleThreshold = 2;
    /**
     * Removes the article in cancelID from the user's collection on the server, then reloads the
     * list from page 1 on success.
     */
    class CancelData extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks refresh, paging and further long presses while the cancel request is in
            // flight.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            if (Util.hasLogin()){

            }
            map.put("operate","celCollectionArticle");
            map.put("articleId",cancelID+"");
            map.put("loginName",DemoApplication.getInstance().getUserName());
            String url = HttpUtil.Url + "articleAct.htm?";
            return HttpUtil.getResult(url, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The raw response is reduced to an outcome: "0" is shown as a timeout, "1" as a
            // service error, and any other value means the body is parsed as JSON.
            String s = Util.hasResult(result);
            // loading is cleared before the outcome checks, so every path, failures included, lets
            // the user act again.
            loading = false;
            if (s.equals("0")) {
                Toast.makeText(getActivity(),"请求超时",Toast.LENGTH_SHORT).show();
            } else {
                if (s.equals("1")) {
                    Toast.makeText(getActivity(),"服务异常",Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code "1" is success: the server message is shown and page 1 is reloaded
                        // so the removed article disappears. Any other code only shows the
                        // message, and a malformed body is logged with the list left untouched.
                        if (jsonObject.getString("code").equals("1")) {
                            Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                            needClear = true;
                            getOtherPagerData();
                        } else {
                            Toast.makeText(getActivity(),jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Fetches one page for the current type and either replaces data (needClear true) or appends
     * to it, updating page and isEnd as it goes.
     */
    class GetOrg extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, so scroll and refresh handlers
            // see the request as running at once.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> map = new HashMap<>();
            // A reload always asks for page 1 whatever page holds; otherwise the stored next page
            // number is sent.
            if (needClear){
                map.put("pageNo", "1");
            }else {
                map.put("pageNo", page+"");
            }
            map.put("pageSize",HttpUtil.pagesize);
            String url;
            if (type == 1){
                map.put("operate","showArticles");
                map.put("typeId","2");
                // The type 1 list is requested with or without a login and gets loginName only
                // when logged in, while the collection list always sends it.
                if (Util.hasLogin()){
                    map.put("loginName", DemoApplication.getInstance().getUserName());
                }
                url = HttpUtil.Url + "articleAct.htm?";
            }else {
                map.put("operate","myCollection");
                map.put("flag","2");
                map.put("loginName",DemoApplication.getInstance().getUserName());
                url = HttpUtil.Url + "personInfoAct.htm?";
            }
            return HttpUtil.getResult(url, map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);
            // Status layouts are hidden and the spinner and loading flag reset first, so every
            // return path below leaves the list usable.
            box.hideAll();
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (s.equals("0")) {
                // Outcome "0" shows the offline layout on any page; outcome "1" shows the
                // exception layout only while page is still 1, meaning no non-empty page has
                // arrived yet.
                box.showInternetOffLayout();
                return;
            } else {
                if (s.equals("1")) {
                    if (page == 1){
                        box.showExceptionLayout();
                    }
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = jsonObject.getJSONArray("articleListBeans");

                    int length = array.length();

                    // Rows are cleared only after a successful reply, so a failed reload keeps the
                    // old rows on screen. needClear stays true here, so later non-scroll fetches
                    // keep reloading page 1 until the scroll listener clears it.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }

                    // An empty first page shows the exception layout as the empty state; an empty
                    // later page leaves page and isEnd unchanged, so a further scroll asks for the
                    // same page again.
                    if (length > 0) {
                        page ++;
                    }else {
                        if (page == 1){
                            box.showExceptionLayout();
                        }
                    }

                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Each array element is turned back into a JSON string and mapped onto
                        // ReadHeart by Gson.
                        Gson gson = new Gson();
                        ReadHeart readHeart = gson.fromJson(object.toString(), ReadHeart.class);
                        data.add(readHeart);
                    }
                    adapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-success code on page 1 shows the exception layout; on a later page it
                    // sets isEnd, which stops scroll paging until a reload resets it.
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
