/*
 * Lets the user choose which article categories to follow through an EditDialog, saves the choice,
 * then opens ReadHeartActivity. Startup runs GetArticleNormal, which loads the full category list
 * and the user's own into the two shared fields and only then shows the dialog. A save happens
 * when a dialog button reports position 0, 1 or 3, or when the dialog is dismissed or Back is
 * pressed while flag is still true. Each save path first rebuilds newArticleIds from the dialog's
 * shown columns, then runs UpdataArticle. A successful UpdataArticle closes the dialog, passes
 * posId to ReadHeartActivity and finishes this activity.
 */
package com.landevel.zhixin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.ArticleBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.EditDialog;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TempArticleActivity extends Activity {
    private EditDialog dialog;
    /**
     * Comma-terminated list of category ids to save, rebuilt from dialog.getShowColumn() before
     * each save; ids 3 and 7 give "3,7,", and an empty selection gives "".
     */
    private String newArticleIds = "";
    /**
     * True from the moment the dialog is shown until a button save at position 0, 1 or 3 clears
     * it; onDismiss and Back save only while it is true, so a button save is not repeated when the
     * dialog is dismissed afterwards.
     */
    private boolean flag;
    private List<ArticleBean> articleBeenList;
    private List<ArticleBean> allArticleBeenList;
    private List<ArticleBean> showMyArticle;
    /**
     * Category id handed to ReadHeartActivity; it starts as the intent's "posId" extra (-1 when
     * absent) and changes only when a position 3 name matches a category.
     */
    private int posId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp_article);
        initData();
    }

    private void initData() {
        articleBeenList = new ArrayList<>();
        allArticleBeenList = new ArrayList<>();
        showMyArticle = new ArrayList<>();
        dialog = new EditDialog(this);
        posId = -1;
        posId = getIntent().getIntExtra("posId", -1);
        show();
    }

    private void show() {
        GetArticleNormal go = new GetArticleNormal();
        go.execute();
    }

    private void showMyDialog() {
        flag = true;
        // Called only after GetArticleNormal has filled both lists, so the dialog always receives
        // loaded data.
        dialog.setShowAndHideNewColumns(articleBeenList, allArticleBeenList);
        dialog.show();
        dialog.setOnClikListener(new EditDialog.OnClikListener() {
            @Override
            public void onClik(int position, String text) {
                // Positions 0 and 1 are handled the same way: flag is cleared so that the dismiss
                // after a successful save does not save again, then the shown columns are sent.
                if (position == 0) {
                    flag = false;
                    if (articleBeenList != null) {
                        newArticleIds = "";
                        showMyArticle = dialog.getShowColumn();
                        for (ArticleBean articleBean : showMyArticle) {
                            newArticleIds += articleBean.getArticleCategoryId() + ",";
                        }
                    }
                    updataArticleTitle();
                } else if (1 == position) {
                    flag = false;
                    if (articleBeenList != null) {
                        newArticleIds = "";
                        showMyArticle = dialog.getShowColumn();
                        for (ArticleBean articleBean : showMyArticle) {
                            newArticleIds += articleBean.getArticleCategoryId() + ",";
                        }
                    }
                    updataArticleTitle();
                } else if (2 == position) {
                    // Switches the dialog to its edit view; flag stays true, so a later dismiss or
                    // Back still saves.
                    dialog.setShowAndHideNewColumnsEdit(articleBeenList, allArticleBeenList);
                } else if (3 == position) {
                    // Position 3 also picks posId by name. For example, if text "A" matches an
                    // entry with id 5 in allArticleBeenList, posId becomes 5 and the user's own
                    // list is not searched.
                    flag = false;
                    boolean found = false;
                    for (ArticleBean articleBean : allArticleBeenList) {
                        if (TextUtils.equals(text, articleBean.getArticleCategoryName())) {
                            posId = articleBean.getArticleCategoryId();
                            found = true;
                            break;
                        }
                    }
                    // The user's own list is searched only when the full list had no match; if
                    // neither list matches, posId keeps its earlier value, which may be the -1
                    // default.
                    if (!found) {
                        for (ArticleBean articleBean : articleBeenList) {
                            if (TextUtils.equals(text, articleBean.getArticleCategoryName())) {
                                posId = articleBean.getArticleCategoryId();
                                break;
                            }
                        }
                    }
                    if (articleBeenList != null) {
                        newArticleIds = "";
                        showMyArticle = dialog.getShowColumn();
                        for (ArticleBean articleBean : showMyArticle) {
                            newArticleIds += articleBean.getArticleCategoryId() + ",";
                        }
                    }
                    updataArticleTitle();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Saves on any dismissal while flag is still true, including the dialog being
                // cancelled; the button paths clear flag before saving.
                if (flag) {
                    if (articleBeenList != null) {
                        newArticleIds = "";
                        showMyArticle = dialog.getShowColumn();
                        for (ArticleBean articleBean : showMyArticle) {
                            newArticleIds += articleBean.getArticleCategoryId() + ",";
                        }
                    }
                    updataArticleTitle();
                }
            }
        });
    }

    /**
     * Starts an UpdataArticle task that sends the current newArticleIds, so callers rebuild that
     * string before calling this.
     */
    private void updataArticleTitle() {
        UpdataArticle go = new UpdataArticle();
        go.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back saves, and only once the dialog has shown the categories and no button has
        // saved (flag). It saves before the default key handling runs.
        if (keyCode != KeyEvent.KEYCODE_BACK || !flag) return super.onKeyDown(keyCode, event);
        if (articleBeenList != null) {
            newArticleIds = "";
            showMyArticle = dialog.getShowColumn();
            for (ArticleBean articleBean : showMyArticle) {
                newArticleIds += articleBean.getArticleCategoryId() + ",";
            }
        }
        updataArticleTitle();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches both category lists for the logged-in user; on success it fills the shared fields
     * and opens the dialog, and on any failure it shows a toast or logs the error without showing
     * the dialog.
     */
    class GetArticleNormal extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showArticleCategorys");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(TempArticleActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(TempArticleActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");

                    if (code.equals("1")) {
                        allArticleBeenList.clear();
                        articleBeenList.clear();
                        // Both arrays are parsed into local lists and copied only after both are
                        // read, so a parse error leaves the fields empty rather than half-filled.
                        List<ArticleBean> allCategories = new ArrayList<>(), myCategories = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("allCategory");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjecta = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            ArticleBean articleBean = gson.fromJson(jsonObjecta.toString(), ArticleBean.class);
                            allCategories.add(articleBean);
                        }
                        // Both allCategory and myCategory are required; if either is missing,
                        // getJSONArray throws, the outer catch logs it, and the dialog never
                        // appears.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("myCategory");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObjecta = jsonArray2.getJSONObject(i);
                            Gson gson = new Gson();
                            ArticleBean articleBean = gson.fromJson(jsonObjecta.toString(), ArticleBean.class);
                            myCategories.add(articleBean);
                        }
                        allArticleBeenList.addAll(allCategories);
                        articleBeenList.addAll(myCategories);
                        showMyDialog();
                    } else {
                        Toast.makeText(TempArticleActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class UpdataArticle extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... param) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "addDelCategoryT");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            // The comma-terminated id string is sent as it is, trailing comma included.
            map.put("articleCategoryId", newArticleIds);
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(TempArticleActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(TempArticleActivity.this, "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // Both lists are emptied before code is checked, so they stay empty after a
                    // failed save as well as after a successful one.
                    allArticleBeenList.clear();
                    articleBeenList.clear();
                    List<ArticleBean> allCategories = new ArrayList<>(), myCategories = new ArrayList<>();
                    if (TextUtils.equals("1", code)) {
                        Toast.makeText(TempArticleActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        // Both arrays are parsed into local lists only; if an array is missing,
                        // the exception comes after the success toast and skips the dismiss and
                        // navigation below.
                        JSONArray jsonArray = jsonObject.getJSONArray("allCategory");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjecta = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            ArticleBean articleBean = gson.fromJson(jsonObjecta.toString(), ArticleBean.class);
                            allCategories.add(articleBean);
                        }
                        JSONArray jsonArray2 = jsonObject.getJSONArray("myCategory");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObjecta = jsonArray2.getJSONObject(i);
                            Gson gson = new Gson();
                            ArticleBean articleBean = gson.fromJson(jsonObjecta.toString(), ArticleBean.class);
                            myCategories.add(articleBean);
                        }

                        // The button paths have already cleared flag, so the onDismiss this
                        // triggers does not send a second save.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Opens ReadHeartActivity with posId, which is either the intent's value
                        // or the category chosen through position 3, and finishes this screen.
                        Intent intent = new Intent(TempArticleActivity.this, ReadHeartActivity.class);
                        intent.putExtra("posId", posId);
                        startActivity(intent);
                        finish();

                    } else {
                        Toast.makeText(TempArticleActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
