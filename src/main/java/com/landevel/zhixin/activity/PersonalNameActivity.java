/*
 * Edits the user's name on a one-field screen and returns it to the caller as an activity result.
 * Send with blank text shows a toast and leaves the screen open; otherwise the text comes back in
 * the "nickname" extra with result code 1 and the activity finishes.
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

public class PersonalNameActivity extends MyBaseActivity implements
        View.OnClickListener {

    private TextView titleName;
    private EditText content;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_name);

        findViews();
    }

    private void findViews(){
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("姓名");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Trimming here only decides emptiness, so "  " counts as blank, while " ab "
                // would be returned with its spaces.
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", content.getText().toString());
                    // Result code 1 marks this field for the caller.
                    setResult(1, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

}
