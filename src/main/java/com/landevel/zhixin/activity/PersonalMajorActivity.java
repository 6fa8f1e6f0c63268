/*
 * Edits the user's major as free text and passes it back to the starting activity instead of
 * saving it. Send with empty or whitespace-only text only shows a toast; any other text is
 * returned in the "major" extra with result code 2 and the screen closes.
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

public class PersonalMajorActivity extends MyBaseActivity implements
        View.OnClickListener {

    private TextView titleName;
    private EditText content;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_major);

        findViews();
    }

    private void findViews(){
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("专业");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入专业", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // The untrimmed text is returned, so leading or trailing spaces reach the
                    // caller.
                    intent.putExtra("major", content.getText().toString());
                    // Code 2 identifies this field to the caller among the profile edit screens.
                    setResult(2, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
