/*
 * Shows one topic and its comments, loaded page by page from topicAct.htm by GetComment, and
 * posts, likes, edits and deletes comments with SendContent, Zan and DelOrg. GetComment's
 * needClear chooses between a reload from page 1, which empties data and re-adds the topic header,
 * and appending the next page when scrolling near the end. The shared loading flag blocks scroll
 * paging, pull-to-refresh, edits and deletes while a list load or DelOrg runs. Edits pass through
 * ReplyAct and return in onActivityResult, and every successful change ends in onRefresh, which
 * reloads page 1.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.Interface.MyItemViewClickListener2;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.EnergyDetailAdapter;
import com.landevel.zhixin.entity.EnergyBean;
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

/**
 * A topic's page: the topic as the header row, then its comments with their replies, paged. The
 * bottom bar posts a comment, or a reply to the comment chosen with "回复". Own comments and replies
 * are edited (ReplyAct) by a tap and deleted by a long press. All calls go to topicAct.htm.
 */
public class EnergyDetailActivity extends MyBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        EnergyDetailAdapter.MyLongClickListener {

    /**
     * The topic id from the "id" extra; it is sent as topicId for loads and for new comments.
     */
    private int id;
    private RecyclerView recyclerView;
    /**
     * Index 0 holds the EnergyBean.Topic header once page 1 has loaded, every later index an
     * EnergyBean.TopicCommentBean.
     */
    private ArrayList<Object> data;
    private EnergyDetailAdapter adapter;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DynamicBox box;
    private EditText content;
    /**
     * The next page to request when appending; a reload asks for page 1 instead and sets this back
     * to 1 before counting.
     */
    private int page = 1;
    /**
     * Read by GetComment both in the background and afterwards: true replaces the list with page
     * 1, false appends a page.
     */
    private boolean needClear = false;
    /**
     * Set when an appended page comes back empty or with a code other than "1"; it stops scroll
     * paging until a reload.
     */
    private boolean isEnd = false;
    /**
     * Starts true; GetComment and DelOrg raise it while running and clear it when done.
     */
    private boolean loading = true;
    /**
     * How close to the last visible row the list must be before the next page is requested.
     */
    private int visibleThreshold = 2;
    /**
     * Send and like each have their own flag, so each blocks only a repeat of itself.
     */
    private boolean sendLoading = false;
    private boolean zanLoading = false;
    /**
     * Created on the first send and reused after that.
     */
    private ProgressDialog dialog;
    /**
     * When true, send posts a reply to the comment replyCommentId instead of a new comment.
     */
    private boolean replyReply = false;
    /**
     * The comment a reply goes to; meaningful only while replyReply is true.
     */
    private int replyCommentId;
    /**
     * The trimmed text, captured on the UI thread so the background task doesn't read the
     * EditText.
     */
    private String tmpContent;
    /**
     * Read by DelOrg: the operation (updDelTopicComment or updDelTopicReply), flag "1" delete or
     * "2" edit, the id, and the new text of an edit.
     */
    private String operate;
    private String flag;
    /**
     * Set at the tap (edit) or on confirm (delete), so a later reload can't change which item is
     * meant.
     */
    private int cancelID;
    private String newContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy_detail);
        id = getIntent().getIntExtra("id", 0);
        findViews();
        getPage1Data();
    }

    /**
     * Builds the list, the paging scroll listener, pull-to-refresh, the status box and the send
     * bar; onCreate calls it before the first load, which needs box.
     */
    private void findViews() {
        ((TextView) findViewById(R.id.titleName)).setText("话题详情");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        // Three listeners: taps on a comment's actions, long presses (handled by this activity),
        // and taps on a single reply.
        adapter = new EnergyDetailAdapter(getApplicationContext(), data, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, int action) {
                onCommentClick(position, action);
            }
        }, this, new MyItemViewClickListener2() {
            @Override
            public void onItemViewClick(int position, int p) {
                onReplyClick(position, p);
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = lm.getItemCount();
                int firstVisibleItem = lm.findFirstVisibleItemPosition();
                // Example: 20 rows, 8 on screen, first visible at 10 gives 20-8=12 <= 10+2=12, so
                // the next page loads while scrolling down.
                if (!loading && !isEnd && dy > 0 && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Appending: requests the page after the last one loaded.
                    needClear = false;
                    new GetComment().execute();
                }
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        // The box covers the refresh layout with loading, offline and error states; tapping it
        // retries page 1.
        box = new DynamicBox(this, swipeRefreshLayout);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });
        content = (EditText) findViewById(R.id.editContent);
        findViewById(R.id.send).setOnClickListener(this);
    }

    private void getPage1Data() {
        box.showLoadingLayout();
        // Offline, no task starts and the box shows the offline layout; tapping the box retries.
        if (Util.isNetWorkConnected(this)) {
            needClear = true;
            new GetComment().execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    @Override
    public void onRefresh() {
        // While a load or DelOrg is running, the pull is cancelled at once instead of starting a
        // second request.
        if (!loading) {
            needClear = true;
            new GetComment().execute();
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 0 reply, 1 like, 2 the author's page (experts and angels), 3 edit one's own comment.
     */
    private void onCommentClick(int position, int action) {
        // Every comment action needs a signed-in user.
        if (!Util.hasLogin()) {
            Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // position counts the header row, so it indexes data directly; the cast expects a comment
        // row.
        EnergyBean.TopicCommentBean comment = (EnergyBean.TopicCommentBean) data.get(position);
        if (action == 0) {
            // Reply mode: the next send posts to this comment until a send succeeds or back is
            // pressed.
            replyReply = true;
            replyCommentId = comment.getId();
            content.setHint("回复 " + comment.getUserName() + ":");
        } else if (action == 1) {
            // A comment already liked is refused locally, without a request.
            if ("yes".equals(comment.getHasZan())) {
                Toast.makeText(getApplicationContext(), "您已经赞过了", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!zanLoading) {
                // Passes both the row and the comment id; a tap while a like is running is
                // dropped.
                new Zan().execute(position, comment.getId());
            }
        } else if (action == 2) {
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            intent.putExtra("speInfoId", comment.getSpeInfoId());
            startActivity(intent);
        } else if (action == 3) {
            // Only one's own comment opens the editor, and not while a load runs; its id is kept
            // for the DelOrg that follows the result.
            if ("yes".equals(comment.getIsSelft()) && !loading) {
                cancelID = comment.getId();
                Intent intent = new Intent(this, ReplyAct.class);
                intent.putExtra("type", "1");
                intent.putExtra("content", comment.getContent());
                // Request code 1001 marks a comment edit and 1002 a reply edit; onActivityResult
                // maps them to the two operations.
                startActivityForResult(intent, 1001);
            }
        }
    }

    /**
     * A tap on reply p of the comment at position: edit it if it is one's own.
     */
    private void onReplyClick(int position, int p) {
        // getTwotopicCommentsBean() holds the comment's replies; p indexes into it.
        EnergyBean.TwoTopicCommentBean reply = ((EnergyBean.TopicCommentBean) data.get(position)).getTwotopicCommentsBean().get(p);
        if (Util.hasLogin() && "yes".equals(reply.getIsSelft()) && !loading) {
            cancelID = reply.getId();
            Intent intent = new Intent(this, ReplyAct.class);
            intent.putExtra("type", "2");
            intent.putExtra("content", reply.getContent());
            startActivityForResult(intent, 1002);
        }
    }

    @Override
    public void onItemLongClick(int position) {
        EnergyBean.TopicCommentBean comment = (EnergyBean.TopicCommentBean) data.get(position);
        // A long press deletes only one's own comment, after confirmation, and never while a load
        // runs.
        if (Util.hasLogin() && "yes".equals(comment.getIsSelft()) && !loading) {
            askDelete("updDelTopicComment", comment.getId());
        }
    }

    @Override
    public void onItemLongClick(int position, int p) {
        EnergyBean.TwoTopicCommentBean reply = ((EnergyBean.TopicCommentBean) data.get(position)).getTwotopicCommentsBean().get(p);
        if (Util.hasLogin() && "yes".equals(reply.getIsSelft()) && !loading) {
            askDelete("updDelTopicReply", reply.getId());
        }
    }

    /**
     * The fields are set only on confirm, so cancelling the dialog leaves any earlier operate,
     * flag and cancelID as they were.
     */
    private void askDelete(final String op, final int itemId) {
        new AlertDialog.Builder(this).setMessage("删除评论").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                operate = op;
                flag = "1";
                cancelID = itemId;
                new DelOrg().execute();
            }
        }).setNegativeButton("返回", null).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // ReplyAct returns no Intent when the edit is given up.
        if (intent != null && (requestCode == 1001 || requestCode == 1002)) {
            // cancelID was set by the tap that opened the editor.
            newContent = intent.getStringExtra("content");
            operate = requestCode == 1001 ? "updDelTopicComment" : "updDelTopicReply";
            flag = "2";
            new DelOrg().execute();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            if (!Util.hasLogin()) {
                Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                return;
            }
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
            } else if (text.length() > 300) {
                Toast.makeText(getApplicationContext(), "回复最多300字", Toast.LENGTH_SHORT).show();
            } else if (!sendLoading) {
                // Reached only when no send is running, so a double tap posts once.
                tmpContent = text;
                new SendContent().execute();
            }
        }
    }

    /**
     * The title bar's back goes through onBackPressed, so it also leaves reply mode first.
     */
    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The first back leaves reply mode; the next one closes the screen.
        if (replyReply) {
            replyReply = false;
            // Leaving reply mode also drops any typed text.
            content.setText("");
            content.setHint("我来说两句");
        } else {
            super.onBackPressed();
        }
    }

    class GetComment extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "topicDetails");
            map.put("topicId", id + "");
            map.put("pageNo", needClear ? "1" : page + "");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "topicAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading = false;
            // The pull indicator stops on every outcome, success or failure.
            swipeRefreshLayout.setRefreshing(false);
            String s = Util.hasResult(result);
            // With nothing loaded yet the failure fills the screen; with rows already shown, only
            // a toast appears.
            if (s.equals("0")) {
                if (data.isEmpty()) {
                    box.showInternetOffLayout();
                } else {
                    Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
                }
                return;
            } else if (s.equals("1")) {
                if (data.isEmpty()) {
                    box.showExceptionLayout();
                } else {
                    Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Reached only when there is a body to parse, so any box layout is removed here.
            box.hideAll();
            try {
                JSONObject object = new JSONObject(result);
                if (!object.getString("code").equals("1")) {
                    if (data.isEmpty()) {
                        box.showExceptionLayout();
                    } else {
                        // A reply with a code other than "1" while appending is taken as the end
                        // of the pages.
                        isEnd = true;
                    }
                    return;
                }
                Gson gson = new Gson();
                if (needClear) {
                    // A reload rebuilds from scratch: the list is emptied, the counter reset,
                    // paging re-enabled and the topic header put at index 0.
                    data.clear();
                    page = 1;
                    isEnd = false;
                    data.add(gson.fromJson(object.getJSONObject("topic").toString(), EnergyBean.Topic.class));
                }
                JSONArray array = object.getJSONArray("topicCommentBean");
                if (array.length() > 0) {
                    // Example: a reload that returns comments makes page 2; each non-empty
                    // appended page adds one more.
                    page++;
                } else if (!needClear) {
                    isEnd = true;
                }
                for (int i = 0; i < array.length(); i++) {
                    data.add(gson.fromJson(array.getJSONObject(i).toString(), EnergyBean.TopicCommentBean.class));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a comment on the topic, or a reply to the chosen comment, then reloads page 1.
     */
    class SendContent extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sendLoading = true;
            if (dialog == null) {
                dialog = new ProgressDialog(EnergyDetailActivity.this);
                dialog.setMessage("正在上传...");
            }
            // Shown for the whole request and dismissed first thing when the reply arrives.
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            // Reply mode uses saveTopicReply with the comment id; otherwise saveTopicComment with
            // the topic id.
            if (replyReply) {
                map.put("operate", "saveTopicReply");
                map.put("commentId", replyCommentId + "");
            } else {
                map.put("operate", "saveTopicComment");
                map.put("topicId", id + "");
            }
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("content", tmpContent);
            return HttpUtil.getResult(HttpUtil.Url + "topicAct.htm?", map);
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
                    JSONObject object = new JSONObject(s);
                    // Only on success is the box cleared and reply mode left; a failed send keeps
                    // the text for another try.
                    if (object.getString("code").equals("1")) {
                        content.setText("");
                        replyReply = false;
                        content.setHint("我来说两句");
                        Util.hideKeyboard(EnergyDetailActivity.this);
                        // Reloads page 1 so the new item appears; if a load is already running,
                        // the refresh is skipped.
                        onRefresh();
                    }
                    // The server's msg is shown whether or not the post succeeded.
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Likes the comment whose position and id are passed (the id kept at the tap, as a reload may
     * replace the list meanwhile); the row is updated in place.
     */
    class Zan extends AsyncTask<Integer, Integer, String> {
        /**
         * The row to update, kept from params because onPostExecute doesn't receive them.
         */
        private int position;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the task starts, so a second tap is dropped at once.
            zanLoading = true;
        }

        @Override
        protected String doInBackground(Integer... params) {
            position = params[0];
            Map<String, String> map = new HashMap<>();
            map.put("operate", "topicCommentPraise");
            map.put("commentId", params[1] + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "topicAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            zanLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.getString("code").equals("1")) {
                        // Updates the liked row locally instead of reloading: sets hasZan and adds
                        // one to the count.
                        EnergyBean.TopicCommentBean comment = (EnergyBean.TopicCommentBean) data.get(position);
                        comment.setHasZan("yes");
                        comment.setPraseCount(comment.getPraseCount() + 1);
                        adapter.notifyItemChanged(position);
                    }
                    // The message is shown both on success and when the like is refused.
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes (flag "1") or edits (flag "2") one's own comment or reply, then reloads page 1.
     */
    class DelOrg extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Raises the shared loading flag, which blocks paging, refresh and further edits or
            // deletes until the reply arrives.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", operate);
            map.put("flag", flag);
            // The id key depends on the operation: replyId for a reply, commentId for a comment.
            map.put(operate.equals("updDelTopicReply") ? "replyId" : "commentId", cancelID + "");
            // Only an edit (flag "2") sends the new text.
            if (flag.equals("2")) {
                map.put("content", newContent);
            }
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "topicAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading = false;
            String s = Util.hasResult(result);
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("1")) {
                        // loading was cleared just above, so this refresh does run.
                        onRefresh();
                    }
                    Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
