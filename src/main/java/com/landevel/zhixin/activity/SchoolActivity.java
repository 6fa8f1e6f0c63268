/*
 * Collects a school, a department and an institution name and submits them to the server together
 * with the logged-in user's name. Tapping the school row runs GetDataTask in mode 0, which fetches
 * every school, fills schoolList and schoolNames, and opens a picker whose choice sets the school
 * text and schoolId. Tapping send validates the three fields and runs GetDataTask in mode 1, which
 * posts the stored values and closes the screen when the server answers code 1. Both modes share
 * one lazily created progress dialog.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.CollegeBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.AreaPupwindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.DemoApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function:完善身份
 */
public class SchoolActivity extends MyBaseActivity implements View.OnClickListener{

    private LinearLayout linearDepartment;
    private LinearLayout linearInst;
    private LinearLayout linearSchool;
    private LinearLayout linearAll;
    private EditText editDepartment;
    private EditText editInst;
    private TextView txtSchool;
    private TextView txtSend;
    private ProgressDialog dialog;
    /**
     * Trimmed form values captured in onClick just before the submit task starts; doInBackground
     * reads them from these fields.
     */
    private String school;
    private String department;
    private String inst;
    private ArrayList<CollegeBean> schoolList=new ArrayList<CollegeBean>();
    /**
     * Display names parallel to schoolList, handed to the picker.
     */
    private ArrayList<String> schoolNames=new ArrayList<>();
    /**
     * Set only by the picker callback; stays null until a school is chosen there.
     */
    private String schoolId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        initView();
    }

    private void initView() {
        linearDepartment= (LinearLayout) findViewById(R.id.linear_department);
        linearInst= (LinearLayout) findViewById(R.id.linear_inst);
        linearSchool= (LinearLayout) findViewById(R.id.linear_school);
        linearAll= (LinearLayout) findViewById(R.id.linear_all);
        editDepartment= (EditText) findViewById(R.id.editDepartment);
        editInst= (EditText) findViewById(R.id.editInst);
        txtSchool= (TextView) findViewById(R.id.txtSchool);
        txtSend= (TextView) findViewById(R.id.send);
        txtSend.setOnClickListener(this);
        linearSchool.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                // Fields are trimmed, so whitespace-only input counts as empty; validation stops
                // at the first empty field and shows one toast for it.
                school=txtSchool.getText().toString().trim();
                department=editDepartment.getText().toString().trim();
                inst=editInst.getText().toString().trim();
                if (TextUtils.isEmpty(school)){
                    Toast.makeText(this,"请选择学校",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(department)){
                    Toast.makeText(this,"请输入院系",Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(inst)){
                    Toast.makeText(this,"请输入机构名称",Toast.LENGTH_SHORT).show();
                }else {
                    // Mode 1 submits; the values read above are what doInBackground sends.
                    GetDataTask commitTask=new GetDataTask(1);
                    commitTask.execute();
                }
                break;
            case R.id.linear_school:
                // Mode 0 fetches the school list again on every tap of the row.
                GetDataTask getDataTask=new GetDataTask(0);
                getDataTask.execute();
                break;
        }
    }

    @Override
    public void back(View view) {
        finish();
    }

    // 获取所有学校列表
    public ArrayList<CollegeBean> getSchoolList(String jsonData){
        // Both lists are rebuilt together in the same order, so a picker position indexes the same
        // school in schoolList.
        schoolList.clear();
        schoolNames.clear();
        Type listType = new TypeToken<LinkedList<CollegeBean>>(){}.getType();
        Gson gson = new Gson();
        LinkedList<CollegeBean> schools = gson.fromJson(jsonData, listType);
        for (CollegeBean col : schools)
        {
            schoolList.add(col);
            // 增加学校名称列表
            schoolNames.add(col.getCollegeName());
        }
        return schoolList;
    }


    class GetDataTask extends AsyncTask<Void, Integer, String> {
        /**
         * 0 fetches the school list and any other value submits the form, but onPostExecute
         * handles only 0 and 1.
         */
        private int type;
        public GetDataTask(int type){
           this.type=type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on first use and reused by later tasks, so both modes show the same dialog.
            if (dialog == null) {
                dialog = new ProgressDialog(SchoolActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<String, String>();
            if (type==0){
                map.put("operate", "showSchoolsd");
            }else{
                map.put("operate", "joinUs");
                map.put("associationName",inst);
                map.put("departmentName",department);
                // loginName comes from the application-wide user, not from this form.
                map.put("loginName", DemoApplication.getInstance().getUserName());
                map.put("associationType","1");
                // Whatever the picker last set, sent as the school id.
                map.put("collegeId",schoolId);  //学校id
            }
            String url = HttpUtil.Url + "personInfoAct.htm?";
            String result = HttpUtil.getResult(url, map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            // The dialog is dismissed first so it closes on every outcome, including an unusable
            // response.
            if (!Util.hasResult(s, SchoolActivity.this)) {
                return;
            }
            try {
                JSONObject object = new JSONObject(s);
                String code = object.getString("code");
                if (type==0){
                    // In mode 0 the code is compared as a string; a code other than "1" or a
                    // missing or null colleges entry opens no picker.
                    if (code.equals("1")) {
                        if (object.has("colleges") && !object.isNull("colleges")) {
                            // 获取所有学校信息
                            String jsonData = object.getString("colleges");
                            // 增加到学校列表中
                            getSchoolList(jsonData);
                            // 弹出选择学校信息窗口
                            AreaPupwindow pupWindow = new AreaPupwindow(SchoolActivity.this,
                                    schoolNames, 0);
                            pupWindow.showAtLocation(linearAll, Gravity.BOTTOM, 0, 0);
                            pupWindow.setListener(new AreaPupwindow.AreaClickListener() {

                                // position indexes schoolList directly; the id is kept as a string
                                // for the submit request.
                                @Override
                                public void onItemClick(int position, int type) {
                                    // 显示选中的学校名称
                                    txtSchool.setText(schoolList.get(position).getCollegeName());
                                    // 获取当前学校的id
                                    schoolId = schoolList.get(position).getId() + "";
                                }
                            });
                        }
                    }
                }else if (type==1){
                    // In mode 1 the server's msg is shown whatever the code, and the screen closes
                    // only when code reads as the integer 1.
                    Toast.makeText(SchoolActivity.this,object.getString("msg"),Toast.LENGTH_SHORT).show();
                    if (object.has("code") && !object.isNull("code")) {
                        if (object.getInt("code")==1) {
                            finish();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
