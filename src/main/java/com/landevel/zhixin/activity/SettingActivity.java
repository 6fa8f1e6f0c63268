/*
 * Runs the settings screen: it shows the cached nickname, avatar and app version, and turns each
 * row tap into a flow such as login or logout, sharing to WeChat, QQ, Qzone or Weibo, changing the
 * avatar, editing the nickname or password, or checking whether the user has joined. The request
 * codes link each startActivityForResult call to its branch in onActivityResult: 0 is login, 1 is
 * the gallery, 2 is the camera, 3 is the crop, 100 is the password and 200 is the nickname. The
 * avatar flow goes through the camera or gallery, then startPhotoZoom, then uploadPic. The
 * DemoApplication singleton holds the user name, nickname and head image, and every flow reads and
 * writes it. The cameraFile field carries the photo path from selectPicFromCamera to
 * onActivityResult.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.AccessTokenKeeper;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.ChoosePhotoDialog;
import com.landevel.zhixin.view.dialog.JoinUsDialog;
import com.landevel.zhixin.view.dialog.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.DemoHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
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
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response because onCreate and onNewIntent pass this activity to
 * handleWeiboResponse, so a result from the Weibo client arrives at onResponse.
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener, IWeiboHandler.Response{

    private TextView titleName;
    private RelativeLayout introduce;
    private RelativeLayout relativePassword;
    private RelativeLayout share;

    private RelativeLayout update;
    private TextView versionText;

    private TextView txtNick;
    private RelativeLayout relativeNick;
    private RelativeLayout relativeJoinUs;
    private RelativeLayout relativeIcon;
    private SimpleDraweeView simpleDraweeView;
    private TextView button;
    //微博分享
    private IWeiboShareAPI mWeiboShareAPI = null;
    // QQ 开放平台
    public Tencent mTencent;
    /**
     * Progress dialog for IsJoinTask, created on first use and then reused by later taps.
     */
    private ProgressDialog dialog;
    /**
     * Replaced by a new dialog each time the server reports the user has not joined.
     */
    private JoinUsDialog joinUsDialog;
    private IWXAPI weixin_api;
    /**
     * Read once in findViews from the "referralCode" extra and added to every share text only
     * while logged in; it stays null when the extra is absent.
     */
    private String referraledCode;
    /** 上传dialog */
    private ProgressDialog upLoadDialog;


    /**
     * Creates and registers the WeChat, QQ and Weibo objects before findViews, so the share
     * handlers always find them ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        weixin_api.registerApp("YOUR_WECHAT_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

        // 创建微博分享对象
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(SettingActivity.this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博
        mWeiboShareAPI.registerApp();

        // Activity 被重新初始化时，接收微博客户端返回的数据
        if (savedInstanceState != null) {
            // When the activity is recreated, the intent that started it may still hold a pending
            // Weibo result, so it is handed to onResponse here.
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        findViews();
    }

    /**
     * Binds the views and listeners, then fills the nickname and avatar from the values cached in
     * DemoApplication only when logged in; onResume later refreshes them from the server.
     */
    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText(R.string.setting);
        referraledCode=getIntent().getStringExtra("referralCode");
        introduce = (RelativeLayout) findViewById(R.id.introduce);
        introduce.setOnClickListener(this);
        relativePassword = (RelativeLayout) findViewById(R.id.relative_modyPassword);
        relativeNick=(RelativeLayout) findViewById(R.id.relative_modyNick);
        relativeJoinUs=(RelativeLayout) findViewById(R.id.relative_joinUs);
        relativeIcon=(RelativeLayout) findViewById(R.id.relative_icon);
        simpleDraweeView=(SimpleDraweeView)findViewById(R.id.portrait);
        txtNick=(TextView) findViewById(R.id.txtNick);
        update = (RelativeLayout) findViewById(R.id.update);
        versionText = (TextView) findViewById(R.id.versionText);
        share = (RelativeLayout) findViewById(R.id.share);
        relativeNick.setOnClickListener(this);
        relativePassword.setOnClickListener(this);
        relativeJoinUs.setOnClickListener(this);
        relativeIcon.setOnClickListener(this);
        update.setOnClickListener(this);
        share.setOnClickListener(this);

        if(Util.hasLogin()){
            // An empty cached nickname shows a placeholder text instead of a blank label.
            if(!TextUtils.isEmpty(DemoApplication.getInstance().getNickName())){
                txtNick.setText(DemoApplication.getInstance().getNickName());
            }else{
                txtNick.setText("暂无昵称");
            }
            if(!TextUtils.isEmpty(DemoApplication.getInstance().getHeadImg())){
                Uri uri = Uri.parse(DemoApplication.getInstance().getHeadImg());
                simpleDraweeView.setImageURI(uri);
            }
        }
        // getVersion returns either the package version name or a failure message, so this label
        // is never left empty.
        versionText.setText("当前版本:" + getVersion());
        button=(TextView)findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    /**
     * Runs each time the screen comes back, including after LoginActivity closes, so the button
     * label follows the current login state.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(Util.hasLogin()){
            button.setText("退出登录");
            // A new task is made on every resume because an AsyncTask instance can run only once.
            GetData gd=new GetData();
            gd.execute();
        }else{
            button.setText("登录");
        }
    }
    /**
     * The Weibo client returns to this activity with a new intent, which has to be passed to the
     * SDK for onResponse to fire.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从微博分享返回当前应用时，接收微博客户端返回的数据
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Only the success, cancel and failure codes show a toast; a null response or any other code
     * is ignored.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        if (baseResp!= null) {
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
     * Most rows need a login: when logged out they open LoginActivity with request code 0, and
     * onActivityResult refreshes the profile when it returns data.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button:
                if(Util.hasLogin()){
                    // Removes the push alias keyed by the user name so this device stops getting
                    // pushes for that user; any exception is only printed, so logout goes on.
                    PushAgent mPushAgent = PushAgent.getInstance(this);
                    try {
                        mPushAgent.deleteAlias(DemoApplication.getInstance().getUserName(),DemoApplication.getInstance().getUserName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Puts back the packaged default avatar before the session is cleared.
                    Uri uri2 = Uri.parse("res://" + getPackageName() + "/2130903078");
                    simpleDraweeView.setImageURI(uri2);
                    // Session data is cleared first, then the "logout_HX" broadcast tells other
                    // components, then logout() starts the chat SDK logout; finish closes the
                    // screen without waiting for that callback.
                    DemoApplication.getInstance().clear();
                    Intent intent=new Intent();
                    intent.setAction("logout_HX");
                    sendBroadcast(intent);
                    txtNick.setText("");
                    button.setText(R.string.login);
                    MobclickAgent.onProfileSignOff();
                    logout();
                    finish();
                }else{
                    Intent i=new Intent(this,LoginActivity.class);
                    startActivityForResult(i, 0);
                }
                break;
            case R.id.share:
                // Maps the dialog buttons: the WeChat button shares to a chat session (false) and
                // the friends button to the timeline (true); the QQ button uses doShareToQQ(true)
                // and the space button shares to Qzone (false).
                ShareDialog shareDialog = new ShareDialog(this, "软件分享", new ShareDialog.ButtonListener() {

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
                shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shareDialog.show();
                break;
            case R.id.relative_icon:
                // Changing the avatar needs a login because uploadPic sends the user name as
                // loginName.
                if (Util.hasLogin()) {
                    ChoosePhotoDialog dialog = new ChoosePhotoDialog(this, new ChoosePhotoDialog.ChooseListener() {

                        @Override
                        public void chooseGallery() {
                            selectPicFromLocal();
                        }

                        @Override
                        public void chooseCamera() {
                            selectPicFromCamera();
                        }
                    });
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                } else {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.relative_modyPassword:
                // The "from" extra tells ModifyInfoActivity what to edit: 1 for the password and 2
                // for the nickname. Request 100 has no branch in onActivityResult, so nothing
                // refreshes afterwards.
                if(Util.hasLogin()){
                    Intent intent =new Intent(SettingActivity.this,ModifyInfoActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 100);
                }else{
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.relative_modyNick:
                if(Util.hasLogin()){
                    Intent intent2=new Intent(SettingActivity.this,ModifyInfoActivity.class);
                    intent2.putExtra("from", 2);
                    // Request code 200 makes onActivityResult reload the nickname label from
                    // DemoApplication.
                    startActivityForResult(intent2,200);
                }else{
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivityForResult(intent,0);
                }
                break;
            case R.id.update:
                // Opens the store page in a browser; no version comparison is done here.
                Uri uri=Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.landevel.zhixin");
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;
            case R.id.introduce:
                Intent intentHelp=new Intent(SettingActivity.this,IntroduceActivity.class);
                startActivity(intentHelp);
                break;
            case R.id.relative_joinUs:
                // A server check runs before any dialog appears, because IsJoinTask decides
                // between the join dialog and a message.
                if(Util.hasLogin()){
                    new IsJoinTask().execute();
                }else{
                    Intent intentJoin=new Intent(SettingActivity.this,LoginActivity.class);
                    startActivityForResult(intentJoin,0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shares a web page link with the app logo as its thumbnail; flag true posts to the timeline
     * and false sends to a chat session. The description holds the referral code only while logged
     * in.
     */
    private void weixinShare(boolean flag) {
        String url = "http://app.example:9595/smartHeart/front/personInfoAct.htm?operate=QR";
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        String title="趣心里";
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        if (Util.hasLogin()) {
            msg.description = "推荐码:" + referraledCode;
        }
        // The logo is turned into PNG bytes by Bitmap2Bytes to become the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(SettingActivity.this.getResources(), R.drawable.app_logo);

        msg.thumbData = Bitmap2Bytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("software");
        req.message = msg;
        req.scene = flag ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        weixin_api.sendReq(req);
    }

    /**
     * Builds a request transaction id from the type and the current time in milliseconds; for
     * example, "software" at 123 ms gives "software123", and a null type gives just "123".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Writes the bitmap as PNG into memory and returns the bytes; PNG is lossless, so the quality
     * value of 100 has no effect.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }


    /**
     * Passed to both shareToQQ and shareToQzone; none of its callbacks changes the screen or shows
     * a message.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {

        }
        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }
        protected void doComplete(JSONObject values) {

        }
        @Override
        public void onError(UiError e) {

        }
    };

    /**
     * qqOrSpace true shares to a QQ chat, which takes one image URL as a string; false shares to
     * Qzone, which takes the image URLs as a list. Both branches use the QzoneShare key constants.
     */
    private void doShareToQQ(boolean qqOrSpace) {
        final Bundle params = new Bundle();
        String url = "http://app.example:9595/smartHeart/front/personInfoAct.htm?operate=QR";
        String title="趣心里";
        if (qqOrSpace) {
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, "http://app.example:9595/smartHeart/images/logo.png");
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            if (Util.hasLogin()) {
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "推荐码:" + referraledCode);
            }
            mTencent.shareToQQ(this, params, qqShareListener);
        } else {
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add("http://app.example:9595/smartHeart/images/logo.png");
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
            if (Util.hasLogin()) {
                params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, "推荐码:" + referraledCode);
            }
            mTencent.shareToQzone(this, params, qqShareListener);
        }


    }

    /**
     * Sends a text object with the referral code plus a web page object with the launcher icon as
     * its thumbnail. When the Weibo client is installed the request goes straight to it; otherwise
     * the SDK authorizes with AuthInfo and the stored token.
     */
    private void shareToWeibo() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        //文字消息体
        TextObject textObject = new TextObject();
        String info="";
        if(Util.hasLogin()){
            info="\n推荐码:"+referraledCode;
        }
        textObject.text = "趣心里"+info;
        weiboMessage.textObject = textObject;
        //网页消息体
        WebpageObject mediaObject = new WebpageObject();
        // The web object needs a unique identifier, so a fresh GUID is made for each share.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "";
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // 设置缩略图
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = "http://app.example:9595/smartHeart/front/personInfoAct.htm?operate=QR";
        mediaObject.defaultText = "";
        weiboMessage.mediaObject = mediaObject;
        //消息发送请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, the same way
        // buildTransaction does for WeChat.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        AuthInfo authInfo=null;
        if (mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.sendRequest(SettingActivity.this, request);
        } else {
            authInfo= new AuthInfo(SettingActivity.this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // With no stored token an empty string is passed, and the SDK then handles
            // authorization through the auth listener.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            mWeiboShareAPI.sendRequest(SettingActivity.this, request,authInfo,token,new WeiboAuthListener() {

                @Override
                public void onWeiboException( WeiboException arg0 ) {
                }

                @Override
                public void onComplete( Bundle bundle ) {
                    // The token from a completed authorization is saved so the next share without
                    // the client can reuse it.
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
     * 从相册获取图片
     */
    public void selectPicFromLocal() {
        // Below API 19 a generic image GET_CONTENT chooser is used; from 19 on, ACTION_PICK reads
        // from the MediaStore images. The result comes back with request code 1.
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(
                    Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 照相获取图片
     */
    private void selectPicFromCamera() {
        // Without external storage the camera flow stops early with a toast, and cameraFile keeps
        // its last value.
        if (!Util.isExitsSdcard()) {
            Toast.makeText(getApplicationContext(),
                    R.string.no_sd_card, Toast.LENGTH_SHORT).show();
            return;
        }

        // Names the photo by the current milliseconds under a zhixin folder on the storage path;
        // mkdirs makes sure that folder exists before the camera writes into it.
        cameraFile = new File(Util.getSDPath()+"/zhixin/", System.currentTimeMillis()
                + ".jpg");
        cameraFile.getParentFile().mkdirs();

        // The camera writes the full photo to cameraFile through EXTRA_OUTPUT, so the
        // request-code-2 branch checks the file rather than the returned intent.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode is never checked; each branch decides by request code and by whether data or
        // the file exists.
        super.onActivityResult(requestCode, resultCode, intent);
        // Gallery result: the picked URI is turned into a file path and sent to the crop step.
        if (requestCode == 1 && intent != null)
            startPhotoZoom(Uri.parse("file://" + getFilePath(intent.getData())));
        else if (requestCode == 2) {
            // A cancelled capture leaves no file at cameraFile, so nothing happens; an old file
            // left from an earlier capture would still pass this check.
            if (cameraFile != null && cameraFile.exists())
                startPhotoZoom(Uri.parse("file://" + cameraFile));
        } else if(requestCode == 200){
            if(!TextUtils.isEmpty(DemoApplication.getInstance().getNickName())){
                txtNick.setText(DemoApplication.getInstance().getNickName());
            }else{
                txtNick.setText("暂无昵称");
            }
        } else if (requestCode == 3 && intent != null) {
            uploadPic((Bitmap) intent.getParcelableExtra("data"));
        } else if(requestCode==0&&intent!=null){
            Uri uri = Uri.parse(DemoApplication.getInstance().getHeadImg());
            simpleDraweeView.setImageURI(uri);
            txtNick.setText(DemoApplication.getInstance().getNickName());
            button.setText(R.string.logout);
        }
    }

    /**
     * Asks the system crop activity for a square (1:1) 300 by 300 crop that is returned as a
     * bitmap in the result intent, so no output file is needed; the result uses request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /** 用来存储拍照后的图片 */
    private File cameraFile;

    /**
     * A file URI gives its path directly; any other URI is looked up in MediaStore, and the DATA
     * column of its first row gives the path.
     */
    private String getFilePath(Uri uri) {
        String imgPath = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            imgPath = uri.getPath();
        } else {
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualimagecursor.moveToFirst();
            imgPath = actualimagecursor.getString(actual_image_column_index);
        }
        return imgPath;
    }

    /**
     * The progress dialog is created once and reused. The bitmap is compressed to JPEG at quality
     * 100 and posted as the multipart field "photo" with the file name ".png", and the user name
     * goes in the query string.
     */
    public void uploadPic(final Bitmap bitmap) {
        if (upLoadDialog == null) {
            upLoadDialog = new ProgressDialog(this);
            upLoadDialog.setMessage(getResources().getString(R.string.loading));
        }
        upLoadDialog.show();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            RequestParams params=new RequestParams();
            params.put("photo", new ByteArrayInputStream(bitmapdata), ".png");
            String url = HttpUtil.Url +"fileImagesUpload.htm?loginName="+DemoApplication.getInstance().getUserName();
            AsyncHttpClient client = new AsyncHttpClient();
            // The HTTP callbacks close the dialog before anything else, so it closes on both
            // success and failure.
            client.post(url, params,new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    upLoadDialog.dismiss();
                    Toast.makeText(SettingActivity.this, "上传失败", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    upLoadDialog.dismiss();
                    // A response with code "1" gives the new image URL in "imgs", which updates
                    // the cache in DemoApplication and the avatar view. A JSON parse error is only
                    // printed, with no toast.
                    String result = new String(responseBody);
                    Log.e("ck", result);
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        if (resultObj.getString("code").equals("1")) {
                            String url = resultObj.getString("imgs");
                            DemoApplication.getInstance().setHeadImg(url);
                            Uri uri = Uri.parse(url);
                            simpleDraweeView.setImageURI(uri);
                        } else {
                            Toast.makeText(SettingActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            upLoadDialog.dismiss();
            Toast.makeText(SettingActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    //网络获取用户信息
    class GetData extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and asks the server for the profile of the cached user name with
         * operate showUserInfo.
         */
        @Override
        protected String doInBackground(Void... arg0) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("operate", "showUserInfo");
            param.put("loginName",DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url+"loginAct.htm?",param);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String msg=Util.hasResult(result);
            if(!msg.equals("0")&&!msg.equals("1")) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getString("code").equals("1")) {
                        // A nickname that is empty or the literal text "null" does not replace the
                        // cached one, while the head image is always overwritten, even with an
                        // empty value.
                        if(!TextUtils.isEmpty(resultObj.getString("nickName"))&&!TextUtils.equals("null",resultObj.getString("nickName"))){
                            DemoApplication.getInstance().setNickName(resultObj.getString("nickName"));
                        }
                        DemoApplication.getInstance().setHeadImg(resultObj.getString("headImg"));
                        Uri uri = Uri.parse(DemoApplication.getInstance().getHeadImg());
                        simpleDraweeView.setImageURI(uri);
                        // The label is blank, not the placeholder, when the cached nickname is
                        // empty or "null" after the refresh.
                        if(!TextUtils.isEmpty(DemoApplication.getInstance().getNickName())&&!TextUtils.equals("null",DemoApplication.getInstance().getNickName())){
                            txtNick.setText(DemoApplication.getInstance().getNickName());
                        }else{
                            txtNick.setText("");
                        }
                    } else {
                        // When the code is not "1", the server's own msg text is shown.
                        Toast.makeText(SettingActivity.this, resultObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    /**
     * get current version
     */
    public String getVersion() {
        // Reads the version name of this package; on any error it returns a message text, which
        // findViews shows in the version label.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "版本号获取失败";
        }
    }

    /**
     * onPreExecute shows the shared progress dialog on the UI thread, doInBackground queries the
     * server with operate alreadyJoin, and onPostExecute closes the dialog before it reads the
     * reply.
     */
    class IsJoinTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(SettingActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            Map<String, String> param = new HashMap<String, String>();
            param.put("operate", "alreadyJoin");
            param.put("loginName", DemoApplication.getInstance().getUserName());
            String result = HttpUtil.getResult(HttpUtil.Url
                    + "personInfoAct.htm?", param);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // The two-argument Util.hasResult is used here as a boolean check with the activity as
            // context, unlike the string check in GetData.
            if(Util.hasResult(s,SettingActivity.this)) {
                try {
                    JSONObject object = new JSONObject(s);
                    // The presence of the "isDisabled" key takes priority over the code: its msg
                    // is shown and no dialog opens.
                    if (object.has("isDisabled")) {
                        Toast.makeText(SettingActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        String code = object.getString("code");
                        // Code "0" opens a new JoinUsDialog; any other code shows the server's msg
                        // text.
                        if (TextUtils.equals("0", code)) {//未加入,弹出加入弹窗
                            joinUsDialog = new JoinUsDialog(SettingActivity.this,R.style.joinusdialogstyle);
                            joinUsDialog.show();
                        } else {
                            Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Logs out of the chat SDK through DemoHelper; both callbacks post empty runnables to the UI
     * thread, because the screen has already been finished by the logout button.
     */
    void logout() {
        DemoHelper.getInstance().logout(false,new EMCallBack() {

            @Override
            public void onSuccess() {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }
}
