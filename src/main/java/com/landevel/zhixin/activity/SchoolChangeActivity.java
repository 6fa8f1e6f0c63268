/*
 * Lets the user type a school name by hand and returns it to the caller with result code 5 and the
 * extra "school", which SchoolAct forwards as a changed school.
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
 * 更改学校
 */
public class SchoolChangeActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView titleName;

    private TextView send;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_school);
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("学校");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // The check uses the untrimmed text, so input made only of spaces passes and is
                // returned exactly as typed.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入学校", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("school", content.getText().toString());
                    // Result code 5 is the value SchoolAct's onActivityResult branches on.
                    setResult(5, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
