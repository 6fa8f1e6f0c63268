/*
 * Asks for a referrer's referral code and returns it to the calling activity as a result. The hint
 * is set in code. On Send, blank text shows a toast; otherwise the trimmed code goes back in the
 * "referralCode" extra with result code 9 and the screen closes.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;

/**
 * 描述：
 * 我的推荐人
 */
public class PersonalReferralCodeActivity extends MyBaseActivity implements View.OnClickListener{

    private TextView titleName;
    private EditText content;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_code);

        findViews();
    }

    private void findViews(){
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("我的推荐人");
        content.setHint("请输入推荐人推荐码");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(this, "请输入推荐人推荐码", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Unlike the name, age, major and student-number screens, this one returns the
                    // trimmed text, so " AB12 " comes back as "AB12".
                    intent.putExtra("referralCode", content.getText().toString().trim());
                    // The caller tells this result apart by code 9.
                    setResult(9, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
