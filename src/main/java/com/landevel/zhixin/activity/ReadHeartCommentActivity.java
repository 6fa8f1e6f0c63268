/*
 * Shows an article's comments page by page in a pull-to-refresh list, and lets a logged-in user
 * post, reply to, edit and delete them. Two AsyncTasks share the loading flag. GetComments fetches
 * a page and either replaces or extends data. Update sends one change described by the operate,
 * flag, updateId and newContent fields, which each caller sets just before executing it. Edits go
 * through ReplyAct and come back in onActivityResult, deletes go through a confirmation dialog,
 * and every successful Update ends in onRefresh, so the list is reloaded from page 1 after each
 * change.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.landevel.zhixin.adapter.CommentAdapter;
import com.landevel.zhixin.entity.CommentBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments on one article (extra "articleId", a String), each with its replies. A logged-in
 * user comments, replies (the reply button), edits their own comment or reply (a tap, through
 * ReplyAct) and deletes it (a long press).
 */
public class ReadHeartCommentActivity extends MyBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String articleId;
    private ArrayList<Object> data;
    private CommentAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager lm;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText content;
    /**
     * Next page to ask for when appending; it is reset to 1 on a clearing load and advanced only
     * when a page returns items.
     */
    private int page = 1;
    /**
     * Read by each GetComments when it is constructed: true for a refresh, false for a
     * scroll-triggered append.
     */
    private boolean needClear = true;
    /**
     * Set when the last load returned no items; it stops further scroll loads until a refresh
     * finds items again.
     */
    private boolean isEnd = false;
    /**
     * True while either GetComments or Update runs; it blocks starting another request and the
     * edit and delete actions.
     */
    private boolean loading = false;
    /** The comment being replied to, or -1 when the text is a new comment. */
    private int replyPosition = -1;
    /** Set just before Update runs: the operation, its flag ("1" delete, "2" edit), the id and the new text. */
    private String operate, flag, newContent;
    /**
     * Id of the comment or reply an Update acts on; for a new reply it holds the parent comment's
     * id.
     */
    private int updateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_heart_comment);
        articleId = getIntent().getStringExtra("articleId");
        ((TextView) findViewById(R.id.titleName)).setText("评论");
        content = (EditText) findViewById(R.id.comment_content);
        findViewById(R.id.send).setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new CommentAdapter(this, data, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int parent, int position) {
                if (!Util.hasLogin()) {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // parent indexes data, which holds CommentBean objects; position 0 switches the
                // input box to reply mode for that comment, and position 3 opens the editor for
                // the user's own comment.
                CommentBean commentBean = (CommentBean) data.get(parent);
                if (position == 0) {
                    // Only remembered here; the reply is sent when the send button is pressed.
                    replyPosition = parent;
                    content.setHint("回复 " + commentBean.getUserName() + ":");
                } else if (position == 3 && "yes".equals(commentBean.getIsSelft()) && !loading) {
                    updateId = commentBean.getId();
                    Intent intent = new Intent(ReadHeartCommentActivity.this, ReplyAct.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("content", commentBean.getContent());
                    // Request code 1001 tells onActivityResult that this was a comment edit.
                    startActivityForResult(intent, 1001);
                }
            }
        }, new CommentAdapter.MyLongClickListener() {
            @Override
            public void onItemLongClick(int pos) {
                CommentBean commentBean = (CommentBean) data.get(pos);
                // Long presses act only on the user's own items, and only when no request is
                // running.
                if ("yes".equals(commentBean.getIsSelft()) && !loading)
                    confirmDelete("updDelArticleComment", commentBean.getId());
            }

            @Override
            public void onItemLongClick(int pos, int pos2) {
                // pos picks the comment in data and pos2 picks the reply within that comment's
                // list of second-level comments.
                CommentBean.SecondCommentBean reply = ((CommentBean) data.get(pos)).getSecondCommentBeans().get(pos2);
                if ("yes".equals(reply.getIsSelft()) && !loading)
                    confirmDelete("updDelArticleReply", reply.getId());
            }
        }, new MyItemViewClickListener2() {
            @Override
            public void onItemViewClick(int parent, int position) {
                CommentBean.SecondCommentBean reply = ((CommentBean) data.get(parent)).getSecondCommentBeans().get(position);
                if ("yes".equals(reply.getIsSelft()) && !loading) {
                    updateId = reply.getId();
                    Intent intent = new Intent(ReadHeartCommentActivity.this, ReplyAct.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("content", reply.getContent());
                    // Request code 1002 marks a reply edit.
                    startActivityForResult(intent, 1002);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page when scrolling down brings the view within one item of the
                // end; with 20 items, that is when position 18 becomes visible.
                if (!loading && !isEnd && dy > 0
                        && lm.findLastVisibleItemPosition() >= lm.getItemCount() - 2) {
                    // Must be set before the task is constructed, since GetComments copies
                    // needClear into its field at construction.
                    needClear = false;
                    new GetComments().execute();
                }
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh requested while a request is running is dropped, and the spinner is stopped so
        // it does not keep spinning.
        if (loading) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        needClear = true;
        new GetComments().execute();
    }

    @Override
    public void onClick(View v) {
        String text = content.getText().toString().trim();
        if (!Util.hasLogin()) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "内容不得为空", Toast.LENGTH_SHORT).show();
        } else if (!loading) {
            // In reply mode the text goes to the remembered comment as a reply; otherwise it is a
            // new comment on the article.
            if (replyPosition >= 0) {
                operate = "saveArticleReply";
                updateId = ((CommentBean) data.get(replyPosition)).getId();
            } else {
                operate = "saveArticleComment";
            }
            // An empty flag keeps the flag parameter out of the request and keeps the content in
            // it.
            flag = "";
            newContent = text;
            new Update().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves reply mode first; a second back closes the screen.
        if (replyPosition >= 0) {
            replyPosition = -1;
            content.setHint("我来说两句");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // ReplyAct returns the new text; it returns no Intent when the edit was given up.
        if (intent != null && (requestCode == 1001 || requestCode == 1002)) {
            operate = requestCode == 1001 ? "updDelArticleComment" : "updDelArticleReply";
            flag = "2";
            newContent = intent.getStringExtra("content");
            new Update().execute();
        }
    }

    private void confirmDelete(final String op, final int id) {
        new AlertDialog.Builder(this).setMessage("删除评论").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The shared fields are set only on confirmation, so cancelling the dialog leaves
                // them unchanged.
                operate = op;
                flag = "1";
                updateId = id;
                new Update().execute();
            }
        }).setNegativeButton("返回", null).create().show();
    }

    class GetComments extends AsyncTask<Void, Integer, String> {
        /**
         * Captured once, so a later change to needClear by another trigger cannot switch this load
         * between replace and append.
         */
        private final boolean clear = needClear;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "articleComments");
            map.put("articleId", articleId);
            // A clearing load always asks for page 1, whatever page holds.
            map.put("pageNo", clear ? "1" : page + "");
            map.put("pageSize", HttpUtil.pagesize);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared before the result is checked, so a timeout or error still unblocks new
            // requests.
            loading = false;
            swipeRefreshLayout.setRefreshing(false);
            String s = Util.hasResult(result);
            // An s of "0" is shown as a timeout and "1" as a service error; any other value means
            // result is parsed as JSON.
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code other than "1" shows the server's msg and leaves the list as it was.
                    if (!jsonObject.getString("code").equals("1")) {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("commentBeans");
                    // The old list is dropped only after a successful response, so a failed
                    // refresh keeps what was shown; reply mode is left because its index into data
                    // may now point elsewhere.
                    if (clear) {
                        data.clear();
                        page = 1;
                        replyPosition = -1;
                        content.setHint("我来说两句");
                    }
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        data.add(gson.fromJson(array.getJSONObject(i).toString(), CommentBean.class));
                    }
                    // Example: a refresh returning 10 items sets page to 2 and isEnd to false; a
                    // later append returning none sets isEnd to true and leaves page at 2.
                    isEnd = array.length() == 0;
                    if (array.length() > 0)
                        page++;
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a new comment or reply, or an edit (flag "2") or deletion (flag "1") of one's own, and
     * reloads the list when the server takes it.
     */
    class Update extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", operate);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            // A new comment carries articleId, a reply edit or delete carries replyId, and a new
            // reply or a comment edit or delete carries commentId.
            if (operate.equals("saveArticleComment")) {
                map.put("articleId", articleId);
            } else if (operate.equals("updDelArticleReply")) {
                map.put("replyId", updateId + "");
            } else {
                map.put("commentId", updateId + "");
            }
            if (!TextUtils.isEmpty(flag))
                map.put("flag", flag);
            // Deletes (flag 1) send no content; new posts and edits do.
            if (!"1".equals(flag))
                map.put("content", newContent);
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Reset before onRefresh is called below; otherwise onRefresh would see loading and
            // skip the reload.
            loading = false;
            String s = Util.hasResult(result);
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's msg is shown on success and on failure alike.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("code").equals("1")) {
                        // The input is cleared only for new comments and replies, whose text came
                        // from it; edited text came from ReplyAct.
                        if (!"1".equals(flag) && !"2".equals(flag))
                            content.setText("");
                        Util.hideKeyboard(ReadHeartCommentActivity.this);
                        // Reloads page 1, which also leaves reply mode.
                        onRefresh();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
