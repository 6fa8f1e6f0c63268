/*
 * Shows one article in a detail screen and lets the user collect it, like it, open its comments or
 * share it to WeChat, QQ, Qzone or Weibo. Intent extras pick the mode: with iszixun 3 only an
 * article id comes in, so GetDetailForId fetches the article first and loadData then fills the
 * views and starts GetData; in every other mode the ReadHeart comes as a parcelled extra,
 * findViews fills the views at once and GetData runs straight from onCreate. GetData brings the
 * user's collect and like state and referral code, which Collect, Zan and the share methods later
 * read. The loading, collectLoading and zanLoading flags are set and cleared on the main thread by
 * the AsyncTasks and keep a tap from starting a request while a related one is running.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.ReadHeart;
import com.landevel.zhixin.util.AccessTokenKeeper;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * Implements IWeiboHandler.Response so the Weibo SDK can hand share results back to onResponse,
 * and View.OnClickListener for the toolbar share icon and the three action bars.
 */
public class ReadHeartDetailActivity extends MyBaseActivity implements View.OnClickListener, IWeiboHandler.Response {

    /**
     * Header, web page and action bar views, all bound in findViews; comment, collect and zan are
     * the tappable bars.
     */
    private TextView titleName;
    private ImageView other;
    private TextView title;
    private SimpleDraweeView icon;
    private WebView webView;
    private RelativeLayout comment;
    private TextView shareText;
    private RelativeLayout collect;
    private TextView collectText;
    private RelativeLayout zan;
    private TextView zanText;
    private SimpleDraweeView iconImg;
    private TextView time;
    private TextView unreadCount;

    /**
     * The article shown; comes from the "readHeart" extra, or is built by GetDetailForId when
     * iszixun is 3, and stays null until then.
     */
    private ReadHeart readHeart;
    /**
     * Mode from the "iszixun" extra, default 0: 3 means fetch by id, 0 and 1 pick their own screen
     * titles, and any other value gets the third title.
     */
    private int iszixun;
    /**
     * Article id from the "id" extra, read only by GetDetailForId.
     */
    private int id;

    /**
     * Share clients for WeChat, QQ and Weibo, all created in onCreate before any share button can
     * be tapped.
     */
    private IWXAPI weixin_api;
    public Tencent mTencent;
    private IWeiboShareAPI mWeiboShareAPI = null;

    /**
     * Value of the "tag" extra; 1 makes leaving this screen also bring MainActivity back to the
     * top.
     */
    private int tag = 0;

    /**
     * Toolbar back action: after the base class handles the view, a tag of 1 starts MainActivity
     * with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing MainActivity in
     * the task, then this screen finishes.
     */
    @Override
    public void back(View view) {
        super.back(view);
        if (tag == 1) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Same exit path as back for the system back key, so both ways out honour the tag extra.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_heart_detail);

        // All four extras are read before anything else because the mode in iszixun decides which
        // loader runs and what findViews fills in.
        readHeart = getIntent().getParcelableExtra("readHeart");
        iszixun = getIntent().getIntExtra("iszixun", 0);
        id = getIntent().getIntExtra("id", 0);
        tag = getIntent().getIntExtra("tag", 0);

        // Registering with WeChat and Weibo here, ahead of any click, means weixinShare and
        // shareToWeibo can send without further setup.
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        weixin_api.registerApp("YOUR_WEIXIN_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",this);
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // A non-null saved state means the activity is being recreated; the launching intent is
        // then passed to the Weibo SDK so a share result it carries reaches onResponse, while
        // onNewIntent covers a reused instance.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        // The loader starts before findViews runs, yet the views are ready in time: onPostExecute
        // is posted to the main thread and cannot run until onCreate has returned.
        if (iszixun == 3) {
            GetDetailForId gd = new GetDetailForId();
            gd.execute();
        } else {
            GetData gd = new GetData();
            gd.execute();
        }

        findViews();
    }

    /**
     * Binds the views, sets the screen title from iszixun, and, outside mode 3, fills the header
     * and loads the article page from the parcelled ReadHeart; in mode 3 that part waits for
     * loadData.
     */
    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        other = (ImageView) findViewById(R.id.other);

        // Title choice example: iszixun 1 gives the second title, while 2 or any other value
        // outside 0, 1 and 3 falls through to the third.
        if (iszixun == 0 || iszixun == 3)
            titleName.setText("趣美文");
        else if (iszixun == 1)
            titleName.setText("趣动态");
        else
            titleName.setText("去资讯");
        other.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title);
        icon = (SimpleDraweeView) findViewById(R.id.icon);
        iconImg = (SimpleDraweeView) findViewById(R.id.iconImg);
        webView = (WebView) findViewById(R.id.webView);
        comment = (RelativeLayout) findViewById(R.id.comment);
        shareText = (TextView) findViewById(R.id.shareText);
        collect = (RelativeLayout) findViewById(R.id.collect);
        collectText = (TextView) findViewById(R.id.collectText);
        zan = (RelativeLayout) findViewById(R.id.zan);
        zanText = (TextView) findViewById(R.id.zanText);

        comment.setOnClickListener(this);
        collect.setOnClickListener(this);
        zan.setOnClickListener(this);

        // In mode 3 readHeart is still null here, so the same setup is repeated in loadData once
        // the fetch succeeds.
        if (iszixun != 3) {
            // praiseCount seeds the counter that Zan moves up or down, so it must match the number
            // shown in zanText.
            praiseCount = readHeart.getPraiseCount();
            zanText.setText(readHeart.getPraiseCount() + "");
            title.setText(readHeart.getArticleTitle());
            Uri uri = Uri.parse(readHeart.getImgPath());
            icon.setImageURI(uri);
            if (readHeart.getHeadImg() != null) {
                Uri uri1 = Uri.parse(readHeart.getHeadImg());
                iconImg.setImageURI(uri1);
            }
            webView.getSettings().setJavaScriptEnabled(true);// 可用JS
            /*---------------- 支援手動縮放 -----------------*/
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // 當webView的寬度設定在某範圍內時，支援螢幕縮放的設定
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings()
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            // The page body comes from the server's article detail page keyed by the article id;
            // the parcelled data only supplies the header fields.
            webView.loadUrl(HttpUtil.Url + "articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId());
            // Installed right after loadUrl and before any link can be tapped, so every followed
            // link stays inside this WebView.
            webView.setWebViewClient(new MyWebViewClient());
        }
    }

    /**
     * Called when this instance is reused for a new intent, such as the Weibo app returning a
     * share result; forwarding it lets the SDK call onResponse.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Turns the Weibo share result into a toast for success, cancel or failure; a null response or
     * any other error code shows nothing.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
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
     * Dispatches taps: collect and like need a login and no request already running, comment opens
     * the comment list for the article, and the share icon opens a dialog whose five buttons map
     * to the share methods below.
     */
    @Override
    public void onClick(View v) {
        // With iszixun 3 there is no article to act on (readHeart is null) until GetDetailForId
        // has loaded it.
        switch (v.getId()) {
            case R.id.collect:
                if (!Util.hasLogin())
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                else {
                    // Because the detail loader set loading in onPreExecute during onCreate, a
                    // false value here means it has finished, so hasCollect already holds the
                    // server's state when Collect picks its operation.
                    if (!collectLoading && !loading && readHeart != null) {
                        Collect collect = new Collect();
                        collect.execute();
                    }
                }
                break;
            case R.id.zan:
                if (!Util.hasLogin())
                    Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
                else {
                    // Once hasZan is true, whether from GetData or a successful Zan, taps on the
                    // like bar only show a toast and start no request.
                    if (hasZan)
                        Toast.makeText(getApplicationContext(), "您已经赞过了", Toast.LENGTH_SHORT).show();
                    else if (!zanLoading && !loading && readHeart != null) {
                        Zan zan = new Zan();
                        zan.execute();
                    }
                }
                break;
            case R.id.comment:
                if (readHeart == null) break;
                Intent intent = new Intent(this, ReadHeartCommentActivity.class);
                // The comment screen receives the article id as a string under "articleId".
                intent.putExtra("articleId", (readHeart.getId() + ""));
                startActivity(intent);
                break;
            case R.id.other:
                if (readHeart == null) break;
                // shareWeixin sends to a WeChat chat and shareFriend to the WeChat timeline;
                // shareQQ goes to a QQ chat and shareSpace to Qzone.
                final ShareDialog shareDialog = new ShareDialog(this, "文章分享", new ShareDialog.ButtonListener() {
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
                // The title feature is requested before show() because a window feature can only
                // be requested before the dialog's content is created.
                shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shareDialog.show();
                break;
        }
    }

    /**
     * Sends the article as a WeChat web page: flag true targets the timeline scene, false a single
     * chat, and the app launcher icon goes along as the thumbnail.
     */
    private void weixinShare(boolean flag) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.sample-site.example:9595/smartHeart/front/articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId();
        String titleText = readHeart.getArticleTitle();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = titleText;
        // The referral code is added only for logged-in users, since GetData's referral code
        // belongs to the logged-in user, and only once GetData has brought it.
        if (Util.hasLogin() && referraledCode != null)
            msg.description = "推荐码:" + referraledCode;
        // The launcher icon is decoded fresh on each share and turned by Bitmap2Bytes into PNG
        // bytes for thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        msg.thumbData = Bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // With type "article" and a clock reading of 12345 ms the transaction becomes
        // "article12345".
        req.transaction = buildTransaction("article");
        req.message = msg;
        req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        weixin_api.sendReq(req);
    }

    /**
     * Returns type followed by the current epoch milliseconds, or just the milliseconds when type
     * is null, so two shares within the same millisecond get the same value.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses the bitmap to PNG in memory; PNG is lossless, so the quality argument of 100 does
     * not change the output.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    //QQ好友或QQ空间分享
    private void doShareToQQ(boolean flag) {
        // flag true shares to a QQ chat with imageUrl as a single string; false shares to Qzone,
        // which takes imageUrl as a string list. Both link to the same article page and add the
        // referral code as summary under the same rule as weixinShare.
        final Bundle params = new Bundle();
        String titleText = readHeart.getArticleTitle();
        if (flag) {
            params.putString("targetUrl", "http://share.sample-site.example:9595/smartHeart/front/articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId());
            params.putString("imageUrl", "http://img.sample-site.example:9595/smartHeart/images/logo.png");
            params.putString("title", titleText);
            if (Util.hasLogin() && referraledCode != null)
                params.putString("summary", "推荐码:" + referraledCode);
            mTencent.shareToQQ(this, params, qqShareListener);
        }
        else {
            params.putString("targetUrl", "http://share.sample-site.example:9595/smartHeart/front/articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId());
            ArrayList<String> images = new ArrayList<String>();
            images.add("http://img.sample-site.example:9595/smartHeart/images/logo.png");
            params.putStringArrayList("imageUrl", images);
            params.putString("title", titleText);
            if (Util.hasLogin() && referraledCode != null)
                params.putString("summary", "推荐码:" + referraledCode);
            mTencent.shareToQzone(this, params, qqShareListener);
        }
    }

    /**
     * Share callbacks for both QQ targets; none of them acts on the outcome, and onComplete casts
     * the response to JSONObject before passing it to an empty handler.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject)response);
        }
        protected void doComplete(JSONObject values) {
        }
        @Override
        public void onError(UiError e) {
        }
    };

    /**
     * Posts the article title, plus the referral code on a new line when known, together with a
     * web page object that links to the article and carries the launcher icon as its thumbnail.
     */
    private void shareToWeibo() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // info stays empty for guests or before GetData has set referraledCode, so the text is
        // then the title alone.
        String info = "";
        if (Util.hasLogin() && referraledCode != null)
            info = "\n推荐码:" + referraledCode;
        textObject.text = readHeart.getArticleTitle() + info;
        weiboMessage.textObject = textObject;

        WebpageObject mediaObject = new WebpageObject();
        // identify gets a freshly generated id for each share.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "";

        // 设置缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://share.sample-site.example:9595/smartHeart/front/articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId();
        mediaObject.defaultText = "";
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        // With the Weibo app installed the request goes to it directly; otherwise the SDK is given
        // auth settings and any stored access token so it can share without the app.
        if (mWeiboShareAPI.isWeiboAppInstalled())
            mWeiboShareAPI.sendRequest(this, request);
        else {

            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com", "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write");
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            // Without a stored token the empty string is passed, and a successful authorisation in
            // onComplete stores the new token for the next share.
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
     * Finishes mode 3 once GetDetailForId has built readHeart: starts GetData for the collect,
     * like and referral state, then fills the header and web page the same way findViews does for
     * the other modes.
     */
    private void loadData() {
        // GetData's doInBackground reads readHeart, which is already set when this runs.
        GetData gd = new GetData();
        gd.execute();
        praiseCount = readHeart.getPraiseCount();
        zanText.setText(readHeart.getPraiseCount() + "");
        title.setText(readHeart.getArticleTitle());
        Uri uri = Uri.parse(readHeart.getImgPath());
        icon.setImageURI(uri);
        if (readHeart.getHeadImg() != null) {
            Uri uri1 = Uri.parse(readHeart.getHeadImg());
            iconImg.setImageURI(uri1);
        }
        webView.getSettings().setJavaScriptEnabled(true);// 可用JS
            /*---------------- 支援手動縮放 -----------------*/
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // 當webView的寬度設定在某範圍內時，支援螢幕縮放的設定
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings()
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(HttpUtil.Url + "articleAct.htm?operate=articleDetailsd&articleId=" + readHeart.getId());
        webView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Keeps navigation inside the screen: every link URL is loaded into the same WebView, and
     * returning true tells the WebView the click was handled.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Shown like count, seeded from readHeart and moved by one on each successful Zan: 12 becomes
     * 13 after a like.
     */
    private int praiseCount;
    /**
     * zanLoading and collectLoading are true while a Zan or Collect request runs, blocking
     * repeated taps on that bar.
     */
    private boolean zanLoading = false;
    /**
     * hasZan and hasCollect hold the user's current like and collect state, first from GetData and
     * then flipped by successful Zan and Collect responses; they also decide which operation those
     * tasks send.
     */
    private boolean hasZan = false;
    private boolean collectLoading = false;
    private boolean hasCollect = false;
    /**
     * True while the article detail request from GetDetailForId or GetData runs.
     */
    private boolean loading = false;
    /**
     * Referral code from GetData, added to every share text when the user is logged in.
     */
    private String referraledCode;

    /**
     * Fetches the article by the id extra with the articleDetailsT operation and, on a code of
     * "1", builds readHeart from the articleBeanIs object and calls loadData.
     */
    class GetDetailForId extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "articleDetailsT");
            map.put("articleId", id + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            // Util.hasResult's "0" and "1" outcomes get the timeout and service-error toasts;
            // anything else is parsed as JSON.
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("articleBeanIs");
                        readHeart = new ReadHeart();
                        // id and praiseCount are read as strings and parsed with Integer.valueOf.
                        readHeart.setId(Integer.valueOf(object.getString("id")));
                        readHeart.setHeadImg(object.getString("headImg"));
                        readHeart.setArticleTitle(object.getString("articleTitle"));
                        readHeart.setPraiseCount(Integer.valueOf(object.getString("praiseCount")));
                        readHeart.setImgPath(object.getString("picPath"));
                        // Any other code, or a JSON error, leaves readHeart null, so the comment,
                        // share, collect and like taps stay inactive.
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks for the same article detail with the login name, to learn whether this user has
     * collected and liked it and to get the referral code; the article fields themselves are not
     * reread.
     */
    class GetData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(String... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "articleDetailsT");
            map.put("articleId", readHeart.getId() + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("1")) {
                        JSONObject object = jsonObject.getJSONObject("articleBeanIs");
                        // Only "yes" changes the icons and flags; any other value leaves them as
                        // they are.
                        if (object.getString("isColletion").equals("yes")) {
                            collectText.setText("取消收藏");
                            Drawable collectDrawable = getResources().getDrawable(R.mipmap.ic_collect);
                            collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
                            collectText.setCompoundDrawables(collectDrawable, null, null, null);
                            hasCollect = true;
                        }
                        if (object.getString("isPraise").equals("yes")) {
                            Drawable zanDrawable = getResources().getDrawable(R.mipmap.ic_zan);
                            zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
                            zanText.setCompoundDrawables(zanDrawable, null, null, null);
                            hasZan = true;
                        }
                        // Until this succeeds, referraledCode is null, and shares leave the
                        // referral code out.
                        referraledCode = object.getString("referraledCode");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Toggles the collect state on the server: the operation is a cancel when hasCollect is true
     * and a collect otherwise, and a code of "1" flips hasCollect along with its label and icon.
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
            if (hasCollect)
                map.put("operate", "celCollectionArticle");
            else
                map.put("operate", "collectionArticle");
            map.put("articleId", readHeart.getId() + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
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
                    // An "isDisabled" of "yes" is checked before the code; it shows the server's
                    // msg and leaves the collect state alone.
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes"))
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    else {
                        if (jsonObject.getString("code").equals("1")) {
                            if (hasCollect) {
                                hasCollect = false;
                                collectText.setText("收藏");
                                Drawable collectDrawable = getResources().getDrawable(R.mipmap.ic_collect1);
                                collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
                                collectText.setCompoundDrawables(collectDrawable, null, null, null);
                            } else {
                                hasCollect = true;
                                collectText.setText("取消收藏");
                                Drawable collectDrawable = getResources().getDrawable(R.mipmap.ic_collect);
                                collectDrawable.setBounds(0, 0, collectDrawable.getMinimumWidth(), collectDrawable.getMinimumHeight());
                                collectText.setCompoundDrawables(collectDrawable, null, null, null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same toggle pattern for likes, with the added step of moving praiseCount by one so the shown
     * count follows without refetching.
     */
    class Zan extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            zanLoading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            if (hasZan)
                map.put("operate", "celPraiseArticle");
            else
                map.put("operate", "praiseArticle");
            map.put("articleId", readHeart.getId() + "");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "articleAct.htm?", map);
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
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes"))
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    else {
                        if (jsonObject.getString("code").equals("1")) {
                            // hasZan still holds the value the request was built from, since
                            // zanLoading kept any other Zan from running in between, so this
                            // branch matches the operation sent.
                            if (hasZan) {
                                hasZan = false;
                                praiseCount--;
                                zanText.setText(praiseCount + "");
                                Drawable zanDrawable = getResources().getDrawable(R.mipmap.ic_zan1);
                                zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
                                zanText.setCompoundDrawables(zanDrawable, null, null, null);
                            } else {
                                hasZan = true;
                                praiseCount++;
                                zanText.setText(praiseCount + "");
                                Drawable zanDrawable = getResources().getDrawable(R.mipmap.ic_zan);
                                zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
                                zanText.setCompoundDrawables(zanDrawable, null, null, null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
