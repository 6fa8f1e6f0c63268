/*
 * Hosts a two-tab pager, with tab titles "文章" (articles) and "活动" (events), under a fixed title
 * and with tabs drawn by EasySlidingTabs. The "posId" extra from the starting intent, -1 when
 * absent, is passed to the articles fragment only. The activity registers itself with
 * DemoApplication under the name "ReadHeartActivity". Both the arrow button and the back key close
 * it through that registry under the same name.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.ReadHeartAdapter;
import com.landevel.zhixin.fragment.EventFragment;
import com.landevel.zhixin.fragment.ReadHeartFragment;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.List;

public class ReadHeartActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener {
    private EasySlidingTabs easy_sliding_tabs;
    private ViewPager easy_vp;
    private ReadHeartAdapter adapter;
    private int posId = -1;

    private TextView titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_heart);
        // Both close paths below use this same key.
        DemoApplication.addDestoryActivity("ReadHeartActivity", ReadHeartActivity.this);

        findViews();
    }

    private void findViews() {
        posId = -1;
        posId = getIntent().getIntExtra("posId", -1);

        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("趣美文");
        easy_sliding_tabs = (EasySlidingTabs) findViewById(R.id.easy_sliding_tabs);
        easy_vp = (ViewPager) findViewById(R.id.easy_vp);
        List<Fragment> fragments = new ArrayList<>();
        // Both fragments receive the argument 1, and only the articles fragment also receives
        // posId.
        fragments.add(ReadHeartFragment.newInstance(1, posId));
        fragments.add(EventFragment.newInstance(1));
        // The titles are given in the same order as the fragments list.
        adapter = new ReadHeartAdapter(getSupportFragmentManager(), new String[]{"文章", "活动"}, fragments);
        easy_vp.setAdapter(adapter);
        easy_sliding_tabs.setViewPager(easy_vp);
        // The listener is attached to the tab strip rather than to the pager, and all three of its
        // callbacks below do nothing.
        easy_sliding_tabs.setOnPageChangeListener(this);

        findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoApplication.destoryActivity("ReadHeartActivity");
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //捕获返回键并销毁当前页面
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only back closes the screen, before the default key handling.
        if (keycode == KeyEvent.KEYCODE_BACK) DemoApplication.destoryActivity("ReadHeartActivity");
        // The back event still reaches the default handling after the registry close.
        return super.onKeyDown(keycode, event);
    }
}
