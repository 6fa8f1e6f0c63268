/*
 * Shows article categories as scrollable tabs over a ViewPager, one ItemFragment per category, and
 * opens TempArticleActivity from the im_edit_article_title button. onCreateView builds the view
 * once and reads type and posId from the arguments, then findView and initData wire the views and
 * start GetArticle. GetArticle fetches the user's categories from articleAct.htm and rebuilds
 * articleBeenList, the pager adapter and the custom tab views. It then selects the tab whose
 * category id equals posId. GetArticleNormal calls the same endpoint with
 * operate=showArticleCategorys and, on success, starts TempArticleActivity with the current tab's
 * category id.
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
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.TempArticleActivity;
import com.landevel.zhixin.adapter.ArticleTabPageIndicatorAdapter;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.entity.ReadHeart;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class ReadHeartFragment extends Fragment implements ViewPager.OnPageChangeListener{
    private ArrayList<ReadHeart> data;
    private Intent intent;
    private LinearLayout view ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager lm;
    private int page=1;
    private Boolean needClear=false;//刷新是否清除已有数据
    private DynamicBox box;
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private Boolean isEnd=false;//是否加载到最后页面
    private boolean loading = true;//是否正在加载
    private int visibleThreshold = 2;//判断是否加载的临界值
    private Context context;
    private String id;
    private int type;//用于区别哪个子页面
    private int cancelID;//用于取消后记录取消的id
    private View contentview;
    String newArticleIds="";
    //需要的数据
    private List<ArticleBean> articleBeenList;
    //所有数据
    private List<ArticleBean> allArticleBeenList;
    //将显示的数据
    private List<ArticleBean> showMyArticle;
    private ViewPager view_pager;
    private TabLayout tabLayout;
    private ArticleBean articleBeanCureent;
    private ArticleTabPageIndicatorAdapter articleTabPageIndicatorAdapter;
    private int index=0;
    private boolean isFirstIn = true;
    private static final int TEMP_REQUESTCODE = 100;
    /**
     * Category id whose tab is selected after loading; -1 means none. GetArticleNormal overwrites
     * it with the current tab's id.
     */
    private int posId = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * type and posId travel in the arguments bundle and onCreateView reads both, so creating the
     * fragment without this factory leaves getArguments() null there.
     */
    public static ReadHeartFragment newInstance(int type, int posId) {
        Bundle args = new Bundle();
        ReadHeartFragment fragment = new ReadHeartFragment();
        args.putInt("type", type);
        args.putInt("posId", posId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its tabs are built once; a later onCreateView returns the cached view
        // without reloading.
        if (null == contentview) {
            contentview = inflater.inflate(R.layout.fragment_read_heart, container, false);
            type = getArguments().getInt("type");
            posId = getArguments().getInt("posId");
            findView(contentview);
        }
        return contentview;
    }

    private void findView(View view){
        // The header button runs GetArticleNormal, which opens TempArticleActivity only after the
        // server answers with code 1.
        view.findViewById(R.id.im_edit_article_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        // Scrollable mode keeps each category tab at its own width instead of fitting all tabs to
        // the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        view_pager = (ViewPager) view.findViewById(R.id.view_pager);
        initData();
    }

    private void loadData() {
        ReadHeartFragment.GetArticle go = new ReadHeartFragment.GetArticle();
        go.execute();
    }

    private void show(){
        GetArticleNormal go = new GetArticleNormal();
        go.execute();
    }

    /**
     * Contacts the server with showArticleCategorys before leaving for TempArticleActivity. Of the
     * response only code and msg are read.
     */
    class GetArticleNormal extends AsyncTask<Void,Integer,String>
    {
        protected void onPreExecute(){
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... args) {
            Map<String,String> map = new HashMap<>();
            map.put("operate", "showArticleCategorys");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url+"articleAct.htm?", map);
            return result;
        }
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // The task may finish after the fragment has detached, and without an activity there
            // is nothing to toast or start.
            if(getActivity()==null)
                return;
            String s = Util.hasResult(result);
            if(s.equals("0")){
                Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
            }else if(s.equals("1")){
                Toast.makeText(getActivity(), "服务异常", Toast.LENGTH_SHORT).show();
            }else{
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("1")) {
                        // Reset first so an empty tab list sends -1; otherwise the category id of
                        // the current pager item is sent.
                        posId = -1;
                        if(null != articleBeenList && articleBeenList.size() != 0 )
                            posId = articleBeenList.get(view_pager.getCurrentItem()).getArticleCategoryId();
                        Intent intent = new Intent(getActivity(), TempArticleActivity.class);
                        intent.putExtra("posId", posId);
                        // Started with startActivity, so no result comes back to this fragment.
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    isFirstIn = false;
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads page 1 of the user's categories (typeId 2), and on success replaces the whole tab set.
     */
    class GetArticle extends AsyncTask<Void,Integer,String>
    {
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... args) {
            Map<String,String> map = new HashMap<>();
            map.put("operate", "showArticles");
            map.put("pageNo", "1");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("typeId", "2");
            // loginName is sent only when Util.hasLogin() is true, so a logged-out request carries
            // no user.
            if(Util.hasLogin())
                map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url+"articleAct.htm?", map);
            return result;
        }
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            if(getActivity()==null)
                return;
            String s = Util.hasResult(result);
            if(s.equals("0")){
                Toast.makeText(getActivity(), "请求超时", Toast.LENGTH_SHORT).show();
            }else if(s.equals("1")){
                Toast.makeText(getActivity(), "服务异常", Toast.LENGTH_SHORT).show();
            }else{
                try{
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // The list is emptied before the code is checked, so a code other than 1
                    // leaves articleBeenList empty and the guard below skips rebuilding the pager.
                    articleBeenList.clear();
                    List<ArticleBean> cacheList2 = new ArrayList<>();
                    if(code.equals("1")) {
                        JSONArray myArray = jsonObject.getJSONArray("myCategory");
                        for (int i=0;i<myArray.length();i++){
                            JSONObject object=myArray.getJSONObject(i);
                            Gson gson=new Gson();
                            ArticleBean articleBean =gson.fromJson(object.toString(), ArticleBean.class);
                            // Rows are collected in cacheList2 first and added in one addAll.
                            cacheList2.add(articleBean);
                        }
                    }
                    articleBeenList.addAll(cacheList2);
                    List<ItemFragment> itemFragmentList = new ArrayList<ItemFragment>();
                    if(null != articleBeenList && articleBeenList.size() != 0 ) {
                        for (int i=0;i < articleBeenList.size();i++) {
                            // Each ItemFragment gets its category id and its tab index.
                            itemFragmentList.add(ItemFragment.newInstance(articleBeenList.get(i).getArticleCategoryId(), i));
                        }
                        // A new adapter on the child fragment manager is built on every successful
                        // load, so the pages are nested inside this fragment.
                        articleTabPageIndicatorAdapter = new ArticleTabPageIndicatorAdapter(getChildFragmentManager(), articleBeenList, itemFragmentList);
                        view_pager.setAdapter(articleTabPageIndicatorAdapter);
                        tabLayout.setupWithViewPager(view_pager);
                        for (int i = 0; i < tabLayout.getTabCount(); i++) {
                            TabLayout.Tab tab = tabLayout.getTabAt(i);
                            // setupWithViewPager creates the tabs from the adapter, and each tab
                            // then gets an article_title view holding the category name.
                            tab.setCustomView(getTabView(i, articleBeenList));
                        }
                        int indexPos = 0;
                        // The loop has no break, so the last matching category wins. For example,
                        // posId 7 at index 3 selects tab 3, and a posId not in the list keeps tab
                        // 0.
                        if (-1 != posId) {
                            for (int i = 0; i < articleBeenList.size(); i++) {
                                if (posId == articleBeenList.get(i).getArticleCategoryId())
                                    indexPos = i;
                            }
                        }
                        // The chosen tab's custom view is put in the selected state by hand,
                        // together with moving the pager to it.
                        tabLayout.getTabAt(indexPos).getCustomView().setSelected(true);
                        view_pager.setCurrentItem(indexPos);
                        isFirstIn = false;
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData(){
        articleBeenList = new ArrayList<>();
        allArticleBeenList = new ArrayList<>();
        showMyArticle = new ArrayList<>();
        articleBeanCureent = new ArticleBean();
        // onPageSelected then records each selected position in index.
        view_pager.setOnPageChangeListener(this);
        loadData();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        index = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private View getTabView(int position, List<ArticleBean> articleBeenList){
        // A throwaway LinearLayout is passed as parent only so the root's layout params are
        // resolved. attachToRoot is false, and the params are then replaced with WRAP_CONTENT.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.article_title, new LinearLayout(getActivity()), false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        TextView tv_artivle_title = (TextView) view.findViewById(R.id.tv_artivle_title);
        // Callers pass positions taken from the tab count, which is built from this same list.
        if(articleBeenList.size() >= position)
            tv_artivle_title.setText(articleBeenList.get(position).getArticleCategoryName());
        return view;
    }
}
