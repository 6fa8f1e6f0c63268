/*
 * Shows an edit box prefilled with the caller's text and titled by type, and returns the text only
 * when it passes the checks in onClick.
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
 * Edits a text the caller passes in "content" ("type" "1" an answer, "2" a reply). Only the
 * confirm button returns the new text, as "content" in the result Intent; leaving any other way
 * returns no Intent, so the caller sends nothing.
 */
public class ReplyAct extends MyBaseActivity implements View.OnClickListener {

    private EditText content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.titleName)).setText("2".equals(type) ? "编辑回复" : "编辑回答");
        content = (EditText) findViewById(R.id.content);
        String text = getIntent().getStringExtra("content");
        if (text != null) {
            content.setText(text);
            // Puts the cursor after the prefilled text.
            content.setSelection(text.length());
        }
        findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = content.getText().toString();
        // The checks use the trimmed text, but the untrimmed text is returned; for example, 301
        // characters left after trimming are refused.
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
        } else if (text.trim().length() > 300) {
            Toast.makeText(getApplicationContext(), "回复最多300字", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("content", text);
            // This RESULT_OK with an Intent is the only result this screen sets.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
