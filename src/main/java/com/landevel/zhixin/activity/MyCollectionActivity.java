/*
 * Shows the user's collections as pages in a ViewPager filled by MyCollectionAdapter, with
 * EasySlidingTabs bound to the pager as its tab strip.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyCollectionAdapter;

public class MyCollectionActivity extends MyBaseActivity {

    private TextView titleName;
    private EasySlidingTabs easy_sliding_tabs;
    private ViewPager easy_vp;
    private MyCollectionAdapter adapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_my_collection);
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("我的收藏");
        easy_sliding_tabs = (EasySlidingTabs) findViewById(R.id.easy_sliding_tabs);
        easy_vp = (ViewPager) findViewById(R.id.easy_vp);

        // The pager's fragments are managed through this activity's support FragmentManager.
        adapter = new MyCollectionAdapter(getSupportFragmentManager());
        easy_vp.setAdapter(adapter);

        // Binding happens after the adapter is set, so the tab strip is attached to a pager that
        // already has its pages.
        easy_sliding_tabs.setViewPager(easy_vp);
    }
}
