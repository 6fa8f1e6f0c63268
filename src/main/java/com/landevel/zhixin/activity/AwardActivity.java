/*
 * Shows the lottery page in a WebView loaded from the server with the current user's login name in
 * the query, and opens LuckDrawDetailActivity from the title bar's right icon.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.hyphenate.chatuidemo.DemoApplication;

/**
 * 抽奖
 */
public class AwardActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        findViews();
    }

    private void findViews(){
        TextView tvTitle=(TextView) findViewById(R.id.titleName);
        tvTitle.setText("抽奖");

        findViewById(R.id.im_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AwardActivity.this,LuckDrawDetailActivity.class));
            }
        });

        // Wide viewport together with overview mode scales the page to the screen width, and zoom
        // stays possible without the on-screen buttons.
        WebView mWebView = (WebView) findViewById(R.id.wb_user_agreement);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持javascript
        webSettings.setSupportZoom(true);// 设置可以支持缩放
        webSettings.setBuiltInZoomControls(false);// 不显示缩放工具
        webSettings.setUseWideViewPort(true);// 使用宽视口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        // The login name is appended as-is to a fixed luckDraw query on BaseURL, so the page shown
        // depends on the signed-in user.
        mWebView.loadUrl(HttpUtil.BaseURL+"front/personInfoAct.htm" +
                "?operate=luckDraw&loginName=" + DemoApplication.getInstance().getUserName());
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an outside browser.
        mWebView.setWebViewClient(new WebViewClient() {

        });
        // A WebChromeClient lets the page's JavaScript dialogs and title or progress events be
        // handled instead of ignored.
        mWebView.setWebChromeClient(new WebChromeClient());
    }

}
