/*
 * Builds a home screen with three parts: a banner carousel of articles, a row of shortcut buttons,
 * and a tabbed feed of WeiboFragment pages under a header that sticks when scrolled. onCreateView
 * inflates the layout once, and findViews wires the listeners, starts the banner auto-scroll and
 * launches GetType. GetType's onPostExecute parses the categories and slot info, creates one "all"
 * feed plus one feed per category, and builds the tabs. Banner data arrives separately through
 * getTitlePic, which keeps list, bannerlist and dots aligned by index. weiboFragments index 0 is
 * the "all" feed, and index i+1 matches mQaTypeBean index i; onActivityResult, onRefresh and the
 * tab setup all rely on that layout.
 */
package com.landevel.zhixin.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.BarrageActivity;
import com.landevel.zhixin.activity.EnergyActivity;
import com.landevel.zhixin.activity.ReadHeartActivity;
import com.landevel.zhixin.activity.ReadHeartDetailActivity;
import com.landevel.zhixin.activity.SendWeiboActivity;
import com.landevel.zhixin.activity.ZhixinActivity;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.entity.QaTypeBean;
import com.landevel.zhixin.entity.ReadHeart;
import com.landevel.zhixin.entity.SlotPointBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.MyAnimation;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.viewpager.AutoScrollViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.library.StickHeaderViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the banner's page-change listener, the click handler for every shortcut
 * view, and the pull-to-refresh listener.
 */
public class Fragment0 extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView titleName;
    private View view;
    private StickHeaderViewPager shvp_content;
    private AutoScrollViewPager viewpager;
    private ArrayList<View> bannerlist;
    private TabLayout stl_stick;
    /**
     * Holds the selected tab of the sticky feed pager, not the banner page; findViews resets it to
     * 0, onRefresh updates it, and onPostExecute selects it.
     */
    private int currentItem;//记录当前viewpager显示
    private LinearLayout viewGroup;
    /**
     * Banner articles passed to getTitlePic; entry i backs banner page i and dot i.
     */
    private ArrayList<ArticleBean> list;
    private TextView unreadCount;
    private LinearLayout readHeart;
    private LinearLayout zhixin;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab titles in the same order as weiboFragments; it stays null until GetType succeeds.
     */
    private String[] TITLE;
    private WeiboFragment weiboFragment0;
    private WeiboFragment weiboFragment1;
    private WeiboFragment weiboFragment2;
    private WeiboFragment weiboFragment3;
    private WeiboFragment weiboFragment4;
    /**
     * Categories from the server; category i is shown by weiboFragments.get(i + 1).
     */
    private ArrayList<QaTypeBean> mQaTypeBean;
    private TextView tv_jifen_info;
    private RelativeLayout unreadLayout;
    private TextView unread_qudongtai_number;
    private TextView unread_quyuedu_number;
    private ImageView sendWeibo;
    /**
     * Null until GetType parses "slotPoint"; the barrage click checks it before opening
     * BarrageActivity.
     */
    private SlotPointBean slotPointBean;
    private TextView barrage;
    private TextView title;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static Fragment0 newInstance() {
        Bundle args = new Bundle();
        Fragment0 fragment = new Fragment0();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Index 0 holds the "all" feed created with id 0, followed by one feed per category in server
     * order.
     */
    private List<WeiboFragment> weiboFragments;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and calls findViews, so listeners, the banner and GetType
        // are set up once per instance and later calls reuse the cached view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment0, container, false);
            // Kept so initViewPager can inflate banner pages when data arrives later.
            this.inflater = inflater;
            findViews(view);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each id handled here had this fragment registered as its click listener in findViews.
        switch (v.getId()) {
            case R.id.unreadLayout:
                intent = new Intent(getActivity(), ZhixinActivity.class);
                startActivity(intent);
                break;
            case R.id.sendWeibo:
                // Posting requires login and user type 1; anyone else only sees a toast.
                if (Util.hasLogin()) {
                    if (DemoApplication.getInstance().getUserType() == 1) {
                    intent = new Intent(getActivity(), SendWeiboActivity.class);
                    // Request code 0 is the value onActivityResult checks to recognise a returning
                    // SendWeiboActivity.
                    startActivityForResult(intent, 0);
                    } else {
                        Toast.makeText(getActivity(), "只有普通用户可以发帖", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "请登录", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.zhixin:
                intent = new Intent(getActivity(), EnergyActivity.class);
                startActivity(intent);
                break;
            case R.id.readHeart:
                intent = new Intent(getActivity(), ReadHeartActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_barrage:

                // Slot info comes from GetType, so until that parse succeeds a toast is shown
                // instead.
                if (slotPointBean != null) {
                    intent = new Intent(getActivity(), BarrageActivity.class);
                    intent.putExtra("id", slotPointBean.getId());
                    intent.putExtra("slotName", slotPointBean.getSlotName());
                    intent.putExtra("slotDescription", slotPointBean.getSlotDescription());
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "弹幕信息获取失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //接收SendWeiboActivity传回来的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {//对应SendWeiboActivity返回数据
            // A true "result" extra marks a successful post; anything else leaves the feeds
            // untouched.
            boolean b = data.getBooleanExtra("result", false);
            if (b) {
                int type = data.getIntExtra("type", 0);//获取发帖类型
                try {
                    // The "all" feed is always refreshed, then the category feed whose id equals
                    // the post type: with categories [id 5, id 8] and type 8, i is 1 and
                    // weiboFragments.get(2) refreshes. Any exception here is only printed, so the
                    // points message below still runs.
                    weiboFragments.get(0).refresh();
                    if (weiboFragments != null & weiboFragments.size() != 0) {
                        for (int i = 0; i < mQaTypeBean.size(); i++) {
                            if (type == mQaTypeBean.get(i).getId()) {
                                weiboFragments.get(i + 1).refresh();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-empty prompt is shown as a points change on tv_jifen_info, which is made
                // visible and shaken.
                String prompt = data.getStringExtra("prompt");
                // 发帖积分变化
                if (!TextUtils.isEmpty(prompt)) {
                    tv_jifen_info.setVisibility(View.VISIBLE);
                    tv_jifen_info.setText("积分" + prompt);
                    MyAnimation.shakeAnim(tv_jifen_info, null);
                }
            }
        }
    }


    private LayoutInflater inflater;
    /**
     * Binds views and listeners, starts the banner and starts GetType. The lists that
     * onPostExecute fills are created before the task executes.
     */
    private void findViews(View view) {
        tv_jifen_info = (TextView) view.findViewById(R.id.tv_jifen_info);

        titleName = (TextView) view.findViewById(R.id.titleName);
        titleName.setText(R.string.fragment0_title);
        barrage = (TextView) view.findViewById(R.id.barrage);
        viewpager = (AutoScrollViewPager) view.findViewById(R.id.viewpager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        shvp_content = (StickHeaderViewPager) view.findViewById(R.id.shvp_content);
        stl_stick = (TabLayout) view.findViewById(R.id.stl_stick);
        // 设置 TabLayout 的模式
        stl_stick.setTabMode(TabLayout.MODE_SCROLLABLE);
        unreadLayout = (RelativeLayout) view.findViewById(R.id.unreadLayout);
        unreadLayout.setOnClickListener(this);
        unread_qudongtai_number = (TextView) view.findViewById(R.id.unread_qudongtai_number);
        unread_quyuedu_number = (TextView) view.findViewById(R.id.unread_quyuedu_number);
        unreadCount = (TextView) view.findViewById(R.id.unreadCount);
        readHeart = (LinearLayout) view.findViewById(R.id.readHeart);
        readHeart.setOnClickListener(this);
        zhixin = (LinearLayout) view.findViewById(R.id.zhixin);
        zhixin.setOnClickListener(this);
        title = (TextView) view.findViewById(R.id.title);
        sendWeibo = (ImageView) view.findViewById(R.id.sendWeibo);
        sendWeibo.setOnClickListener(this);
        view.findViewById(R.id.btn_barrage).setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        // Starts empty; onRefresh and onActivityResult read it before and after GetType fills it.
        weiboFragments = new ArrayList<>();
        currentItem = 0;

        // Empty until getTitlePic, so the adapter reports zero pages at first.
        bannerlist = new ArrayList<>();

        viewpager.setAdapter(pageradapter);
        viewpager.addOnPageChangeListener(this);
        viewpager.setInterval(2000);
        viewpager.startAutoScroll(3000);
        mQaTypeBean = new ArrayList<>();
        // Network work runs in doInBackground; the parsed tabs are built on the main thread in
        // onPostExecute.
        GetType go = new GetType();
        go.execute();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Button visibility is re-checked on every resume; when not logged in it keeps its
        // previous state.
        if (Util.hasLogin()){
            int userType = DemoApplication.getInstance().getUserType();
            if (userType == 1) {
                sendWeibo.setVisibility(View.VISIBLE);
            }else{
                sendWeibo.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Pages are the prebuilt views in bannerlist; the adapter only adds, removes and identifies
     * them.
     */
    PagerAdapter pageradapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return bannerlist.size();
        }

        /*
         * 描述：在组件销毁的时候调用
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((AutoScrollViewPager) container)
                    .removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and re-create every page,
            // which is needed because initViewPager replaces all the views.
            return POSITION_NONE;
        }

        /*
         * 描述：在组件创建的时候调用
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((AutoScrollViewPager) container).addView(bannerlist.get(position), 0);
            // The view itself serves as the page key, which isViewFromObject compares by identity.
            return bannerlist.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    };

    /**
     * 初始化viewpager数据
     */
    private void initViewPager() {
        // The existing list is cleared rather than replaced, so the adapter keeps reading the same
        // reference.
        if (bannerlist == null) {
            bannerlist = new ArrayList<>();
        } else {
            bannerlist.clear();
        }
        // Each article yields one page at the same index, which the dots and title lookups rely
        // on.
        for (int i = 0; i < list.size(); i++) {

            final View adview = inflater.inflate(R.layout.viewpager_item, null);
            // 显示网络上的图片
            Uri uri = Uri.parse(list.get(i).getPicPath() + "");
            SimpleDraweeView icon = (SimpleDraweeView) adview.findViewById(R.id.icon);
            icon.setImageURI(uri);
            bannerlist.add(adview);
            // bean and pos are copied into finals so the click listener captures this iteration's
            // values.
            final ArticleBean bean = list.get(i);
            final int pos = i;
            adview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen receives a ReadHeart built from the banner article, plus
                    // iszixun 0 and the page index. The collection and praise flags are sent only
                    // when they are non-null.
                    ReadHeart readHeart = new ReadHeart();
                    readHeart.setArticleTitle(bean.getArticleTitle());
                    readHeart.setId(bean.getId());
                    readHeart.setImgPath(bean.getPicPath());
                    readHeart.setIssuetime(bean.getReleaseTime());
                    readHeart.setReadCount(bean.getReadCount());
                    readHeart.setPraiseCount(bean.getPraiseCount());
                    Intent intent = new Intent(getActivity(),
                            ReadHeartDetailActivity.class);
                    intent.putExtra("readHeart", readHeart);
                    intent.putExtra("iszixun", 0);
                    intent.putExtra("pos", pos);
                    if (bean.getIsColletion() != null) {
                        intent.putExtra("isColletion", bean.getIsColletion());
                    }
                    if (bean.getIsPraise() != null) {
                        intent.putExtra("isPraise", bean.getIsPraise());
                    }
                    startActivity(intent);
                }
            });

        }

        // Triggers re-creation of every page through POSITION_NONE.
        pageradapter.notifyDataSetChanged();
    }

    /***
     * 创建dots
     */
    private ImageView[] dots;
    private ImageView dot;

    /**
     * Builds one 25x25 px indicator per banner page with 10 px side margins; all dots share one
     * LayoutParams, and dot i is tagged with i.
     */
    private void initDot() {
        viewGroup.removeAllViews();

        // With zero or one banner the indicator row is left empty.
        if (bannerlist.size() > 1) {
            dots = new ImageView[bannerlist.size()];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(25, 25);
            layoutParams.setMargins(10, 3, 10, 3);
            for (int i = 0; i < bannerlist.size(); i++) {
                dot = new ImageView(getActivity());
                dot.setLayoutParams(layoutParams);
                dots[i] = dot;
                dots[i].setTag(i);
                if (i == 0) {
                    dots[i].setBackgroundResource(R.mipmap.dot_select);
                } else {
                    dots[i].setBackgroundResource(R.mipmap.dot_unselect);
                }

                viewGroup.addView(dots[i]);
            }

        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // During a drag, i is the leftmost visible page, so the caption follows the scroll before
        // the selection settles.
        if (list != null && list.size() > 0) {
            title.setText(list.get(i).getArticleTitle());
        }
    }

    @Override
    public void onPageSelected(int i) {
        // Only dot i gets the selected image; all the others are reset.
        for (int index = 0; index < dots.length; index++) {
            if (i != index) {
                dots[index].setBackgroundResource(R.mipmap.dot_unselect);
            } else {
                dots[i].setBackgroundResource(R.mipmap.dot_select);
            }
        }

        if (list.size() > 0) {
            title.setText(list.get(i).getArticleTitle());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void getUnreadCount(int count) {
    }

    /**
     * Entry point for banner data. initViewPager must run before initDot because the dot count is
     * read from the rebuilt bannerlist.
     */
    public void getTitlePic(ArrayList<ArticleBean> list) {
        this.list = list;
        initViewPager();
        initDot();
    }

    /**
     * Counter read by finishloading and onRefresh, which act only when it is zero; endloading
     * lowers it.
     */
    private int loading;


    public void endloading() {
        loading--;
    }

    public void finishloading() {
        if (loading == 0) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh() {
        // Only the feed on the current tab reloads, and the spinner is hidden at once rather than
        // when the feed finishes.
        if (loading == 0) {
            loading = 0;
            if (weiboFragments != null & weiboFragments.size() != 0) {
                currentItem = shvp_content.getViewPager().getCurrentItem();
                weiboFragments.get(currentItem).refresh();
            }
            Log.i("test", "----------swipeRefreshLayout-------------");
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //创建选项卡的自定义视图并显示名称
    public View getTabView(int position) {
        // Inflating against a throwaway LinearLayout parent without attaching gives the view
        // LinearLayout.LayoutParams, so the cast below works.
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.tiezi_tab, new LinearLayout(getActivity()), false);
        //获取手机屏幕宽度
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Each tab is one fifth of the screen width: on a 1080 px wide display, 1080 / 5 = 216 px
        // per tab.
        int width = metric.widthPixels;
        //获取选项卡布局参数
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        //按需设置宽度
        linearParams.width = width / 5;
        view.setLayoutParams(linearParams);

        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        // TITLE is filled in onPostExecute before any tab views are built.
        if (TITLE.length >= position) {
            tv_status.setText(TITLE[position]);
        }
        return view;
    }

    /**
     * Requests page 1 of "indexInfo" for the logged-in user name, then turns the reply into tabs,
     * feeds and barrage info.
     */
    class GetType extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("pageSize", HttpUtil.pagesize);
            map.put("pageNo", "1");
            map.put("operate", "indexInfo");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            // The raw reply string is handed to onPostExecute on the main thread.
            String result = HttpUtil.getResult(HttpUtil.Url + "indexAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String r) {
            super.onPostExecute(r);
            // When the fragment has no activity, the work is skipped, because the steps below
            // touch views and the child fragment manager.
            if (getActivity() == null) {
                return;
            }
            JSONObject jsonObject = null;
            // For "0" and "1" from Util.hasResult nothing happens; any other value is parsed as
            // JSON.
            String resault = Util.hasResult(r);
            if (resault.equals("0")) {
            } else if (resault.equals("1")) {

            } else {
                try {
                    jsonObject = new JSONObject(r);
                    // Each array element is converted with Gson and appended in server order,
                    // which fixes the tab order.
                    JSONArray array = jsonObject.getJSONArray("qaTypeBean");
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Gson gson = new Gson();
                        QaTypeBean qaTypeBean = gson.fromJson(object.toString(), QaTypeBean.class);
                        mQaTypeBean.add(qaTypeBean);

                    }
                    Gson gnote = new Gson();
                    // "slotPoint" is parsed into the bean that the barrage button needs, and its
                    // name becomes the button label.
                    slotPointBean = gnote.fromJson(jsonObject.getString("slotPoint"), SlotPointBean.class);
                    barrage.setText(slotPointBean.getSlotName());

                    // The "all" feed goes first with id 0, which shifts each category to index
                    // i+1.
                    weiboFragments.add(WeiboFragment.newInstance(0));
                    for (int i = 0; i < mQaTypeBean.size(); i++) {
                        weiboFragments.add(WeiboFragment.newInstance(mQaTypeBean.get(i).getId()));
                    }

                    for (int i = 0; i < weiboFragments.size(); i++) {
                        if (i == 0) {
                            weiboFragments.get(i).setTitle("全部");
                        } else {
                            // Tab i takes its title from category i-1 because of the "all" entry
                            // at index 0.
                            weiboFragments.get(i).setTitle(mQaTypeBean.get(i - 1).getTypeName());
                        }
                    }

                    // The child fragment manager is used because the feed pages are nested inside
                    // this fragment.
                    StickHeaderViewPager.StickHeaderViewPagerBuilder stickHeaderViewPagerBuilder = StickHeaderViewPager.StickHeaderViewPagerBuilder.stickTo(shvp_content)
                            .setFragmentManager(getChildFragmentManager());

                    int w = 0;
                    TITLE = new String[weiboFragments.size()];
                    // TITLE[w] is written in the same order the fragments are added, so tab w and
                    // page w match.
                    for (WeiboFragment weiboFrag : weiboFragments) {
                        stickHeaderViewPagerBuilder.addScrollFragments(weiboFrag);
                        TITLE[w] = weiboFragments.get(w).getTitle();
                        w++;
                    }
                    // The pager gets its pages first, then setupWithViewPager creates one tab per
                    // page, and each tab is then given a custom view from getTabView.
                    stickHeaderViewPagerBuilder.notifyData();
                    stl_stick.setupWithViewPager(shvp_content.getViewPager());
                    for (int i = 0; i < stl_stick.getTabCount(); i++) {
                        TabLayout.Tab tab = stl_stick.getTabAt(i);
                        //customView有几项就传一个item对应的布局
                        tab.setCustomView(getTabView(i));
                    }
                    int titleSize = TITLE.length;
                    // With more than one tab, tab currentItem (0 unless onRefresh changed it) is
                    // highlighted and the pager moves to it.
                    if (titleSize > 1) {
                        //点亮首个tab
                        stl_stick.getTabAt(currentItem).getCustomView().setSelected(true);
                        shvp_content.getViewPager().setCurrentItem(currentItem);
                    }

                } catch (JSONException e) {
                    // The parse error is printed, and a "code" field is then read from the reply.
                    // Any exception from that read, including when jsonObject was never assigned,
                    // is printed too. Whatever was set before the failure stays on screen.
                    e.printStackTrace();
                    try {
                        String code = jsonObject.getString("code");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
    }


}
