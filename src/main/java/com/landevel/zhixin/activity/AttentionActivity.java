/*
 * Shows the "我的关注" screen, whose body is a new MyFocusGroupFrag placed into the framelayout
 * container when the activity is created.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.fragment.MyFocusGroupFrag;
import com.hyphenate.chatuidemo.ui.BaseActivity;

public class AttentionActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private TextView txtTitle;
    private MyFocusGroupFrag groupFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        initView();
    }

    /**
     * 获取资源id，实例化布局元素，
     */
    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titleName);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        txtTitle.setText("我的关注");
        // replace rather than add keeps one fragment in the container; since this runs on every
        // onCreate, a recreated activity swaps any restored fragment for a fresh instance.
        FragmentManager groupManager=getSupportFragmentManager();
        FragmentTransaction groupTransaction=groupManager.beginTransaction();
        groupFragment=MyFocusGroupFrag.newInstance();
        groupTransaction.replace(R.id.framelayout,groupFragment);
        groupTransaction.commit();
    }
}
