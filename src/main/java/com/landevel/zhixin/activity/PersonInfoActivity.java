/*
 * Lets the user complete or edit a profile (name, school, department, major, ID number, age,
 * gender and referral code) and submits it to the server. On create it starts a Baidu location
 * request, fills the fields from values held on the DemoApplication singleton, and loads the
 * school list in the background. Each row opens a sub-screen for a result, and onActivityResult
 * copies the returned values into the text views, choosing by result code. It also sets the
 * changeSchool and changeDeparment flags, which decide whether school and department go to the
 * server as typed text or as numeric ids. Send checks the required fields, copies the texts into
 * the tmp fields, and Collect posts them; on success it writes that copy back into DemoApplication
 * and finishes with the server's prompt.
 */
package com.landevel.zhixin.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.CollegeAdapter;
import com.landevel.zhixin.adapter.DeparmentAdapter;
import com.landevel.zhixin.entity.CollegeBean;
import com.landevel.zhixin.entity.DeparmentBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.CollegePopupWindow;
import com.landevel.zhixin.view.DeparmentPopupWindow;
import com.landevel.zhixin.view.dialog.AreaPupwindow;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoActivity extends MyBaseActivity implements View.OnClickListener {
    private RelativeLayout nameLayout, schoolLayout, deparmentLayout, professionalLayout,
            idCardLayout, ageLayout, genderLayout;
    private LinearLayout parentLayout;
    private ImageView genderImg;
    private TextView nameText, schoolText, deparmentText, professionalText, idCardText, ageText, titleName, send, ed_referralCode;
    /**
     * 1 shows the male icon and 2 the female icon; the value is sent as "sextype" and saved back
     * to DemoApplication on success.
     */
    private int gender = 1;
    private CollegePopupWindow collegePopupWindow;
    private CollegeAdapter collegeAdapter;
    private DeparmentAdapter deparmentAdapter;
    private DeparmentPopupWindow deparmentPopupWindow;
    /**
     * Filled in place by GetSchool; the department row searches it by school name to recover
     * collegeId for a school preloaded from DemoApplication.
     */
    private List<CollegeBean> collegeBeans;
    /**
     * Shared with the department adapter and popup, so GetDeparment clears and refills this same
     * list instead of replacing it.
     */
    private List<DeparmentBean> deparmentBeans = new ArrayList<DeparmentBean>();
    /**
     * Holds the age choices as strings from "40" down to "1", built in onCreate.
     */
    private ArrayList<String> ageList = new ArrayList<>();
    private ProgressDialog dialog;
    private int collegeId;  //高校Id
    private int deparmentId;  //学院Id
    /**
     * The tmp fields are a copy of the texts taken on the UI thread when Send is pressed; Collect
     * reads them in the background and, on success, stores them in DemoApplication.
     */
    private String tmpName;
    private String tmpSchool;
    private String tmpDeparment;
    private String tmpProfessional;
    private String tmpIdCard;
    private String tmpAge;
    /**
     * True when the school was typed in rather than picked; Collect then sends the school text in
     * the collegeId parameter instead of the numeric id.
     */
    private boolean changeSchool = false;
    private boolean changeDeparment = false;
    private String mLongitude;  //经度
    private String mLatitude;  //纬度
    private LocationClient mLocationClient;
    private boolean isObtainLoc;
    /**
     * Overwritten by MyLocationListener on each location fix; until the first fix it keeps this
     * starting value, which the school row checks.
     */
    private double latitude = -8.8;  //纬度
    private double longitude = -7.8;  //经度
    private LocationManager locationManager;
    private static final int REFRESH_UI = 0x0a;
    /**
     * Set while Collect runs, so repeated taps on Send are ignored until the response arrives.
     */
    private boolean loading = false;
    private TextView tv_jifen_info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_info);

        locatoin();
        findViews();
        // The arithmetic runs before the string concatenation, so i=0 gives "40" and i=39 gives
        // "1", 40 entries in total.
        for (int i = 0; i < 40; i++) {
            ageList.add(40 - i + "");
        }
        // The list must exist before GetSchool runs, because its onPostExecute clears and fills
        // this list.
        collegeBeans = new ArrayList<>();
        GetSchool getSchool = new GetSchool();
        getSchool.execute();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("完善资料");
        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);
        send = (TextView) findViewById(R.id.send);
        nameLayout = (RelativeLayout) findViewById(R.id.nameLayout);
        nameText = (TextView) findViewById(R.id.nameText);
        schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
        schoolText = (TextView) findViewById(R.id.schoolText);
        deparmentLayout = (RelativeLayout) findViewById(R.id.deparmentLayout);
        deparmentText = (TextView) findViewById(R.id.deparmentText);
        professionalLayout = (RelativeLayout) findViewById(R.id.professionalLayout);
        professionalText = (TextView) findViewById(R.id.professionalText);
        idCardLayout = (RelativeLayout) findViewById(R.id.idCardLayout);
        idCardText = (TextView) findViewById(R.id.idCardText);
        ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
        ageText = (TextView) findViewById(R.id.ageText);
        genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
        genderImg = (ImageView) findViewById(R.id.genderImg);

        nameLayout.setOnClickListener(this);
        schoolLayout.setOnClickListener(this);
        deparmentLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);
        idCardLayout.setOnClickListener(this);
        ageLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        send.setOnClickListener(this);
        findViewById(R.id.rl_referralCode).setOnClickListener(this);
        // A TextView despite the "ed" prefix; it shows the stored referral code, and its enabled
        // state changes in onClick.
        ed_referralCode = findViewById(R.id.ed_referralCode);

        // Prefills every field from the values DemoApplication holds for the logged-in user.
        nameText.setText(DemoApplication.getInstance().getName());
        schoolText.setText(DemoApplication.getInstance().getUniversaty());
        deparmentText.setText(DemoApplication.getInstance().getDepartment());
        professionalText.setText(DemoApplication.getInstance().getMajor());
        idCardText.setText(DemoApplication.getInstance().getIdCard());
        ageText.setText(DemoApplication.getInstance().getAge());
        // Any stored gender other than 1 is shown as female and normalised to 2.
        if (DemoApplication.getInstance().getGender() == 1) {
            genderImg.setImageResource(R.mipmap.ic_male);
            gender = 1;
        } else {
            genderImg.setImageResource(R.mipmap.ic_female);
            gender = 2;
        }
        ed_referralCode.setText(DemoApplication.getInstance().getReferralCode());
        // The first-select flag is true only while no school is stored; it is recomputed when
        // SchoolAct returns.
        DemoApplication.getInstance().setIsFirstSelect(TextUtils.isEmpty(DemoApplication.getInstance().getUniversaty()));

        tv_jifen_info = findViewById(R.id.tv_jifen_info);

    }

    @Override
    public void onClick(View v) {
        // One Intent per click; each branch sets its own target class and request code.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.send:
                if (loading)
                    return;
                // Name, school, department and age are required; major, ID card and referral code
                // may be empty.
                if (TextUtils.isEmpty(nameText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(schoolText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入学校", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(deparmentText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入学院", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(ageText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请输入年龄", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copies the texts before starting the task so the background thread never reads
                // views.
                tmpName = nameText.getText().toString();
                tmpSchool = schoolText.getText().toString();
                tmpDeparment = deparmentText.getText().toString();
                tmpProfessional = professionalText.getText().toString();
                tmpIdCard = idCardText.getText().toString();
                tmpAge = ageText.getText().toString();
                tmpReferralCode = ed_referralCode.getText().toString();
                Collect collect = new Collect();
                collect.execute();
                break;
            // Request codes are passed here, but onActivityResult chooses by resultCode, so each
            // sub-screen has to return the matching result code.
            case R.id.nameLayout:
                intent.setClass(this, PersonalNameActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.schoolLayout:
                // the initial values mean no location has been received yet
                if(-8.8 != latitude && -7.8 != longitude){
                    intent.setClass(this, SchoolAct.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivityForResult(intent, 7);
                }else {
                    Toast.makeText(getApplicationContext(), "百度定位异常", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.deparmentLayout:
                if (TextUtils.isEmpty(schoolText.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "请先选择学校", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A typed-in school has no id, so its department must also be typed, through
                // DeparmentChangeActivity.
                if (changeSchool) {
                    intent.setClass(this, DeparmentChangeActivity.class);
                    startActivityForResult(intent, 6);
                } else {
                    // Recovers the id only while collegeId is still 0, so the first name match
                    // wins. If the school list has not loaded or no name matches, 0 is passed to
                    // DeparmentAct.
                    for (int i = 0; i < collegeBeans.size(); i++) {
                        if (TextUtils.equals(schoolText.getText().toString().trim(), collegeBeans.get(i).getCollegeName())) {
                            if (collegeId == 0) {
                                collegeId = collegeBeans.get(i).getId();
                            }
                        }
                    }
                    intent.setClass(this, DeparmentAct.class);
                    intent.putExtra("collegeId", collegeId);
                    startActivityForResult(intent, 8);
                }
                break;
            case R.id.professionalLayout:
                intent.setClass(this, PersonalMajorActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.idCardLayout:
                intent.setClass(this, PersonalIdcardActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.genderLayout:
                // Tapping the row flips between 1 and 2 and swaps the icon to match.
                if (gender == 1) {
                    genderImg.setImageResource(R.mipmap.ic_female);
                    gender = 2;
                } else {
                    genderImg.setImageResource(R.mipmap.ic_male);
                    gender = 1;
                }
                break;
            case R.id.ageLayout:
                // Shows the age list from the bottom of the screen; the picked position indexes
                // ageList, so position 0 sets "40".
                AreaPupwindow pupwindow = new AreaPupwindow(this, ageList, 0);
                pupwindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                pupwindow.setListener(new AreaPupwindow.AreaClickListener() {
                    @Override
                    public void onItemClick(int position, int type) {
                        String age = ageList.get(position);
                        // The substring covers the whole string, so the age text is the list entry
                        // unchanged.
                        ageText.setText(ageList.get(position).substring(0, age.length()));
                    }
                });
                break;
            case R.id.rl_referralCode:
                // The referral code can be entered only while none is stored; once one exists, the
                // row shows a toast and the field is disabled.
                if (TextUtils.isEmpty(DemoApplication.getInstance().getReferralCode())) {
                    ed_referralCode.setEnabled(true);
                    intent.setClass(this, PersonalReferralCodeActivity.class);
                    startActivityForResult(intent, 9);
                } else {
                    Toast.makeText(this, "赶紧去推荐别人获取金币奖励", Toast.LENGTH_SHORT).show();
                    ed_referralCode.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Builds the school popup over a new empty list. Picking "其它" opens SchoolChangeActivity for
     * free text (request 5). Any other school stores its id, clears changeSchool, and clears the
     * department, which belonged to the previous school.
     */
    private void getSchool() {

        collegeBeans = new ArrayList<>();
        collegeAdapter = new CollegeAdapter(collegeBeans, this);
        collegePopupWindow = new CollegePopupWindow(this, new CollegePopupWindow.SitesImp() {
            @Override
            public void onSetSites(CollegeBean college) {
                if (college.getCollegeName().equals("其它")) {
                    Intent intent = new Intent();
                    intent.setClass(PersonInfoActivity.this, SchoolChangeActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    changeSchool = false;
                    collegeId = college.getId();
                    schoolText.setText(college.getCollegeName());
                    deparmentText.setText("");
                }
            }
        }, collegeBeans, collegeAdapter);
    }

    /**
     * Builds the department popup over the shared deparmentBeans and shows it at once. "其它" opens
     * DeparmentChangeActivity (request 6); any other entry stores its id and clears
     * changeDeparment.
     */
    private void getDeparment() {
        deparmentAdapter = new DeparmentAdapter(deparmentBeans, this);
        deparmentPopupWindow = new DeparmentPopupWindow(this, new DeparmentPopupWindow.SitesImp() {
            @Override
            public void onSetSites(DeparmentBean deparment) {
                if (deparment.getDepartmentName().equals("其它")) {
                    Intent intent = new Intent();
                    intent.setClass(PersonInfoActivity.this, DeparmentChangeActivity.class);
                    startActivityForResult(intent, 6);
                } else {
                    changeDeparment = false;
                    deparmentId = deparment.getId();
                    deparmentText.setText(deparment.getDepartmentName());
                }
            }
        }, deparmentBeans, deparmentAdapter);
        deparmentPopupWindow.showPopupWindow(parentLayout);
    }

    /**
     * Sent only when non-empty, but stored in DemoApplication on success either way.
     */
    private String tmpReferralCode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, for example when a sub-screen is closed without a result, leaves every
        // field unchanged.
        if (data != null) {
            if (resultCode == 1) {
                nameText.setText(data.getExtras().getString("nickname"));
            } else if (resultCode == 2) {
                professionalText.setText(data.getExtras().getString("major"));
            } else if (resultCode == 3) {
                idCardText.setText(data.getExtras().getString("idCard"));
            } else if (resultCode == 4) {
                ageText.setText(data.getExtras().getString("age"));
            } else if (resultCode == 5) {
                changeSchool = true;
                schoolText.setText(data.getExtras().getString("school"));
                deparmentText.setText("");
            } else if (resultCode == 6) {
                changeDeparment = true;
                deparmentText.setText(data.getExtras().getString("deparment"));
            } else if (resultCode == 7) {
                changeSchool = data.getExtras().getBoolean("changeSchool");
                if (changeSchool) {
                    schoolText.setText(data.getExtras().getString("school"));
                    deparmentText.setText("");
                } else {
                    collegeId = data.getExtras().getInt("collegeId");
                    schoolText.setText(data.getExtras().getString("school"));
                    deparmentText.setText("");
                }
                DemoApplication.getInstance().setIsFirstSelect(TextUtils.isEmpty(schoolText.getText().toString().trim()));
            } else if (resultCode == 8) {
                changeDeparment = data.getExtras().getBoolean("changeDeparment");
                if (changeDeparment) {
                    deparmentText.setText(data.getExtras().getString("deparment"));
                } else {
                    deparmentId = data.getExtras().getInt("deparmentId");
                    deparmentText.setText(data.getExtras().getString("deparment"));
                }
            } else if (resultCode == 9) {
                if (data != null) {
                    String referralCode = data.getExtras().getString("referralCode");
                    if (!TextUtils.isEmpty(referralCode)) {
                        ed_referralCode.setText(referralCode);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the profile; onPreExecute and onPostExecute run on the UI thread, and only
     * doInBackground does network work.
     */
    class Collect extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            // The progress dialog is created on the first submit and reused for later ones.
            if (dialog == null) {
                dialog = new ProgressDialog(PersonInfoActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Builds the request parameters from the tmp copies and the id and flag fields as they
            // stand when the task runs.
            Map<String, String> map = new HashMap<>();
            map.put("operate", "completeInfo");
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("realName", tmpName);
            // A typed school sends its text under "collegeId". Otherwise the id is sent only when
            // positive, for example collegeId 12 gives "12", and collegeId 0 leaves the key out.
            if (changeSchool) {
                map.put("collegeId", tmpSchool);
            } else {
                if (collegeId > 0) {
                    map.put("collegeId", collegeId + "");
                }
            }
            map.put("sextype", gender + "");
            map.put("age", tmpAge);
            map.put("idCard", tmpIdCard);
            map.put("professional", tmpProfessional);
            // Same rule for the department: typed text, a positive id, or no key.
            if (changeDeparment) {
                map.put("deparmentId", tmpDeparment);
            } else {
                if (deparmentId > 0) {
                    map.put("deparmentId", deparmentId + "");
                }
            }

            if (!TextUtils.isEmpty(tmpReferralCode)) {
                map.put("referralCode", tmpReferralCode);
            }
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            loading = false;
            // "0" from Util.hasResult is shown as a timeout and "1" as a service error; any other
            // value is parsed as JSON.
            String hasResult = Util.hasResult(result);
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (hasResult.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code "1" means success. isComplete and isExam count as true for any value
                    // other than "no", and a missing key throws before the remaining steps run.
                    if (jsonObject.getString("code").equals("1")) {
                        DemoApplication.getInstance().setIsComplete(jsonObject.getString("isComplete").equals("no") ? false : true);
                        DemoApplication.getInstance().setIsExam(jsonObject.getString("isExam").equals("no") ? false : true);
                        DemoApplication.getInstance().setReferralCode(tmpReferralCode);
                        DemoApplication.getInstance().setAge(tmpAge);
                        DemoApplication.getInstance().setUniversaty(tmpSchool);
                        DemoApplication.getInstance().setMajor(tmpProfessional);
                        DemoApplication.getInstance().setName(tmpName);
                        DemoApplication.getInstance().setIdCard(tmpIdCard);
                        DemoApplication.getInstance().setDepartment(tmpDeparment);
                        DemoApplication.getInstance().setGender(gender);
                        // The server's prompt goes back to the calling screen with result code 0.
                        String prompt = jsonObject.getString("prompt");
                        Intent intent = new Intent();
                        intent.putExtra("prompt", prompt);
                        setResult(0, intent);
                        finish();
                        finish();
                    }
                    // The server message is shown for success and failure codes alike; a
                    // JSONException is only logged, so no toast appears.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the college list ("showSchoolsd") into collegeBeans without showing any popup; the
     * department row uses that list to look up ids by name.
     */
    class GetSchool extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showSchoolsd");
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult = Util.hasResult(result);
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
            } else if (hasResult.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("colleges");
                        int len = jsonArray.length();
                        // The list is cleared before refilling, so an empty array leaves it empty
                        // rather than keeping old entries.
                        collegeBeans.clear();
                        if (len > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CollegeBean bean = gson.fromJson(obj.toString(), CollegeBean.class);
                                collegeBeans.add(bean);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads departments for the current collegeId and, when any are returned, opens the department
     * popup.
     */
    class GetDeparment extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "showDeparment");
            map.put("collegeId", collegeId + "");
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String hasResult = Util.hasResult(result);
            if (hasResult.equals("0")) {
                Toast.makeText(getApplicationContext(), "网络无连接", Toast.LENGTH_SHORT).show();
            } else if (hasResult.equals("1")) {
                Toast.makeText(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("departments");
                        int len = jsonArray.length();
                        // Refills the list shared with the department adapter in place.
                        deparmentBeans.clear();
                        if (len > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                DeparmentBean bean = gson.fromJson(obj.toString(), DeparmentBean.class);
                                deparmentBeans.add(bean);
                            }
                            // Appends a synthetic "其它" entry after the server's departments, which
                            // lets the user type a department instead. An empty response shows no
                            // popup.
                            DeparmentBean other = new DeparmentBean();
                            other.setDepartmentName("其它");
                            deparmentBeans.add(other);
                            getDeparment();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    //定位
    private void locatoin() {
        /* 异步申请定位 **/
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener writes the latitude and longitude fields that the school row needs before
        // it opens SchoolAct.
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();//开始定位
    }

    //实现定位回调
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //纬度
            latitude = location.getLatitude();
            //经度
            longitude = location.getLongitude();
            // Logs every fix with the longitude first, then the latitude.
            Log.e("test", "longitude:" + longitude + "-----" + "latitude:" + latitude);
        }
    }

}
