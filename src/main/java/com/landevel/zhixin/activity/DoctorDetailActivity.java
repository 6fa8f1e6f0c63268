/*
 * Shows a doctor's profile card followed by a paged list of consultation comments in one
 * RecyclerView, whose first item is the ExpertBean and whose later items are DoctorCommentBean
 * objects. The profile comes either as a parcelable extra or, when only an id is passed, from
 * GetDoctor, which fetches the profile with the first comment page and then builds the views.
 * GetComment serves the first load, scroll paging and pull-to-refresh, and these share the fields
 * page, needClear, isEnd and loading. Taps on the card either toggle following (Collect), open a
 * chat after caching the contact (GetData), or start booking. A successful unfollow makes back
 * navigation return RESULT_OK.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.DoctorDetailAdapter;
import com.landevel.zhixin.entity.DoctorCommentBean;
import com.landevel.zhixin.entity.ExpertBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.MyAnimation;
import com.landevel.zhixin.util.UserDataBaseService;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.ChooseDialog;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private ExpertBean expertBean;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Mixed list. Index 0 holds the ExpertBean, which is added only when the list is empty on page
     * 1. Every later entry is a DoctorCommentBean.
     */
    private ArrayList<Object> data;
    private DoctorDetailAdapter adapter;
    private LinearLayoutManager lm;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    /**
     * Next page number to request. It starts at 1, is advanced only when a reply carried at least
     * one comment, and is reset to 1 by a successful refresh.
     */
    private int page = 1;
    /**
     * True while a pull-to-refresh request is running. The request then asks for page 1, and a
     * successful reply replaces the list instead of appending to it. Scroll paging sets it back to
     * false.
     */
    private Boolean needClear = false;
    private DynamicBox box;
    /**
     * Set when a later page's reply has a code other than "1". It stops the scroll listener from
     * requesting more and is cleared by a successful refresh.
     */
    private Boolean isEnd = false;
    /**
     * Starts true, so scroll paging, refresh and the chat tap do nothing until the first load
     * finishes. Each task sets it in onPreExecute and clears it in onPostExecute.
     */
    private boolean loading = true;
    /**
     * How close to the bottom the first visible item must get before the next page is requested.
     */
    private int visibleThreshold = 2;
    private boolean followLoading = false;
    private UserDataBaseService db;
    /**
     * Read from the server's isFollow field when the card is added and flipped by each successful
     * Collect. It decides which operation Collect sends.
     */
    private boolean isFollowing = false;
    private String nick;
    private String avatar;
    private int userId;
    private TextView titleName;
    /**
     * Used only when the activity starts without an expertBean extra. GetComment falls back to it
     * while expertBean is null.
     */
    private String speInfoId;
    private TextView tv_jifen_info;
    private TextView chat;
    /**
     * Set true by a successful unfollow so back navigation reports RESULT_OK. A later successful
     * follow sets it false again.
     */
    private boolean isChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_detail);
        tv_jifen_info = (TextView) findViewById(R.id.tv_jifen_info);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // The box switches between the loading, offline, error and content layouts over the swipe
        // layout. Its retry click reruns the first-page load.
        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });
        expertBean = getIntent().getParcelableExtra("expertBean");
        if(expertBean != null){
            findViews();
            getPage1Data();
        }else{
            // Only the id was passed: load the doctor's details first
            speInfoId = getIntent().getStringExtra("speInfoId");
            box.showLoadingLayout();
            if (Util.isNetWorkConnected(this)) {
                GetDoctor go = new GetDoctor();
                go.execute();
            } else {
                box.showInternetOffLayout();
            }
        }
        // GetData reads and writes this contact cache when it opens a chat.
        db = new UserDataBaseService(getApplicationContext());
    }

    /**
     * Reads expertBean, so it must not run before expertBean is set. Each call creates a new empty
     * data list and a new adapter. That is why GetDoctor, which calls it after parsing the
     * profile, starts from an empty list.
     */
    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(expertBean.getSpecialName());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<Object>();
        // Every branch first requires a login. Position 0 toggles following, 1 opens the chat, and
        // 2 books an appointment; the parent argument is not used.
        adapter = new DoctorDetailAdapter(getApplicationContext(), data, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int parent, int position) {
                if (!Util.hasLogin()) {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                } else {
                    if (position == 0) {
                        if (!Util.hasLogin()) {
                            Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                        } else {
                            // Keeps follow and unfollow requests from overlapping, since the
                            // operation sent depends on isFollowing at the moment the request
                            // starts.
                            if (!followLoading) {
                                Collect collect = new Collect();
                                collect.execute();
                            }
                        }
                    } else if (position == 1) {
                        // The chat tap is ignored while any load is running, because GetData
                        // shares the loading flag with paging.
                        if(!loading){
                            GetData gd = new GetData();
                            gd.execute();
                        }
                    } else if (position == 2) {
                        // Booking needs a completed personal profile. Otherwise the dialog's right
                        // button opens PersonInfoActivity and the left button adds no action.
                        if (!DemoApplication.getInstance().getIsComplete()) {
                            ChooseDialog chooseDialog = new ChooseDialog("提示",
                                    "你还木有完善个人资料无法预约，\n火速乘火箭前往个人中心\n完善个人资料后预约吧",
                                    "取消", "去完善", DoctorDetailActivity.this, new ChooseDialog.ButtonListener() {
                                @Override
                                public void left() {

                                }

                                @Override
                                public void right() {
                                    Intent intent = new Intent(DoctorDetailActivity.this, PersonInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            chooseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            chooseDialog.show();
                        } else {
                            // Request code 100 ties the reply to onActivityResult, which reads a
                            // "prompt" extra from it.
                            Intent intent = new Intent(DoctorDetailActivity.this, AppointmentActivity.class);
                            intent.putExtra("userId", expertBean.getSpeInfoId());
                            intent.putExtra("uri", expertBean.getImgHead());
                            intent.putExtra("name", expertBean.getSpecialName());
                            intent.putExtra("address", expertBean.getConsultAddress());
                            intent.putExtra("time", expertBean.getConsultTimeRange());
                            intent.putExtra("dateRange", expertBean.getDateRange());
                            startActivityForResult(intent,100);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items, 6 attached children and first visible item 12, 20 - 6 =
                // 14 and 12 + 2 = 14, so 14 <= 14 triggers the next page. This happens only when
                // scrolling down, not loading and not at the end.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = lm.getItemCount();
                firstVisibleItem = lm.findFirstVisibleItemPosition();
                if (!loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                        && !isEnd) {
                    if (dy > 0) {
                        // Scroll paging asks for the current page number and appends the results.
                        needClear = false;
                        getOtherPagerData();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The points banner appears only when the booking screen returned data holding a non-empty
        // prompt. Other request codes and results without data are ignored.
        if(requestCode==100&&data!=null) {
            String str=data.getStringExtra("prompt");
            if (!TextUtils.isEmpty(str)) {
                tv_jifen_info.setVisibility(View.VISIBLE);
                tv_jifen_info.setText("积分"+str);
                MyAnimation.shakeAnim(tv_jifen_info, null);
            }
        }
    }

    /**
     * Used for the first load and for the box's retry. When offline it shows the offline layout
     * and sends no request.
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(this)) {
            // Retry in the id-only path: the doctor itself has not loaded yet.
            if (expertBean == null) { new GetDoctor().execute(); return; }
            GetComment go = new GetComment();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    /**
     * Whether the result appends or replaces the list depends on needClear, which the caller sets
     * beforehand.
     */
    private void getOtherPagerData() {
        GetComment go = new GetComment();
        go.execute();
    }

    @Override
    public void onRefresh() {
        // While a load is running, the refresh is dropped and the spinner is hidden at once.
        if (!loading) {
            // In the id-only path the doctor itself has not loaded yet: load it as the retry does.
            if (expertBean == null) { getPage1Data(); return; }
            needClear = true;
            getOtherPagerData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // After an unfollow the caller gets RESULT_OK. Otherwise back behaves as usual.
        if (isChange) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loads one comment page for the current doctor. The first successful page also adds the
     * profile card and reads the follow state.
     */
    class GetComment extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "speInfoDetails");
            // A refresh always asks for page 1. Otherwise the next unread page is requested.
            if (needClear) {
                map.put("pageNo", "1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            // Uses the loaded profile's id when present, else the id passed in the intent.
            if(expertBean!=null){
                map.put("speInfoId", expertBean.getSpeInfoId() + "");
            }else{
                map.put("speInfoId", speInfoId);
            }
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The code treats "0" as no connection (offline layout) and "1" as a failed request.
            // Any other value is handled as a reply body.
            String s = Util.hasResult(result);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            // During a refresh these checks are skipped and the result goes straight to parsing.
            if (!needClear) {
                if (s.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (s.equals("1")) {
                    // Only page 1 shows the error layout. A failed later page returns and leaves
                    // the list as it is.
                    if (page == 1) {
                        box.showExceptionLayout();
                    }
                    return;
                } else {
                    box.hideAll();
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = null;
                    int length = 0;
                    // A missing comments array leaves length at 0. The profile card can still be
                    // added, and page is not advanced.
                    try {
                        array = jsonObject.getJSONArray("consultCommentsBeans");
                        length = array.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The list is cleared only after a successful refresh reply, so a failed
                    // refresh keeps the old items.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    // Adding the card only to an empty list on page 1 keeps it at index 0 and
                    // prevents duplicates.
                    if (page == 1 && data.size() == 0) {
                        data.add(expertBean);
                        try {
                            // Only "yes" counts as following. The adapter is told only when the
                            // doctor is followed.
                            if (jsonObject.getString("isFollow") != null) {
                                isFollowing = jsonObject.getString("isFollow").equals("yes");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isFollowing) {
                            adapter.notify(true);
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Gson gson = new Gson();
                        DoctorCommentBean entity=gson.fromJson(object.toString(), DoctorCommentBean.class);
                        data.add(entity);
                    }
                    // Example: page 2 returns 10 comments, so page becomes 3. An empty reply
                    // leaves page at 2, so the next scroll asks for page 2 again.
                    if (length > 0) {
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // When code is not "1", page 1 gets the error layout. Any later page marks the
                    // end and stops scroll loading; a refresh only keeps the current list.
                    if (page == 1) {
                        box.showExceptionLayout();
                    } else if (!needClear) {
                        isEnd = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Used when only an id was passed. It sends the speInfoDetailsT operation with that id and
     * parses specialistBean into expertBean. It then builds the views and fills the first page the
     * same way GetComment does.
     */
    class GetDoctor extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "speInfoDetailsT");
            if (needClear) {
                map.put("pageNo", "1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            map.put("speInfoId", speInfoId);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            if (!needClear) {
                if (s.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (s.equals("1")) {
                    if (page == 1) {
                        box.showExceptionLayout();
                    }
                    return;
                } else {
                    box.hideAll();
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = null;
                    int length = 0;
                    try {
                        array = jsonObject.getJSONArray("consultCommentsBeans");
                        length = array.length();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    JSONObject object;
                    object = jsonObject.getJSONObject("specialistBean");
                    Gson gson=new Gson();
                    // expertBean must be set before findViews, which reads the doctor's name for
                    // the title and feeds the adapter.
                    expertBean=gson.fromJson(object.toString(),ExpertBean.class);
                    // findViews installs a fresh empty list, so the size check below holds and the
                    // card goes in first.
                    findViews();
                    if (page == 1 && data.size() == 0) {
                        data.add(expertBean);
                        try {
                            if (jsonObject.getString("isFollow") != null) {
                                isFollowing = jsonObject.getString("isFollow").equals("yes");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isFollowing) {
                            adapter.notify(true);
                        }
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        DoctorCommentBean entity=gson.fromJson(jsonObject1.toString(), DoctorCommentBean.class);
                        data.add(entity);
                    }
                    if (length > 0) {
                        page++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Page 1 gets the error layout. A later page marks the end and stops scroll
                    // paging.
                    if (page == 1) {
                        box.showExceptionLayout();
                    } else {
                        isEnd = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Before opening the chat, fetches the contact's name and image by the doctor's phone number
     * and stores them in the local cache. ChatActivity always gets the lowercased phone number as
     * its userId.
     */
    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            loading=true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showNameImgT");
            map.put("loginName", expertBean.getSpePhoneNo());
            return HttpUtil.getResult(HttpUtil.Url + "prvMessageAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading=false;
            String result=Util.hasResult(s);
            // On a "0" or "1" status the chat still opens, after a toast, without updating the
            // cache.
            if(result.equals("0")){
                Toast.makeText(getApplicationContext(), "获取头像昵称失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(DoctorDetailActivity.this, ChatActivity.class);
                intent.putExtra("userId", expertBean.getSpePhoneNo().toLowerCase());
                startActivity(intent);
            }else if(result.equals("1")){
                Toast.makeText(getApplicationContext(), "获取头像昵称失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(DoctorDetailActivity.this, ChatActivity.class);
                intent.putExtra("userId", expertBean.getSpePhoneNo().toLowerCase());
                startActivity(intent);
            }else{
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    if(jsonObject.getString("code").equals("1")){
                        // Only the first entry of sendAndReceiv is used.
                        JSONObject object=jsonObject.getJSONArray("sendAndReceiv").getJSONObject(0);
                        userId=object.getInt("userId");
                        avatar=object.getString("userImg");
                        if(!TextUtils.isEmpty(object.getString("userName"))){
                            nick=object.getString("userName");
                        }else{
                            // With no name, the nick is the phone number's first 3 characters
                            // followed by eight asterisks.
                            nick=expertBean.getSpePhoneNo().substring(0,3)+"********";
                        }
                        // Cache the contact's nick and avatar for the chat screen
                        if(db.find(expertBean.getSpePhoneNo())==null){
                            db.add(userId+"",expertBean.getSpePhoneNo(),nick,avatar);
                        }else{
                            db.update(expertBean.getSpePhoneNo(),nick,avatar);
                        }
                        Intent intent = new Intent(DoctorDetailActivity.this, ChatActivity.class);
                        intent.putExtra("userId", expertBean.getSpePhoneNo().toLowerCase());
                        startActivity(intent);
                    }else{
                        Toast.makeText(getApplicationContext(), "获取头像昵称失败", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(DoctorDetailActivity.this, ChatActivity.class);
                        intent.putExtra("userId", expertBean.getSpePhoneNo().toLowerCase());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows or unfollows the doctor, choosing the operation from isFollowing when the request is
     * built. followLoading blocks a second tap until this finishes.
     */
    class Collect extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            followLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            if (isFollowing) {
                map.put("operate", "celFowSpeInfo");
            } else {
                map.put("operate", "followSpeInfo");
            }
            map.put("speInfoId", expertBean.getSpeInfoId() + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            followLoading = false;
            String result = Util.hasResult(s);
            // The toasts match the status codes above: "0" for a timeout and "1" for a service
            // error. Neither changes the follow state.
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A disabled account only sees the server's message, and the follow state
                    // stays unchanged.
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.getString("code").equals("1")) {
                            // On success the state flips and the fan count moves by one. Item 0,
                            // the profile card, is redrawn to show the new count and state.
                            if (isFollowing) {
                                isFollowing = false;
                                adapter.notify(false);
                                isChange = true;
                                expertBean.setFunsCount(expertBean.getFunsCount() - 1);
                                adapter.notifyItemChanged(0);
                            } else {
                                isFollowing = true;
                                adapter.notify(true);
                                // Following again clears the unfollow flag, so back no longer
                                // reports RESULT_OK.
                                isChange = false;
                                expertBean.setFunsCount(expertBean.getFunsCount() + 1);
                                adapter.notifyItemChanged(0);
                                // A non-empty prompt in the follow reply shows the points banner
                                // with a shake animation.
                                if(!TextUtils.isEmpty(jsonObject.getString("prompt"))){
                                    tv_jifen_info.setVisibility(View.VISIBLE);
                                    tv_jifen_info.setText("积分"+jsonObject.getString("prompt"));
                                    MyAnimation.shakeAnim(tv_jifen_info, null);
                                }
                            }
                        }
                        // The server's message is shown whether or not the code was "1".
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
