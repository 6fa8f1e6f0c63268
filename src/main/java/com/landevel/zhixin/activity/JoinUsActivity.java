package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landevel.zhixin.R;

/**
 * 加入我们: leads to the two join forms, as a school (SchoolActivity) or as an association
 * (AssociationActivity).
 */
public class JoinUsActivity extends MyBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_us);
        ((TextView) findViewById(R.id.titleName)).setText("加入我们");
        findViewById(R.id.joinSchool).setOnClickListener(this);
        findViewById(R.id.joinAssociation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.joinSchool:
                startActivity(new Intent(this, SchoolActivity.class));
                break;
            case R.id.joinAssociation:
                startActivity(new Intent(this, AssociationActivity.class));
                break;
            default:
                break;
        }
    }
}
