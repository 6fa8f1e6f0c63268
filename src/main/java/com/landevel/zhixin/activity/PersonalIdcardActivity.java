/*
 * Edits a single text value, titled as a student number, and returns it to the caller as an
 * activity result. On Send, blank or whitespace-only text shows a toast and keeps the screen open;
 * otherwise the text is put in the "idCard" extra with result code 3 and the activity finishes.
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

public class PersonalIdcardActivity extends MyBaseActivity implements
        View.OnClickListener {

    private TextView titleName;
    private EditText content;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_idcard);

        findViews();
    }

    private void findViews(){
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("学号");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入学号", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // The value is sent untrimmed, spaces included, and the caller reads it under
                    // the "idCard" key.
                    intent.putExtra("idCard", content.getText().toString());
                    // Result code 3 is what the caller must match for this field.
                    setResult(3, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
