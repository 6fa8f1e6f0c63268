/*
 * Shows a tabbed ViewPager whose pages come from MyWeiboAdapter, built with a type derived from
 * the signed-in user's type. The tab strip is bound to the same pager, so tabs and pages stay in
 * step.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyWeiboAdapter;
import com.hyphenate.chatuidemo.DemoApplication;

public class MyWeiboActivity extends MyBaseActivity {

    private EasySlidingTabs easy_sliding_tabs;
    private ViewPager easy_vp;
    private MyWeiboAdapter adapter;
    private TextView titleName;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_weibo);
        // Any user type other than 1 maps to 0, so the adapter only ever receives 0 or 1.
        if (DemoApplication.getInstance().getUserType() != 1) {
            type = 0;
        } else {
            type = 1;
        }
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("我的问答");

        easy_sliding_tabs = (EasySlidingTabs) findViewById(R.id.easy_sliding_tabs);
        easy_vp = (ViewPager) findViewById(R.id.easy_vp);
        adapter = new MyWeiboAdapter(getSupportFragmentManager(), type);
        easy_vp.setAdapter(adapter);
        // The pager is given its adapter before the tab strip is bound to it.
        easy_sliding_tabs.setViewPager(easy_vp);
    }
}
