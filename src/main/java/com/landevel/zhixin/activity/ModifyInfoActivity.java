/*
 * Edits either the password or the nickname of the signed-in user. The choice comes from the int
 * "from" extra in the launching Intent: 1 means password, and any other value (0 by default) means
 * nickname. initView sets the title, hints and input types and shows or hides the second and third
 * fields to match. onClick checks the fields and copies them into content, content1 and content2.
 * CommitTask then sends them and closes the screen on success. The fields are written on the UI
 * thread before execute and read in doInBackground.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView txtTitle;
    private TextView txtSend;
    /**
     * 1 selects password mode; 0 (the value when the extra is missing) and any other value select
     * nickname mode.
     */
    private int from = 0;
    private EditText editInput;
    private EditText editInput1;
    private EditText editInput2;
    private View line;
    private View line1;
    private View line2;
    /**
     * Holds the old password in password mode, or the new nickname otherwise.
     */
    private String content;
    /**
     * Holds the new password, which is sent only in password mode.
     */
    private String content1;
    /**
     * Holds the confirmation copy, which is used only in the local comparison and never sent.
     */
    private String content2;
    /**
     * The first CommitTask creates this dialog, and later tasks reuse it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        from = getIntent().getIntExtra("from", 0);
        initView();
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titleName);
        txtSend = (TextView) findViewById(R.id.send);
        editInput = (EditText) findViewById(R.id.content);
        editInput1 = (EditText) findViewById(R.id.content1);
        editInput2 = (EditText) findViewById(R.id.content2);
        line = findViewById(R.id.line);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        txtSend.setOnClickListener(this);
        if (from == 1) {
            txtTitle.setText("修改密码");
            editInput.setHint("请输入原密码");
            editInput1.setHint("请输入新密码");
            editInput2.setHint("请再次输入新密码");
            // The text class combined with the password variation masks what is typed.
            editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editInput1.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            editInput2.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            txtTitle.setText("修改昵称");
            editInput.setHint("请输入昵称");
            // Nickname mode needs only the first field, so the other two fields and their divider
            // lines are removed from the layout.
            editInput1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            editInput2.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.send://发送按钮
                if (from == 1) {
                    // The checks run in order: old password not empty, new password not empty,
                    // then new equals confirmation after trimming. The first failure shows its
                    // toast and no request is sent. Example: "abc" and "abc " pass, while "x" with
                    // an empty confirmation fails as a mismatch.
                    if (TextUtils.isEmpty(editInput.getText().toString().trim()))
                        Toast.makeText(this, "请输入原密码", Toast.LENGTH_SHORT).show();
                    else if (TextUtils.isEmpty(editInput1.getText().toString().trim()))
                        Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    else if (!editInput1.getText().toString().trim().equals(editInput2.getText().toString().trim()))
                        Toast.makeText(this, "两次输入的新密码不同", Toast.LENGTH_SHORT).show();
                    else {
                        content = editInput.getText().toString().trim();
                        content1 = editInput1.getText().toString().trim();
                        content2 = editInput2.getText().toString().trim();
                        // The task type is the screen mode, so the request matches what the user
                        // filled in.
                        CommitTask task = new CommitTask(from);
                        task.execute();
                    }
                } else {
                    if (TextUtils.isEmpty(editInput.getText().toString().trim()))
                        Toast.makeText(this, "请输入要修改的信息", Toast.LENGTH_SHORT).show();
                    else {
                        content = editInput.getText().toString().trim();
                        // The hidden fields are copied too, but CommitTask ignores them when the
                        // type is not 1.
                        content1 = editInput1.getText().toString().trim();
                        content2 = editInput2.getText().toString().trim();
                        CommitTask task = new CommitTask(from);
                        task.execute();
                    }
                }
                break;
        }
    }

    //提交修改密码或昵称
    class CommitTask extends AsyncTask<Void, Integer, String> {
        /**
         * Fixed when the task is built; 1 sends a password change and anything else sends a
         * nickname change.
         */
        private int type;

        public CommitTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(ModifyInfoActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            Map<String, String> map = new HashMap<String, String>();
            // Type 1 sends updatePwd to loginAct.htm with the old and new passwords; otherwise
            // setNickName goes to personInfoAct.htm with the nickname.
            if (type == 1) {
                map.put("operate", "updatePwd");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                map.put("newPassWord", content1);
                map.put("oldPassWord", content);
                result = HttpUtil.getResult(HttpUtil.Url + "loginAct.htm?", map);
            } else {
                map.put("operate", "setNickName");
                map.put("loginName", DemoApplication.getInstance().getUserName());
                map.put("nickName", content);
                result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before any check, so it never stays up after a reply.
            dialog.dismiss();
            // The reply is parsed only when Util.hasResult accepts it.
            if (Util.hasResult(s, ModifyInfoActivity.this)) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String code = obj.getString("code");
                    // The server's msg is shown on both success and failure.
                    Toast.makeText(getApplicationContext(), obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (TextUtils.equals("1", code)) {
                        // A nickname change (any type but 1) updates the cached nickname in
                        // DemoApplication.
                        if (type != 1) {
                            DemoApplication.getInstance().setNickName(content);
                        }
                        // On success the screen closes; on failure it stays open with the entered
                        // values.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
