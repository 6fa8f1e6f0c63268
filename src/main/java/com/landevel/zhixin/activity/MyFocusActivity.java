/*
 * Shows what the user follows as two sliding tabs with a fixed title; the pages themselves are
 * supplied by MyFocusAdapter through the activity's fragment manager.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyFocusAdapter;

/**
 * What the user follows as sliding tabs: experts and groups (MyFocusAdapter).
 */
public class MyFocusActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_focus);
        ((TextView) findViewById(R.id.titleName)).setText("我的关注");
        ViewPager easy_vp = (ViewPager) findViewById(R.id.easy_vp);
        // The adapter is set before setViewPager, so the tabs are bound to a pager that already
        // has its pages.
        easy_vp.setAdapter(new MyFocusAdapter(getSupportFragmentManager()));
        ((EasySlidingTabs) findViewById(R.id.easy_sliding_tabs)).setViewPager(easy_vp);
    }
}
