/*
 * Fills the test detail screen from the "testBean", "isForbidden" and "type" extras, then starts a
 * GetData task for the test's detail. onCreate must read testBean before findViews, because
 * findViews sets the title from it. GetData sends the test's formId with examCount "1". From the
 * reply it records either isDisabled or totalCount, and it toggles loading around the request. The
 * start button checks only the isForbidden extra.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.TestBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a test's image, title and summary. "start" opens HomeActivity (the test itself) unless the intent marked
 * the user as forbidden.
 */
public class TestDetailActivity extends MyBaseActivity implements View.OnClickListener {

    private SimpleDraweeView icon;
    private TextView btnStart;
    private TextView titleName;
    private TextView testDesc, title;
    /**
     * Parcelable extra that must be present, since onCreate and findViews read its fields right
     * away.
     */
    private TestBean testBean;
    private int totalCount;
    private boolean isForbidden;
    private int type;

    private boolean isDisabled = false;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        testBean = getIntent().getParcelableExtra("testBean");
        isForbidden = getIntent().getBooleanExtra("isForbidden", false);
        // Defaults to 0; this class only forwards it to HomeActivity.
        type = getIntent().getIntExtra("type", 0);
        findViews();
        Uri uri = Uri.parse(testBean.getExamImg());
        icon.setImageURI(uri);
        testDesc.setText(testBean.getShortDesc());
        GetData gd = new GetData();
        gd.execute();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("测试题");
        icon = (SimpleDraweeView) findViewById(R.id.icon);
        testDesc = (TextView) findViewById(R.id.testDesc);
        title = (TextView) findViewById(R.id.title);
        title.setText(testBean.getExamTitle());
        btnStart = (TextView) findViewById(R.id.start);
        btnStart.setOnClickListener(this);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                // Only the intent's isForbidden extra blocks starting; the isDisabled value from
                // the server is not checked here.
                if (isForbidden) {
                    Toast.makeText(getApplicationContext(), "此用户已被禁用！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("testBean", testBean);
                intent.putExtra("type", type);
                startActivity(intent);
                // Finishing here means Back from HomeActivity does not return to this detail
                // screen.
                finish();
                break;
            default:
                break;
        }
    }

    class GetData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loading is true from just before the request until its reply arrives on the main
            // thread.
            loading = true;
        }

        @Override
        protected String doInBackground(String... param) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "examDetail");
            map.put("formId", testBean.getFormId() + "");
            map.put("examCount", "1");
            return HttpUtil.getResult(HttpUtil.Url + "evaluationFormAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // A reply with isDisabled "yes" sets isDisabled and returns before code is
                    // read, so totalCount keeps its previous value, 0 unless set before.
                    if (jsonObject.has("isDisabled")) {
                        if (jsonObject.getString("isDisabled").equals("yes")) {
                            isDisabled = true;
                            return;
                        }
                    }
                    if (jsonObject.getString("code").equals("1")) {
                        // getInt throws on a missing or non-numeric totalCount; the catch logs it
                        // and leaves totalCount unchanged.
                        totalCount = jsonObject.getInt("totalCount");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
