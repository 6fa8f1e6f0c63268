/*
 * Edits the user's age on a one-field screen and returns it to the caller as an activity result
 * instead of storing it. Pressing Send with blank text shows a toast and keeps the screen open;
 * otherwise the text goes back in the "age" extra under result code 4 and the screen closes.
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

public class PersonalAgeActivity extends MyBaseActivity implements
        View.OnClickListener {

    private TextView titleName;
    private EditText content;
    private TextView send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_age);

        findViews();
    }

    private void findViews(){
        titleName = (TextView) findViewById(R.id.titleName);
        content = (EditText) findViewById(R.id.content);
        send = (TextView) findViewById(R.id.send);
        titleName.setText("年龄");
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Blank or whitespace-only input is rejected, as on the other profile screens.
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请输入年龄", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // Only the emptiness test trims, so " 30 " comes back with its spaces, and
                    // nothing checks that the text is numeric.
                    intent.putExtra("age", content.getText().toString());
                    // Code 4 tells this result apart from the sibling screens' codes 1, 2, 3 and
                    // 9.
                    setResult(4, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}
