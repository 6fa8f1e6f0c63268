/*
 * Shows one question post and its answers in a RecyclerView: the post header sits at index 0 of
 * the shared list, and the answers follow. Answers are fetched page by page from qaAct.htm as you
 * scroll, and a pull-to-refresh reloads them from page 1. The screen also posts new answers or
 * replies to an answer, likes answers, toggles the collected state, and edits or deletes the
 * user's own answers and replies. Each network call is an AsyncTask that reads its inputs from
 * fields set just before execute(). Boolean fields such as loading, sendLoading, zanLoading and
 * collectLoading keep the same kind of request from starting twice. After a post, reply, edit or
 * delete succeeds, the list is reloaded from page 1, while a like or a collect change updates the
 * screen in place.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.Interface.MyItemViewClickListener2;
import com.landevel.zhixin.Interface.MyPhotoClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.WeiboDetailAdapter;
import com.landevel.zhixin.entity.WeiboDetail;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.MyAnimation;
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

/**
 * Acts as its own swipe-refresh listener and as the click handler for the back, send and collect
 * views; every list row callback comes through the adapter listeners built in findViews.
 */
public class WeiboDetailActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private Intent intent;
    /**
     * Question id sent as qaId; it becomes "0" when the launching intent carries no "id" extra.
     */
    private String id;

    private RecyclerView recyclerView;
    /**
     * Holds mixed types: index 0 is the WeiboDetail.QaInfoEntity header once page 1 has loaded,
     * and every later index is a WeiboDetail.AnswerInfosEntity. The adapter callbacks pass these
     * indexes back, and the code casts by position.
     */
    ArrayList<Object> data;
    private WeiboDetailAdapter adapter;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView titleName;
    private LinearLayout view;

    private int visibleItemCount;//可见item数量
    private int totalItemCount;//总共item数量
    private int firstVisibleItem;//可见item的第一个下标
    /**
     * Number of the next page to request; it is raised only when a response contains at least one
     * answer, so an empty page does not move it forward.
     */
    private int page = 1;// 页码
    private DynamicBox box;
    /**
     * Set by onRefresh and after a successful post or reply; only the scroll listener sets it back
     * to false before loading a further page.
     */
    private Boolean needClear = false;//是否需要清空缓存，下拉刷新的时候
    private Boolean isEnd = false;//是否已经是最后一页
    /**
     * Starts true so the scroll listener cannot ask for page 2 before the first load finishes; the
     * edit and delete paths also check it.
     */
    private boolean loading = true;//是否正在加载数据
    /**
     * Paging starts when the count of items below the visible ones is at most firstVisibleItem
     * plus this value.
     */
    private int visibleThreshold = 2;//阈值

    private EditText content;
    private TextView send;
    /**
     * When true, the send button posts a reply to the answer replyAnswerId instead of a new answer.
     */
    private Boolean replyReply = false;//是否回复的是回复的内容
    /**
     * A value of 1 makes every way of leaving the screen start MainActivity with
     * FLAG_ACTIVITY_CLEAR_TOP before finishing.
     */
    private int tag = 0;
    /**
     * Snapshot of the input box taken on the UI thread, so the background send reads a fixed
     * string even if the box changes meanwhile.
     */
    private String tmpContent = "";//发布回复，临时保存数据
    /**
     * Shared by SendContent and SendReplyReply, so only one post of either kind runs at a time.
     */
    private Boolean sendLoading = false;
    /**
     * Created lazily by whichever send task runs first and then reused by both send tasks.
     */
    private ProgressDialog dialog;

    /**
     * Id of the answer or reply that the next DelOrg run deletes or edits; it is set when the
     * dialog or the ReplyAct screen is opened.
     */
    private int cancelID;
    /**
     * Together with flag, this selects the DelOrg request: "updDelAnswer" targets an answer and
     * "updDelAnswerComment" targets a reply; flag is "1" from the delete dialogs and "2" from edit
     * results.
     */
    private String operate;
    private String flag;
    /**
     * Edited text returned by ReplyAct; DelOrg sends it only when flag is "2".
     */
    private String newContent;

    private boolean zanLoading = false;
    /**
     * Read by Zan's background thread to choose between the praise and cancel-praise operations.
     */
    private boolean hasZan = false;
    private TextView collectText;
    private boolean collectLoading = false;
    /**
     * Mirrors the header's isCollection value and picks the operation in Collect; it is flipped
     * only after the server returns code "1".
     */
    private boolean hasCollect = false;
    private TextView tv_jifen_info;
    /**
     * Id of the answer chosen for a reply, read later by SendReplyReply.
     */
    private int replyAnswerId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_detail);
        // The string concatenation turns the int extra into the string form the request map needs.
        id = "" + getIntent().getIntExtra("id", 0);
        tag = getIntent().getIntExtra("tag", 0);
        // findViews must come first because getPage1Data uses the DynamicBox that findViews
        // creates.
        findViews();
        getPage1Data();
    }

    private void findViews() {
        tv_jifen_info = (TextView) findViewById(R.id.tv_jifen_info);
        findViewById(R.id.im_back).setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(R.string.weibo_detail_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        // The adapter gets four callbacks: photo taps on the header, row actions, long-press
        // deletes, and edits of replies.
        adapter = new WeiboDetailAdapter(getApplicationContext(), data, new MyPhotoClickListener() {
            @Override
            public void onPhotoClick(int parent, int child) {
                // Photos belong to the header, which is always the item at index 0; the photo
                // index child is passed on as "pos".
                WeiboDetail.QaInfoEntity headData = (WeiboDetail.QaInfoEntity) data.get(0);
                Intent intent = new Intent(WeiboDetailActivity.this, PictureActivity.class);
                intent.putExtra("pic", headData.getImgs());
                intent.putExtra("pos", child);
                startActivity(intent);
            }
        }, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int parent, int position) {
                if (Util.hasLogin()) {
                    // The adapter reports the action as position: 0 reply, 1 like, 2 open the
                    // doctor page, 3 edit an answer; parent is the row index in data.
                    if (position == 0) {
                        //回复
                        replyReply = true;
                        // Switches the input into reply mode; the hint names the answer's author
                        // and the answer id is stored for SendReplyReply.
                        content.setHint("回复 " + ((WeiboDetail.AnswerInfosEntity) data.get(parent)).getUserName() + ":");
                        replyAnswerId = ((WeiboDetail.AnswerInfosEntity) data.get(parent)).getId();
                    } else if (position == 1) {
                        //点赞
                        if (!zanLoading) {
                            // If the answer is already marked "yes", only a toast is shown;
                            // otherwise hasZan is cleared and Zan runs with the row index as its
                            // parameter.
                            if (((WeiboDetail.AnswerInfosEntity) data.get(parent)).getHasZan().equals("yes")) {
                                hasZan = true;
                                if (hasZan) {
                                    Toast.makeText(getApplicationContext(), "您已经赞过了", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } else {
                                hasZan = false;
                            }
                            Zan zan = new Zan();
                            zan.execute(parent);
                        }
                    } else if (position == 2) {
                        // Opens the answer author's detail page using the answer's speInfoId.
                        Intent intent = new Intent(WeiboDetailActivity.this, DoctorDetailActivity.class);
                        intent.putExtra("speInfoId", ((WeiboDetail.AnswerInfosEntity) data.get(parent)).getSpeInfoId());
                        startActivity(intent);
                    } else if (position == 3) {
                        if (Util.hasLogin()) {
                            if (((WeiboDetail.AnswerInfosEntity) data.get(parent)).getIsSelft().equals("yes")) {
                                //编辑
                                if (!loading) {
                                    cancelID = ((WeiboDetail.AnswerInfosEntity) data.get(parent)).getId();
                                    Intent intent = new Intent(WeiboDetailActivity.this, ReplyAct.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("content", ((WeiboDetail.AnswerInfosEntity) data.get(parent)).getAnswerContent());
                                    // The result comes back in onActivityResult under request code
                                    // 1001, which maps it to an answer edit.
                                    startActivityForResult(intent, 1001);
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                }
            }
        }, new WeiboDetailAdapter.MyLongClickListener() {
            @Override
            public void onItemLongClick(int pos) {
                //删除评论
                WeiboDetail.AnswerInfosEntity answerInfosEntity = (WeiboDetail.AnswerInfosEntity) data.get(pos);
                if (Util.hasLogin()) {
                    if (answerInfosEntity.getIsSelft().equals("yes")) {
                        //删除
                        if (!loading) {
                            cancelID = answerInfosEntity.getId();
                            // The confirm button sets operate and flag for an answer delete before
                            // DelOrg reads them; the negative button only closes the dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(WeiboDetailActivity.this).setMessage("删除评论").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    operate = "updDelAnswer";
                                    flag = "1";
                                    DelOrg go = new DelOrg();
                                    go.execute();
                                }
                            }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int _id) {
                                }
                            });
                            builder.create().show();
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(int pos, int pos2) {
                //删除回复
                WeiboDetail.AnswerInfosEntity answerInfosEntity = (WeiboDetail.AnswerInfosEntity) data.get(pos);
                // pos is the answer row and pos2 indexes that answer's reply list.
                final WeiboDetail.AnswerInfosEntity.ReplyBeanEntity replyBeanEntity = answerInfosEntity.getReplyBean().get(pos2);
                if (replyBeanEntity.getIsSelft().equals("yes")) {
                    //删除
                    if (!loading) {
                        cancelID = replyBeanEntity.getId();
                        AlertDialog.Builder builder = new AlertDialog.Builder(WeiboDetailActivity.this).setMessage("删除评论").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Same confirm flow as above, but "updDelAnswerComment" makes
                                // DelOrg send commentId instead of answerId.
                                operate = "updDelAnswerComment";
                                flag = "1";
                                DelOrg go = new DelOrg();
                                go.execute();
                            }
                        }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int _id) {
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        }, new MyItemViewClickListener2() {
            @Override
            public void onItemViewClick(int parent, int position) {
                //编辑回复
                WeiboDetail.AnswerInfosEntity answerInfosEntity = (WeiboDetail.AnswerInfosEntity) data.get(parent);
                // Edits one reply under an answer; only the user's own reply, and only when no
                // fetch or DelOrg is running.
                WeiboDetail.AnswerInfosEntity.ReplyBeanEntity replyBeanEntity = answerInfosEntity.getReplyBean().get(position);
                if (replyBeanEntity.getIsSelft().equals("yes")) {
                    if (!loading) {
                        cancelID = replyBeanEntity.getId();
                        Intent intent = new Intent(WeiboDetailActivity.this, ReplyAct.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("content", replyBeanEntity.getReplyContext());
                        // Request code 1002 makes onActivityResult treat the returned text as a
                        // reply edit.
                        startActivityForResult(intent, 1002);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The list's size does not depend on its content, so the RecyclerView can skip a full
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Visible children, total adapter items and first visible position are all read on
                // each scroll event.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = lm.getItemCount();
                firstVisibleItem = lm.findFirstVisibleItemPosition();
                if (!loading) {
                    // Example: with 20 items, 6 visible and the first visible at 12, 20 − 6 = 14
                    // and 12 + 2 = 14, so the next page loads.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                        if (!isEnd) {
                            // Only downward scrolls (dy > 0) page; the data passes through
                            // getOtherPagerData, which skips the network check and loading layout
                            // of getPage1Data.
                            if (dy > 0) {
                                // Clearing needClear here makes GetComment append the current page
                                // instead of reloading page 1.
                                needClear = false;
                                getOtherPagerData();
                            }
                        }
                    }
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // DynamicBox overlays the loading, offline and error layouts on the refresh container; its
        // retry click runs the first-page load again.
        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });

        // Input box and send button for new answers and for replies to an answer.
        send = (TextView) findViewById(R.id.send);
        content = (EditText) findViewById(R.id.content);
        send.setOnClickListener(this);

        collectText = (TextView) findViewById(R.id.collectText);
        collectText.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an intent starts DelOrg, whatever the result code. For request
        // codes other than 1001 and 1002, operate and flag keep the values they last held.
        if (data != null) {
            newContent = data.getStringExtra("content");
            switch (requestCode) {
                case 1001:
                    operate = "updDelAnswer";
                    flag = "2";
                    break;
                case 1002:
                    operate = "updDelAnswerComment";
                    flag = "2";
                    break;
            }
            DelOrg go = new DelOrg();
            go.execute();
        }
    }

    /**
     * Deletes or edits an answer or reply, as chosen by operate, flag, cancelID and newContent. On
     * success it reloads the list through onRefresh.
     */
    class DelOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Setting loading here blocks list paging, refresh and other edits until this request
            // ends.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", operate);
            map.put("flag", flag);
            // Reply requests use the keys comment and commentId; answer requests use answerContent
            // and answerId. The content key is added only for edits (flag "2").
            if (operate.equals("updDelAnswerComment")) {
                if (flag.equals("2")) {
                    map.put("comment", newContent);
                }
                map.put("commentId", cancelID + "");
            } else {
                if (flag.equals("2")) {
                    map.put("answerContent", newContent);
                }
                map.put("answerId", cancelID + "");
            }
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);
            // loading is cleared before onRefresh runs below, because onRefresh does nothing while
            // loading is true.
            loading = false;
            if (s.equals("0")) {
                Toast.makeText(WeiboDetailActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
            } else if (s.equals("1")) {
                Toast.makeText(WeiboDetailActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Code "1" counts as success for both deletes and edits; for edits, code "2"
                    // also counts as success.
                    if (code.equals("1") || (flag.equals("2") && code.equals("2"))) {
                        Toast.makeText(WeiboDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        onRefresh();
                        Util.hideKeyboard(WeiboDetailActivity.this);
                    } else {
                        Toast.makeText(WeiboDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the loading layout, then fetches, or shows the offline layout when no network is
     * connected. It uses the current page value rather than forcing page 1.
     */
    private void getPage1Data() {
        //显示加载动画
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(this)) {
            GetComment go = new GetComment();
            go.execute();
        } else {
            // The fetch is skipped entirely here, so loading stays as it was.
            box.showInternetOffLayout();
        }
    }

    /**
     * Starts the fetch without the loading overlay or network check; the needClear field decides
     * whether it appends or reloads.
     */
    private void getOtherPagerData() {
        GetComment go = new GetComment();
        go.execute();
    }

    /**
     * Fetches one page of answers; on the first page it also reads the post header from qaInfo.
     * Whether it appends to data or replaces it depends on needClear.
     */
    class GetComment extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops the scroll listener and onRefresh from starting a second fetch while this one
            // runs.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "qaDetails");
            // A refresh always asks for page 1 without changing page; page is reset only after a
            // successful response.
            if (needClear) {
                map.put("pageNo", "1");
            } else {
                map.put("pageNo", page + "");
            }
            map.put("pageSize", HttpUtil.pagesize);
            map.put("qaId", id);
            // The login name goes with the request; the header's isCollection and each answer's
            // hasZan/isSelft flags are read back from the response per user.
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);
            // Both the loading flag and the refresh spinner are cleared before the response is
            // checked, so a failed request still ends the spinner.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            // On a refresh these status checks are skipped and the current list stays on screen;
            // the response goes straight to JSON parsing, whose exception is caught below.
            if (!needClear) {
                if (s.equals("0")) {
                    box.showInternetOffLayout();
                    return;
                } else if (s.equals("1")) {
                    // A service error on a later page is silent and leaves isEnd unchanged, so the
                    // next scroll retries the same page.
                    if (page == 1) {
                        box.showExceptionLayout();
                    }
                    return;
                }
                box.hideAll();
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("code").equals("1")) {
                    JSONArray array = null;
                    int length = 0;
                    try {
                        // A response without answerInfos leaves length at 0; the header can still
                        // load and page does not move.
                        array = jsonObject.getJSONArray("answerInfos");
                        if (array != null) {
                            length = array.length();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The list is cleared only after a successful refresh response, so a failed
                    // refresh keeps the old rows.
                    if (needClear) {
                        data.clear();
                        page = 1;
                        isEnd = false;
                    }
                    if (page == 1) {
                        // The header is added only when the list is empty, which stops a repeated
                        // page-1 fetch without a clear from inserting a second header.
                        if (data.size() == 0) {
                            Gson gson = new Gson();
                            WeiboDetail.QaInfoEntity headData = gson.fromJson(jsonObject.getJSONObject("qaInfo").toString(), WeiboDetail.QaInfoEntity.class);
                            // The collect label and hasCollect are synced from the server's
                            // isCollection value each time the header loads.
                            if (headData.getIsCollection().equals("no")) {
                                hasCollect = false;
                                collectText.setText("收藏");
                            } else {
                                hasCollect = true;
                                collectText.setText("取消收藏");
                            }
                            data.add(headData);
                        }
                    }
                    // Example: page is 1, the response has 10 answers, so page becomes 2 and the
                    // next scroll asks for pageNo 2.
                    if (length > 0) {
                        page++;
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.getJSONObject(i);
                        Gson gson = new Gson();
                        WeiboDetail.AnswerInfosEntity entity = gson.fromJson(object.toString(), WeiboDetail.AnswerInfosEntity.class);
                        data.add(entity);
                    }
                    // A full notify is used because a refresh may have replaced every row, the
                    // header included.
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success code on a later page is taken as the end of the list and stops
                    // further paging. A refresh keeps the current list.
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

    @Override
    public void onRefresh() {
        // A refresh is ignored while any fetch or DelOrg runs, and the spinner is stopped so it
        // does not hang.
        if (!loading) {
            needClear = true;
            getOtherPagerData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (Util.hasLogin()) {
                    // The 300-character limit is checked on trimmed text, while the emptiness
                    // check below uses the untrimmed text.
                    if (content.getText().toString().trim().length() <= 300) {
                        // sendLoading drops taps while a previous answer or reply is still
                        // uploading.
                        if (!TextUtils.isEmpty(content.getText().toString()) && !sendLoading) {
                            tmpContent = content.getText().toString();
                            // In reply mode the text is sent as a reply to replyAnswerId;
                            // otherwise it is posted as a new answer to the question.
                            if (replyReply) {
                                SendReplyReply srr=new SendReplyReply();
                                srr.execute();
                            } else {
                                SendContent sc = new SendContent();
                                sc.execute();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "回复最多300字", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.im_back:
                // Unsent text triggers the discard dialog, which handles the tag check and the
                // finish itself.
                if (!TextUtils.isEmpty(content.getText().toString().trim())) {
                    discardEditDialog(this).show();
                } else {
                    if (tag == 1) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
                break;
            case R.id.collectText:
                // Collect decides between collecting and uncollecting from hasCollect at the
                // moment it runs.
                if (Util.hasLogin()) {
                    if (!collectLoading) {
                        Collect collect = new Collect();
                        collect.execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Toggles whether the user has collected this question. The label and hasCollect change only
     * after the server returns code "1".
     */
    class Collect extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            collectLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            // hasCollect true sends the cancel operation; false sends the collect operation.
            if (hasCollect) {
                map.put("operate", "celQaCollection");
            } else {
                map.put("operate", "qaCollection");
            }
            map.put("qaId", id + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            collectLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // When isDisabled is "yes", the server message is shown and nothing else
                    // changes; the same check appears in the send and like tasks.
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.getString("code").equals("1")) {
                            if (hasCollect) {
                                hasCollect = false;
                                collectText.setText("收藏");
                            } else {
                                hasCollect = true;
                                collectText.setText("取消收藏");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The default back handling runs first; then, when tag is 1, MainActivity is started and the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (tag == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Overrides the base activity's back handler. The first press only leaves reply mode and
     * clears the box; leaving the screen asks for confirmation if text remains.
     */
    @Override
    public void back(View view) {
        if (replyReply) {
            replyReply=false;
            content.setText("");
            content.setHint("我来说两句,回复字数限制为300字");
        } else {
            if (!TextUtils.isEmpty(content.getText().toString().trim())) {
                discardEditDialog(this).show();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, so holding the key does not repeat
        // the action.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (replyReply) {
                replyReply=false;
                content.setText("");
                content.setHint("我来说两句,回复字数限制为300字");
            } else {
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    // With no text and no reply mode, the default back handling runs, which
                    // reaches onBackPressed.
                    return super.onKeyDown(keyCode, event);
                }
                discardEditDialog(this).show();
            }
            // Returning true consumes the press, so leaving reply mode or opening the dialog does
            // not also close the screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a confirm dialog from dialog_save with only the first text line visible. Despite
     * their ids, BtnContinue is labelled cancel and only dismisses, while BtnCancel is labelled
     * confirm and leaves the screen.
     */
    public Dialog discardEditDialog(Context context) {
        final View v = LayoutInflater.from(context).inflate(R.layout.dialog_save, null);
        final FrameLayout layout = (FrameLayout) v.findViewById(R.id.dialog_view);
        final Dialog discardDialog = new Dialog(context, R.style.catDialog);
        discardDialog.setCancelable(true);
        // The inner FrameLayout from the inflated view becomes the dialog content, with 20-pixel
        // side margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 20;
        layoutParams.rightMargin = 20;
        discardDialog.setContentView(layout, layoutParams);
        ((TextView) v.findViewById(R.id.text1)).setText("是否放弃编辑？");
        ((TextView) v.findViewById(R.id.BtnContinue)).setText("取消");
        ((TextView) v.findViewById(R.id.BtnCancel)).setText("确定");
        v.findViewById(R.id.text2).setVisibility(View.GONE);//去掉第二行文字
        v.findViewById(R.id.text3).setVisibility(View.GONE);//去掉第三行文字
        v.findViewById(R.id.BtnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discardDialog.dismiss();
            }
        });
        // Confirming applies the same tag rule as the other exit paths, then finishes and closes
        // the dialog.
        v.findViewById(R.id.BtnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tag == 1) {
                    Intent intent = new Intent(WeiboDetailActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
                discardDialog.dismiss();
            }
        });
        return discardDialog;
    }

    /**
     * Posts tmpContent as a new answer to the question. A progress dialog is shown during the
     * upload, and on success the list reloads from page 1.
     */
    class SendContent extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendLoading = true;
            // The dialog is created only once and then shared with SendReplyReply, which uses the
            // same field.
            if (dialog == null) {
                dialog = new ProgressDialog(WeiboDetailActivity.this);
                dialog.setMessage("正在上传...");
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "saveAnswer");
            map.put("qaId", id);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("answerContent", tmpContent);
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed and sendLoading cleared before the response is checked, so
            // every failure path also ends the upload state.
            dialog.dismiss();
            sendLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.getString("code").equals("1")) {
                            content.setText("");
                            Util.hideKeyboard(WeiboDetailActivity.this);
                            // needClear makes the following fetch replace the list from page 1, so
                            // the new answer appears with fresh data.
                            needClear = true;
                            getOtherPagerData();
                            // A non-empty prompt is shown as a points message below the input,
                            // with a shake animation.
                            if (jsonObject.has("prompt")) {
                                if (!TextUtils.isEmpty(jsonObject.getString("prompt"))) {
                                    tv_jifen_info.setVisibility(View.VISIBLE);
                                    tv_jifen_info.setText("积分" + jsonObject.getString("prompt"));
                                    MyAnimation.shakeAnim(tv_jifen_info,null);
                                }
                            }
                        }
                        // The server message is shown on success and on failure alike.
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Posts tmpContent as a reply to one answer. On success it leaves reply mode, restores the
     * default hint and reloads from page 1.
     */
    class SendReplyReply extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendLoading = true;
            if (dialog == null) {
                dialog = new ProgressDialog(WeiboDetailActivity.this);
                dialog.setMessage("正在上传...");
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "saveAswComment");
            // The id of the answer whose "reply" was tapped, kept then, so a refresh in between
            // does not change it.
            map.put("answerId", replyAnswerId+"");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("content", tmpContent);
            return HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            sendLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Reply mode ends only on success, so after a failed reply the box still
                        // targets the same answer.
                        if (jsonObject.getString("code").equals("1")) {
                            content.setText("");
                            content.setHint("我来说两句,回复字数限制为300字");
                            replyReply=false;
                            Util.hideKeyboard(WeiboDetailActivity.this);
                            needClear = true;
                            getOtherPagerData();
                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Likes or unlikes the answer at the given row index, then updates that row's hasZan flag and
     * count in place without reloading the list.
     */
    class Zan extends AsyncTask<Integer, Integer, String[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            zanLoading = true;
        }

        @Override
        protected String[] doInBackground(Integer... params) {
            // The row index is carried through as result[0], because onPostExecute gets only the
            // returned array.
            String[] result = new String[2];
            result[0] = params[0] + "";
            Map<String, String> map = new HashMap<>();
            if (hasZan) {
                map.put("operate", "celAnswerPraise");
            } else {
                map.put("operate", "answerPraise");
            }
            // The answer id is read from data by row index on the background thread.
            map.put("answerCommentId", ((WeiboDetail.AnswerInfosEntity) data.get(params[0])).getId() + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            result[1] = HttpUtil.getResult(HttpUtil.Url + "qaAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            zanLoading = false;
            // Util.hasResult maps the raw response to a status: "0" is shown as a timeout and "1"
            // as a service error; anything else is parsed as JSON.
            String result = Util.hasResult(s[1]);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s[1]);
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonObject.getString("code").equals("1")) {
                            // hasZan still holds the value it had when the request began. Example:
                            // unliked row 3 with 5 likes becomes "yes" with 6.
                            if (hasZan) {
                                ((WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])))).setHasZan("no");
                                WeiboDetail.AnswerInfosEntity info = (WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])));
                                ((WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])))).setPralseCounts(info.getPralseCounts() - 1);
                            } else {
                                ((WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])))).setHasZan("yes");
                                WeiboDetail.AnswerInfosEntity info = (WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])));
                                ((WeiboDetail.AnswerInfosEntity) (data.get(Integer.valueOf(s[0])))).setPralseCounts(info.getPralseCounts() + 1);
                            }
                            // Only the changed row is rebound, so the rest of the list keeps its
                            // state.
                            adapter.notifyItemChanged(Integer.valueOf(s[0]));
                        }
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
