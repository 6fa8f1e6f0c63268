/*
 * Takes a department name typed by the user and returns it to the caller under the "deparment"
 * extra with result code 6, which DeparmentAct forwards to its own caller. Empty input shows a
 * toast and keeps the screen open.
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
 * 修改学院
 */
public class DeparmentChangeActivity extends MyBaseActivity implements View.OnClickListener {

    private TextView titleName, send;
    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_deparment);
        findViews();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("学院");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // TextUtils.isEmpty rejects only zero-length text, so input made of spaces alone
                // is still accepted.
                if (TextUtils.isEmpty(content.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入学院", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("deparment", content.getText().toString());
                    // Code 6 must match the branch in DeparmentAct.onActivityResult that marks the
                    // name as changed.
                    setResult(6, intent);
                    finish();
                }
                break;
        }

    }

}
