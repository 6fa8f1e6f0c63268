/*
 * Shows a titled screen whose body is an AskFragment created with the argument 22. The fragment is
 * placed into the framelayout container by a replace transaction, committed once in onCreate.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.fragment.AskFragment;
import com.hyphenate.chatuidemo.ui.BaseActivity;

public class ParticipationActivity extends BaseActivity {

    private FrameLayout frameLayout;
    private TextView txtTitle;
    private AskFragment askFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participation);
        initView();

    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        txtTitle = (TextView)findViewById(R.id.titleName);
        txtTitle.setText("我的问答");
        //获得Fragment管理器
        FragmentManager fragmentmanager = getSupportFragmentManager();
        //开启一个Fragment事物
        FragmentTransaction transaction = fragmentmanager.beginTransaction();
        //用AskFragment替换容器中的内容
        askFragment = AskFragment.newInstance(22);
        // replace removes whatever the container already holds, so only this fragment is shown
        // there.
        transaction.replace(R.id.framelayout,askFragment);
        //提交事物
        transaction.commit();
    }
}
