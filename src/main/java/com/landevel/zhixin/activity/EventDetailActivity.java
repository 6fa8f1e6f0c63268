/*
 * Shows one event's details, identified by the integer "id" intent extra, and lets the user like,
 * collect, join and share it. onCreate registers the WeChat, QQ and Weibo share clients, binds the
 * views, loads an HTML detail page into the web view and starts the GetData task under a
 * DynamicBox loading layout. GetData fills the shared fields detail, praiseCount, hasZan,
 * hasCollect and referraledCode, and clears the zanLoading and collectLoading flags, so like and
 * collect taps do nothing until it succeeds. The Zan, Collect and AddEvent tasks each post one
 * request, then update those fields and views on the UI thread.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.EventPersonAdapter;
import com.landevel.zhixin.entity.EventDetail;
import com.landevel.zhixin.util.AccessTokenKeeper;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.GridSpacingDecoration;
import com.landevel.zhixin.view.dialog.AddEventDialog;
import com.landevel.zhixin.view.dialog.ShareDialog;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the action buttons and as the Weibo share response handler,
 * so results coming back from Weibo arrive in onResponse.
 */
public class EventDetailActivity extends MyBaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    private TextView titleName;
    private RelativeLayout share;
    private TextView shareText;
    private RelativeLayout collect;
    private TextView collectText;
    private RelativeLayout zan;
    private TextView zanText;
    private TextView title;
    private SimpleDraweeView icon;
    private SimpleDraweeView iconImg;  //图标
    private TextView address;
    private TextView add;
    private TextView personNum;
    private WebView webView;
    private RecyclerView recyclerView;
    private EventPersonAdapter adapter;
    private ArrayList<Uri> data;
    private GridLayoutManager gm;
    private DynamicBox box;
    private LinearLayout view;
    /**
     * Event id from the intent, or 0 when the extra is absent; it is sent with every request and
     * embedded in the web page and share URLs.
     */
    private int id;
    /**
     * Parsed detail response. It stays null until GetData succeeds, which is why the share button
     * and the organiser icon check it before use.
     */
    EventDetail detail;
    /**
     * Referral code from the last successful detail response, appended to share descriptions only
     * when a user is logged in.
     */
    private String referraledCode;
    private IWXAPI weixin_api;
    public Tencent mTencent;
    //微博
    private IWeiboShareAPI mWeiboShareAPI = null;
    //QQ
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // The QQ SDK passes the share result as a plain Object; it is cast to JSONObject
            // before being handed to doComplete.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        id = getIntent().getIntExtra("id", 0);
        Log.e("ck", id + "");
        //微信
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        // Registers the app with the WeChat client so that later sendReq calls from weixinShare
        // are accepted.
        weixin_api.registerApp("YOUR_WEIXIN_APP_ID");
        //QQ分享
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        //微博
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // When the activity is recreated from saved state, the launching intent may carry a Weibo
        // share result, so it is routed to onResponse through handleWeiboResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        findViews();

        // The box wraps the content container and shows the loading layout now. Its retry click
        // shows loading again and reloads through getData; GetData later switches it to the
        // offline, exception or content state.
        box = new DynamicBox(this,view);
        box.showLoadingLayout();
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                box.showLoadingLayout();
                getData();
            }
        });
        getData();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns share results by relaunching this activity with a new intent, and handing
        // that intent over routes the result to onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // A null response is ignored, and error codes other than OK, cancel and fail produce no
        // toast.
        if (baseResp != null) {
            switch (baseResp.errCode) {
                case WBConstants.ErrorCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_CANCEL:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case WBConstants.ErrorCode.ERR_FAIL:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }


    /**
     * A new task is created on each call because an AsyncTask instance can be executed only once.
     */
    private void getData() {
        GetData gd = new GetData();
        gd.execute();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(R.string.event_detail_title);
        share = (RelativeLayout) findViewById(R.id.share);
        shareText = (TextView) findViewById(R.id.shareText);
        collect = (RelativeLayout) findViewById(R.id.collect);
        collectText = (TextView) findViewById(R.id.collectText);
        zan = (RelativeLayout) findViewById(R.id.zan);
        zanText = (TextView) findViewById(R.id.zanText);
        title = (TextView) findViewById(R.id.title);
        icon = (SimpleDraweeView) findViewById(R.id.icon);
        iconImg = (SimpleDraweeView) findViewById(R.id.iconImg);
        address = (TextView) findViewById(R.id.address);
        add = (TextView) findViewById(R.id.add);
        // This is the container that onCreate passes to DynamicBox, so findViews must run before
        // the box is built.
        view = (LinearLayout) findViewById(R.id.box);
        collect.setOnClickListener(this);
        zan.setOnClickListener(this);
        add.setOnClickListener(this);
        share.setOnClickListener(this);
        iconImg.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter holds this same list, so GetData fills it and calls notifyDataSetChanged
        // instead of creating a new adapter.
        data = new ArrayList<>();

        adapter = new EventPersonAdapter(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Five columns match the five avatar cells at most that GetData puts into data.
        gm = new GridLayoutManager(getApplicationContext(), 5);
        recyclerView.setLayoutManager(gm);
        recyclerView.addItemDecoration(new GridSpacingDecoration(5, 16, false));
        personNum = (TextView) findViewById(R.id.personNum);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //扩大比例的缩放
        webView.getSettings().setUseWideViewPort(true);
        //自适应屏幕
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Together with the wide viewport, overview mode zooms the page out so its full width fits
        // the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        // The page body is fetched by activity id and loads independently of the GetData request.
        webView.loadUrl(HttpUtil.Url + "activityAct.htm?operate=activityDetailsd&activityId=" + id);
        webView.setWebViewClient(new MyWebViewClient());


    }

    /**
     * Starts true so like taps are ignored until GetData has loaded the current like state; Zan
     * also sets it while its own request runs.
     */
    private boolean zanLoading = true;
    /**
     * Whether the current user has liked the event. GetData sets it, and each successful Zan
     * response flips it.
     */
    private boolean hasZan = false;
    /**
     * Starts true so collect taps are ignored until GetData succeeds; Collect also sets it during
     * its request.
     */
    private boolean collectLoading = true;
    private boolean hasCollect = false;
    /**
     * Starts false, so joining is possible even before the detail loads; AddEvent sets it for the
     * duration of its request.
     */
    private Boolean addLoading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // Joining, collecting and liking all send the logged-in user name, so each one is
                // refused with a toast when no user is logged in.
                if (!Util.hasLogin()) {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // While a join request is pending, further taps show no dialog. The negative
                // button does nothing beyond letting the dialog dismiss.
                if (!addLoading) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("是否参加活动？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AddEvent addEvent = new AddEvent();
                            addEvent.execute();
                        }
                    }).setNegativeButton("返回", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }

                break;
            case R.id.share:
                // the share texts need the loaded event details
                if (detail == null) {
                    break;
                }
                // Each dialog button maps to one target: the two WeChat scenes go through
                // weixinShare, QQ friends and Qzone through doShareToQQ, and Weibo through
                // shareToWeibo.
                ShareDialog shareDialog = new ShareDialog(EventDetailActivity.this, "活动分享", new ShareDialog.ButtonListener() {

                    @Override
                    public void shareWeixin() {
                        weixinShare(false);

                    }

                    @Override
                    public void shareQQ() {
                        doShareToQQ(true);

                    }

                    @Override
                    public void shareFriend() {
                        weixinShare(true);

                    }

                    @Override
                    public void shareSpace() {
                        doShareToQQ(false);

                    }

                    @Override
                    public void shareWeibo() {
                        shareToWeibo();

                    }

                });
                // The no-title feature is requested before show, since window features cannot be
                // changed once the dialog's content is set.
                shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shareDialog.show();
                break;
            case R.id.collect:
                if (!Util.hasLogin()) {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!collectLoading) {
                    Collect collect = new Collect();
                    collect.execute();
                }
                break;
            case R.id.zan:
                if (!Util.hasLogin()) {
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From this button, a repeated like is refused with a toast instead of starting
                // Zan.
                if (hasZan) {
                    Toast.makeText(getApplicationContext(), "您已经赞过了", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!zanLoading) {
                    Zan zan = new Zan();
                    zan.execute();
                }
                break;
            case R.id.iconImg:
                // Opens the organiser's page using the institution id from the loaded detail. Taps
                // before the detail arrives do nothing.
                if (detail != null) {
                    Intent intent = new Intent(this, EventGroupActivity.class);
                    intent.putExtra("id", detail.getActivityInfo().getInstitutionId());
                    startActivity(intent);
                }
                break;
        }
    }

    //微信分享
    private void weixinShare(boolean type) {
        //type 为true朋友圈，false为好友
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link points at the public detail page for this id. detail must be non-null
        // here, and onClick only opens the share dialog after GetData has set it.
        webpage.webpageUrl = "http://share.events.example:9595/app/front/activityAct.htm?operate=activityDetailsdT&activityId=" + id;
        String title = detail.getActivityInfo().getTitle();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        // The referral code goes into the description only for a logged-in user.
        if (Util.hasLogin()) {
            msg.description = "推荐码:" + referraledCode;
        }

        // The thumbnail is the launcher icon, encoded to PNG bytes by Bitmap2Bytes.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("event"); //transaction字段用于唯一标识一个请求
        req.message = msg;
        // true posts to the WeChat timeline scene and false to a single chat session.
        req.scene = type ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        weixin_api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Example: buildTransaction("event") at currentTimeMillis 123 gives "event123", and a null
        // type gives just "123". The time suffix keeps successive requests distinct unless two
        // fall in the same millisecond.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. The whole bitmap
        // is written to memory and returned as a byte array.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    private void doShareToQQ(boolean type) {
        // type为true分享到好友,false分享到空间
        Bundle params = new Bundle();
        String title = detail.getActivityInfo().getTitle();
        // A QQ friend share takes imageUrl as a single string, while Qzone reads imageUrl as a
        // list of strings. That is why both branches build the same fields in different ways.
        if (type) {
            params.putString("targetUrl", "http://share.events.example:9595/app/front/activityAct.htm?operate=activityDetailsdT&activityId=" + id);
            params.putString("imageUrl", "http://img.events.example:9595/app/images/logo.png");
            params.putString("title", title);
            if (Util.hasLogin()) {
                params.putString("summary", "推荐码:" + referraledCode);
            }
            // Results of both share kinds are delivered to qqShareListener.
            mTencent.shareToQQ(this, params, qqShareListener);
        } else {
            params.putString("targetUrl", "http://share.events.example:9595/app/front/activityAct.htm?operate=activityDetailsdT&activityId=" + id);
            ArrayList<String> images = new ArrayList<>();
            images.add("http://img.events.example:9595/app/images/logo.png");
            params.putStringArrayList("imageUrl", images);
            params.putString("title", title);
            if (Util.hasLogin()) {
                params.putString("summary", "推荐码:" + referraledCode);
            }
            mTencent.shareToQzone(this, params, qqShareListener);
        }
    }

    //微博
    private void shareToWeibo() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
        TextObject textObject = new TextObject();
        // Starts empty, so the text is only the title when no one is logged in. Otherwise the
        // referral code follows the title on a new line.
        String codeText = "";
        if (Util.hasLogin()) {
            codeText += "\n推荐码:" + referraledCode ;
        }
        textObject.text = detail.getActivityInfo().getTitle() + codeText ;
        weiboMessage.textObject = textObject;
        WebpageObject mediaObject = new WebpageObject();
        // The web page object needs an identifier, so a fresh GUID is generated for each share.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://share.events.example:9595/app/front/activityAct.htm?operate=activityDetailsdT&activityId=" + id;
        mediaObject.defaultText = "";
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // A millisecond timestamp identifies this request, the same way buildTransaction does for
        // WeChat.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // With the Weibo app installed, the request is handed to it directly. Otherwise the SDK
        // runs its own share flow with the stored access token, or with an empty token when none
        // is saved.
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.sendRequest(this, request);
        } else {
            // The auth info carries the app key, the redirect URL and the permission scopes the
            // SDK requests if it has to log the user in.
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

                @Override
                public void onWeiboException(WeiboException arg0) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    // A token obtained during this flow is saved, so a later share without the app
                    // can reuse it through readAccessToken.
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }


    /**
     * Toggles the like. It posts praiseActivity, or celPraiseActivity when hasZan is set, and on
     * code "1" it flips hasZan, moves praiseCount by one and swaps the icon. zanLoading blocks
     * further taps until the response arrives.
     */
    class Zan extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the request starts, so a second tap is ignored.
            zanLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            if (hasZan) {
                map.put("operate", "celPraiseActivity");

            } else {
                map.put("operate", "praiseActivity");
            }
            map.put("activityId", id + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before the result is checked, so a failed request still allows a retry.
            zanLoading = false;
            String result = Util.hasResult(s);
            // Util.hasResult classifies the raw response: "0" is reported as a timeout and "1" as
            // a service error, and anything else is parsed as JSON.
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(s);

                    // Example: with praiseCount 10 and hasZan false, a code "1" reply sets hasZan
                    // true, shows 11 and switches to the filled icon. Other codes leave the state
                    // unchanged and show no message.
                    if (object.getString("code").equals("1")) {
                        if (hasZan) {
                            hasZan = false;
                            praiseCount--;
                            zanText.setText(praiseCount + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan1);
                            // Drawables passed to setCompoundDrawables need explicit bounds,
                            // otherwise they are drawn with zero size.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            zanText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            hasZan = true;
                            praiseCount++;
                            zanText.setText(praiseCount + "");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            zanText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts joinActivity for the logged-in user. On code "1" it shows AddEventDialog, whose button
     * closes this activity; other codes show the server's msg.
     */
    class AddEvent extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            addLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "joinActivity");
            map.put("activityId", id + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Cleared first, so the join dialog can be opened again after any outcome.
            addLoading = false;
            String s = Util.hasResult(result);
            if (s.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (s.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    // A disabled account is reported through isDisabled "yes" with its own msg,
                    // and that case returns before the code check.
                    if (object.has("isDisabled")) {
                        if (object.getString("isDisabled").equals("yes")) {
                            Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (object.getString("code").equals("1")) {
                        AddEventDialog addEventDialog = new AddEventDialog(EventDetailActivity.this, new AddEventDialog.ButtonListener() {


                            @Override
                            public void button() {
                                // Finishing returns the user to the previous screen once the join
                                // is confirmed.
                                EventDetailActivity.this.finish();
                            }
                        });
                        addEventDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        addEventDialog.show();
                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Follows the same toggle pattern as Zan, for collecting. collectionActivity or celColActivity
     * is chosen by hasCollect, and on success the label switches between the collect and
     * cancel-collect texts with matching icons. There is no count to update.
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
            if (hasCollect) {
                map.put("operate", "celColActivity");

            } else {
                map.put("operate", "collectionActivity");
            }
            map.put("activityId", id + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Cleared before the result is checked, so the button works again even after a timeout
            // or service error.
            collectLoading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject object = new JSONObject(s);

                    // Only code "1" flips hasCollect; any other reply leaves the label and icon as
                    // they were.
                    if (object.getString("code").equals("1")) {
                        if (hasCollect) {
                            hasCollect = false;
                            collectText.setText("收藏");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect1);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            hasCollect = true;
                            collectText.setText("取消收藏");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(drawable, null, null, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like count shown in zanText. GetData seeds it from praiseTotal, and each successful Zan
     * changes it by one.
     */
    private int praiseCount;

    /**
     * Loads the activity details. The user's like, collect and join state is included only when
     * someone is logged in, because loginName is sent only then.
     */
    class GetData extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "activityDetails");
            map.put("activityId", id + "");
            if (Util.hasLogin()) {
                map.put("loginName", DemoApplication.getInstance().getUserName());
            }
            return HttpUtil.getResult(HttpUtil.Url + "activityAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);

            // Classification "0" shows the offline layout and "1" the exception layout, and the
            // retry click set in onCreate stays available in both.
            if (s.equals("0")) {
                box.showInternetOffLayout();

            } else if (s.equals("1")) {
                box.showExceptionLayout();
            } else {
                // Overlays are hidden before parsing, so a JSON error or a code other than "1"
                // leaves the content area visible with whatever it already held.
                box.hideAll();
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("zwm", result);
                    if (object.getString("code").equals("1")) {
                        Gson gson = new Gson();
                        // Gson maps the whole response onto EventDetail, and the nested activity
                        // and user info objects are read from it below.
                        detail = gson.fromJson(object.toString(), EventDetail.class);
                        Uri uri = Uri.parse(detail.getAdminImg());
                        iconImg.setImageURI(uri);
                        title.setText(detail.getActivityInfo().getTitle());
                        // The event image is set only when a path is present, whereas the
                        // organiser image for iconImg is parsed unconditionally.
                        if (detail.getActivityInfo().getImgPath() != null) {
                            uri = Uri.parse(detail.getActivityInfo().getImgPath());
                            icon.setImageURI(uri);
                        }
                        address.setText("地址：" + detail.getActivityInfo().getActivityAddress() + "\n" + "报名时间：" + detail.getActivityInfo().getEnrollBeginTimeApp() + "--" + detail.getActivityInfo().getEnrollEndTimeApp() + "\n" + "活动时间：" + detail.getActivityInfo().getActivityTime());
                        // Like and collect taps are enabled only after a successful load. The
                        // flags come from the server, and any value other than "no" counts as yes.
                        zanLoading = false;
                        collectLoading = false;
                        hasZan = !detail.getUserPraiseInfo().getIsPraise().equals("no");
                        hasCollect = !detail.getUserPraiseInfo().getIsCollection().equals("no");
                        if (hasZan) {
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            zanText.setCompoundDrawables(drawable, null, null, null);
                        }
                        if (hasCollect) {
                            collectText.setText("取消收藏");
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectText.setCompoundDrawables(drawable, null, null, null);
                        }

                        zanText.setText(detail.getActivityInfo().getPraiseTotal() + "");
                        praiseCount = detail.getActivityInfo().getPraiseTotal();

                        // These three checks run in order and each overwrites the button text, so
                        // the last true one wins. Example: an ended event the user already joined
                        // shows the joined label. Any of the three states disables the join
                        // button.
                        if (!detail.getUserPraiseInfo().getIsEnd().equals("no")) {
                            add.setBackgroundResource(R.drawable.shape_no_event);
                            add.setClickable(false);
                            add.setText("已结束");
                        }
                        if (!detail.getUserPraiseInfo().getIsFull().equals("no")) {
                            add.setBackgroundResource(R.drawable.shape_no_event);
                            add.setClickable(false);
                            add.setText("人数已满");
                        }

                        if (!detail.getUserPraiseInfo().getIsJoin().equals("no")) {
                            add.setBackgroundResource(R.drawable.shape_no_event);
                            add.setClickable(false);
                            add.setText("已报名");
                        }

                        personNum.setText(detail.getActivityInfo().getCurrentCounts() + "");
                        // Avatars fill at most five grid cells. With more than four users, the
                        // first four are shown plus a more icon; with four or fewer, all of them
                        // are shown. Example: seven users give four avatars and the more icon.
                        if (detail.getUserImages() != null && detail.getUserImages().size() > 0) {
                            if (detail.getUserImages().size() > 4) {
                                data.add(Uri.parse(detail.getUserImages().get(0)));
                                data.add(Uri.parse(detail.getUserImages().get(1)));
                                data.add(Uri.parse(detail.getUserImages().get(2)));
                                data.add(Uri.parse(detail.getUserImages().get(3)));
                                Uri fileUri = Uri.parse("res://" + getPackageName() + "/" + R.mipmap.ic_more);
                                data.add(fileUri);
                            } else if (detail.getUserImages().size() == 4) {
                                data.add(Uri.parse(detail.getUserImages().get(0)));
                                data.add(Uri.parse(detail.getUserImages().get(1)));
                                data.add(Uri.parse(detail.getUserImages().get(2)));
                                data.add(Uri.parse(detail.getUserImages().get(3)));
                            } else {
                                for (int i = 0; i < detail.getUserImages().size(); i++) {
                                    data.add(Uri.parse(detail.getUserImages().get(i)));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                        // Read after the views are filled. If the key is absent, the JSONException
                        // is caught and the field keeps its previous value.
                        referraledCode = object.getString("referralCode");

                    } else {
                        Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Keeps navigation inside this WebView: each link is loaded here, and returning true tells the
     * WebView the URL has been handled.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
