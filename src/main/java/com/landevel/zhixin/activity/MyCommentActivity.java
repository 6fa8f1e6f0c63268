/*
 * Shows the user's comments as two sliding tabs with a fixed title; the pages themselves are
 * supplied by MyCommentAdapter through the activity's fragment manager.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyCommentAdapter;

/**
 * The user's comments as sliding tabs: on experts and on tests (MyCommentAdapter).
 */
public class MyCommentActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_comment);
        ((TextView) findViewById(R.id.titleName)).setText("我的评价");
        ViewPager easy_vp = (ViewPager) findViewById(R.id.easy_vp);
        // The adapter is set before setViewPager, so the tabs are bound to a pager that already
        // has its pages.
        easy_vp.setAdapter(new MyCommentAdapter(getSupportFragmentManager()));
        ((EasySlidingTabs) findViewById(R.id.easy_sliding_tabs)).setViewPager(easy_vp);
    }
}
