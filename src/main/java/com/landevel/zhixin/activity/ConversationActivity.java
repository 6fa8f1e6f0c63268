/*
 * Shows a titled screen with sliding tabs over a ViewPager whose pages come from
 * MyConversationAdapter, built on the support fragment manager.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.MyConversationAdapter;

public class ConversationActivity extends MyBaseActivity {
    private TextView titleName;
    private ViewPager easy_vp;
    private EasySlidingTabs easy_sliding_tabs;
    private MyConversationAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("我的咨询");
        easy_sliding_tabs = (EasySlidingTabs) findViewById(R.id.easy_sliding_tabs);
        easy_vp = (ViewPager) findViewById(R.id.easy_vp);

        // The pager gets its adapter first, and the tabs are then bound to that same pager.
        adapter = new MyConversationAdapter(getSupportFragmentManager());
        easy_vp.setAdapter(adapter);
        easy_sliding_tabs.setViewPager(easy_vp);
    }
}
