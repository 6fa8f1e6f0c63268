/*
 * Shows an AskFragment for the loginName from the launching intent, whose extras must exist.
 * onCreate stores the name; initView then sets the title and, in one committed transaction,
 * replaces whatever the framelayout container holds with the fragment, passing loginName and type
 * 100 as its arguments.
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

public class StuQuestionActivity extends BaseActivity {
    private TextView txtTitle;
    private FrameLayout frameLayout;
    private String loginName;
    private AskFragment askFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participation);
        loginName = getIntent().getExtras().getString("loginName");
        initView();
    }

    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        txtTitle = (TextView) findViewById(R.id.titleName);
        txtTitle.setText("学生问答");
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

        askFragment = AskFragment.newInstance(100);
        Bundle mBundle = new Bundle();
        mBundle.putString("loginName", loginName);
        mBundle.putInt("type", 100);
        // setArguments replaces any arguments newInstance may have set, so type 100 goes into this
        // bundle as well as to newInstance.
        askFragment.setArguments(mBundle);
        fragmentTransaction.replace(R.id.framelayout, askFragment);
        fragmentTransaction.commit();
    }

}
