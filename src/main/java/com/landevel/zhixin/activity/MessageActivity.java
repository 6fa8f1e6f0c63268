/*
 * Shows the signed-in user's system messages as a paged list with pull-to-refresh, load-more at
 * the bottom and delete on long press. GetOrg fetches a page from messageAct.htm and either
 * replaces or appends to the shared data list behind MessageAdapter. DelOrg deletes one message
 * and then reloads from page 1. Each task sets loading in onPreExecute and clears it in
 * onPostExecute, and refresh, load-more and delete are ignored while it is true. needClear decides
 * whether the next GetOrg asks for page 1 and replaces the list, or asks for the current page and
 * appends.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MessageAdapter;
import com.landevel.zhixin.entity.MessageBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.divider.DividerItemDecoration;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleName;

    private MessageAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;//下拉刷新控件
    private LinearLayoutManager lm;
    private ArrayList<MessageBean> data;

    /**
     * Starts as true, so gestures made before the first GetOrg has finished are ignored.
     */
    private boolean loading = true;//是否正在请求，请求中不响应上拉加载、下拉刷新和删除
    /**
     * GetOrg reads this on the background thread to choose the page number, and again in
     * onPostExecute to decide between replacing and appending.
     */
    private Boolean needClear = true;//判断是否需要清空列表的老数据

    /**
     * Holds the next page for load-more. GetOrg resets it to 1 on a refresh and adds one after
     * each non-empty page, so loading page 1 with results leaves it at 2.
     */
    private int page = 1;//跟着上拉刷新变化
    private int cancelID;//删除消息时需要的ID
    /**
     * Covers the SwipeRefreshLayout with loading, offline and error states; clicking it reloads
     * from page 1.
     */
    private DynamicBox box;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activiti_my_message);
        findViews();
        // This runs after findViews because it uses box, which findViews creates.
        getPage1Data();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("系统消息");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new MessageAdapter(data, new MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View v) {
                if (!loading) {
                    // Maps the pressed row view back to its adapter position to find the message.
                    // The id is kept in cancelID because DelOrg reads it from that field and takes
                    // no parameter.
                    cancelID = data.get(recyclerView.getChildAdapterPosition(v)).getMsgId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this)
                            .setMessage("删除系统消息")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The delete request is sent only after the user confirms.
                                    DelOrg go = new DelOrg();
                                    go.execute();
                                }
                            })
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {

                                // The empty handler just lets the dialog close without deleting
                                // anything.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //创建默认的线性LayoutManager
        lm = new LinearLayoutManager(MessageActivity.this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());//数据隐藏或显示的动画效果
        recyclerView.addItemDecoration(new DividerItemDecoration(MessageActivity.this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records whether the latest scroll step moved toward the end of the list (dy > 0), so
            // reaching the bottom while scrolling back does not start a load.
            boolean isSlidingTolast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    isSlidingTolast = true;
                } else {
                    isSlidingTolast = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The check runs only when scrolling stops and no request is in flight, so one
                // fling starts at most one load-more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    //判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingTolast) {
                        // With needClear false, GetOrg requests the page held in page and appends
                        // the rows instead of replacing them.
                        needClear = false;
                        getOtherPagerData();
                    }
                }
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);

        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry overlay restarts from an empty list and page 1.
                needClear = true;
                data.clear();
                getPage1Data();
            }
        });
    }

    /**
     * Shows the loading overlay, then starts GetOrg only when a network is connected; otherwise it
     * switches straight to the offline overlay and sends no request. Callers set needClear to true
     * before calling.
     */
    private void getPage1Data() {
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(MessageActivity.this)) {
            GetOrg go = new GetOrg();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    /**
     * Load-more path, with no overlay and no network check. It relies on the scroll listener
     * having set needClear to false.
     */
    private void getOtherPagerData() {
        GetOrg go = new GetOrg();
        go.execute();
    }

    @Override
    public void onRefresh() {
        // During a request a pull is refused, and the spinner is stopped at once.
        if (!loading) {
            data.clear();
            needClear = true;
            getPage1Data();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    //删除系统消息
    class DelOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocks refresh, load-more and further deletes until the server answers.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "deleteMsg");
            map.put("msgId", cancelID + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url + "messageAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String result = Util.hasResult(s);
            loading = false;
            if (result.equals("0")) {//超时后
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {//返回异常
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {//没超时，服务没异常
                try {
                    JSONObject obj = new JSONObject(s);
                    String code = obj.getString("code");
                    // Code "1" means the message was deleted, so the list is cleared and page 1 is
                    // reloaded to drop the row. Any other code only shows the server's msg and
                    // leaves the list as it is.
                    if (code.equals("1")) {
                        Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                        needClear = true;
                        data.clear();
                        getPage1Data();
                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //分页查询系统消息
    class GetOrg extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("operate", "unReadMessage");
            // A refresh always asks for page 1 whatever page holds; load-more asks for page.
            if (needClear) map.put("pageNo", "1");
            else map.put("pageNo", page + "");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url + "messageAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hides the loading overlay before choosing which state to show.
            box.hideAll();
            String result = Util.hasResult(s);
            loading = false;
            // Stops the spinner started by onRefresh, whatever the answer.
            swipeRefreshLayout.setRefreshing(false);
            // Timeout and service errors switch the overlay only on a refresh; on load-more these
            // results fall through to the JSON parse below.
            if (needClear) {//刷新
                if (result.equals("0")) {//超时后
                    box.showInternetOffLayout();
                    return;
                } else if (result.equals("1")) {//返回异常
                    box.showExceptionLayout();
                    return;
                }
            }
            try {
                JSONObject obj = new JSONObject(s);
                String code = obj.getString("code");
                if (code.equals("1")) {

                    // Messages come from the sysMgsBean array, and Gson converts each entry to a
                    // MessageBean.
                    JSONArray array = obj.getJSONArray("sysMgsBean");
                    int len = array.length();

                    // A refresh replaces the list and restarts paging from 1.
                    if (needClear) {
                        data.clear();
                        page = 1;
                    }
                    //有数据时页码加一，下次加载下一页
                    if (len > 0) {
                        page++;
                    } else if (page == 1) {//没有数据显示exceptionLayout数据时
                        box.showExceptionLayout();
                    }
                    for (int i = 0; i < len; i++) {
                        JSONObject objData = array.getJSONObject(i);
                        Gson gson = new Gson();
                        MessageBean mesBean = gson.fromJson(objData.toString(), MessageBean.class);
                        data.add(mesBean);
                    }
                    adapter.notifyDataSetChanged();
                } else if (page == 1 || needClear) {
                    box.showExceptionLayout();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
