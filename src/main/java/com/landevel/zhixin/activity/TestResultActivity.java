package com.landevel.zhixin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.TestResultAdapter;
import com.landevel.zhixin.entity.ExamHeaderBean;
import com.landevel.zhixin.entity.ExamResultBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.ShareDialog;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result of a test and the comments on that test. With "myTest" false, "id" is the form id and
 * "point" the score just reached: the server works out the result for the score and keeps it for the
 * user. With "myTest" true, "id" is a result item id of an earlier result.
 */
public class TestResultActivity extends MyBaseActivity {

    private static final String SHARE_URL = "http://app.example:9595/smartHeart/front/personInfoAct.htm?operate=QR";

    private TextView titleName;
    private RecyclerView recyclerView;
    private TestResultAdapter adapter;
    private ArrayList<Object> data;
    private DynamicBox box;

    private int id;
    private boolean myTest;
    private int point;
    private String title;
    private String referralCode;
    /** Known after the first load; later loads (back from commenting) ask for this result only. */
    private int resultItemId;
    private ExamHeaderBean header;
    private boolean loading = false;

    private IWXAPI weixin_api;
    private Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        id = getIntent().getIntExtra("id", 0);
        myTest = getIntent().getBooleanExtra("myTest", false);
        point = getIntent().getIntExtra("point", 0);
        title = getIntent().getStringExtra("title");
        referralCode = getIntent().getStringExtra("referralCode");
        if (TextUtils.isEmpty(referralCode)) {
            referralCode = DemoApplication.getInstance().getReferralCode();
        }
        if (myTest) {
            resultItemId = id;
        }
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        weixin_api.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(TextUtils.isEmpty(title) ? "测试结果" : title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        data = new ArrayList<>();
        adapter = new TestResultAdapter(this, data, new MyItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, int action) {
                if (header == null) return;
                if (action == 0) {
                    if (!Util.hasLogin()) {
                        startActivity(new Intent(TestResultActivity.this, LoginActivity.class));
                        return;
                    }
                    Intent intent = new Intent(TestResultActivity.this, CommentTestActivity.class);
                    intent.putExtra("id", String.valueOf(header.getFormId()));
                    startActivity(intent);
                } else {
                    share();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        box = new DynamicBox(this, recyclerView);
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also the first load; coming back from CommentTestActivity shows the new comment.
        getData();
    }

    private void getData() {
        if (loading) return;
        if (data.isEmpty()) box.showLoadingLayout();
        if (Util.isNetWorkConnected(this)) {
            new GetData().execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "examResult");
            if (resultItemId > 0) {
                map.put("resultItemId", resultItemId + "");
            } else {
                map.put("formId", id + "");
                map.put("point", point + "");
                map.put("loginName", DemoApplication.getInstance().getUserName());
            }
            return HttpUtil.getResult(HttpUtil.Url + "evaluationFormAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                if (data.isEmpty()) box.showInternetOffLayout();
                return;
            } else if (result.equals("1")) {
                if (data.isEmpty()) box.showExceptionLayout();
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                if (!jsonObject.getString("code").equals("1")) {
                    Toast.makeText(getApplicationContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    if (data.isEmpty()) box.showExceptionLayout();
                    return;
                }
                Gson gson = new Gson();
                header = gson.fromJson(jsonObject.getJSONObject("examHeaderBean").toString(), ExamHeaderBean.class);
                resultItemId = header.getResultItemId();
                data.clear();
                data.add(header);
                JSONArray array = jsonObject.getJSONArray("examResultBeans");
                for (int i = 0; i < array.length(); i++) {
                    data.add(gson.fromJson(array.getJSONObject(i).toString(), ExamResultBean.class));
                }
                adapter.notifyDataSetChanged();
                box.hideAll();
            } catch (JSONException e) {
                e.printStackTrace();
                if (data.isEmpty()) box.showExceptionLayout();
            }
        }
    }

    private String shareText() {
        String text = header.getExamtitle() + "：" + header.getTitle();
        if (Util.hasLogin()) {
            text += "\n推荐码:" + referralCode;
        }
        return text;
    }

    private void share() {
        ShareDialog shareDialog = new ShareDialog(this, "分享测试结果", new ShareDialog.ButtonListener() {
            @Override
            public void shareWeixin() {
                weixinShare(false);
            }

            @Override
            public void shareQQ() {
                qqShare(true);
            }

            @Override
            public void shareFriend() {
                weixinShare(true);
            }

            @Override
            public void shareSpace() {
                qqShare(false);
            }

            @Override
            public void shareWeibo() {
                weiboShare();
            }
        });
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.show();
    }

    private void weixinShare(boolean timeline) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = SHARE_URL;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = header.getExamtitle();
        msg.description = shareText();
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "test" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        weixin_api.sendReq(req);
    }

    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    };

    private void qqShare(boolean qq) {
        Bundle params = new Bundle();
        String image = HttpUtil.BaseURL + "images/logo.png";
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, SHARE_URL);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, header.getExamtitle());
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, shareText());
        if (qq) {
            params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, image);
            mTencent.shareToQQ(this, params, qqShareListener);
        } else {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(image);
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
            mTencent.shareToQzone(this, params, qqShareListener);
        }
    }

    private void weiboShare() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = shareText() + "\n" + SHARE_URL;
        weiboMessage.textObject = textObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(this, request);
    }
}
