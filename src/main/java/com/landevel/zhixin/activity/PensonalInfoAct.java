/*
 * Shows the archive of the student named by loginName. Each resume clears the cached lists and
 * runs GetComment, which fetches the archive and fills the profile fields, the latest appointment,
 * the post and test lists and a cloud of tags. GetComment also switches the DynamicBox between its
 * loading, offline, error and content states. Tags are drawn by a StellarMap whose adapter reads
 * the shared list field by index. Long-pressing a tag the viewer added opens a dialog that sets
 * tmpContent, tagId, flg and choose, then starts Collect, which posts the edit or delete and
 * rebuilds the map from the locally changed list.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.PersonExamAdapter;
import com.landevel.zhixin.adapter.QaJLAdapter;
import com.landevel.zhixin.entity.PersonExamBean;
import com.landevel.zhixin.entity.QaJLBean;
import com.landevel.zhixin.entity.TagBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.MyListView;
import com.landevel.zhixin.view.dynamicbox.DynamicBox;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.shitou.googleplay.lib.randomlayout.StellarMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案信息页
 */
public class PensonalInfoAct extends MyBaseActivity implements View.OnClickListener {

    private TextView titleName;
    private ScrollView scrollView;
    /**
     * Wraps the scroll view and lays loading, offline or exception layouts over it; its click
     * listener set in onCreate retries the load.
     */
    private DynamicBox box;
    // 个人信息
    private SimpleDraweeView portrait;
    private TextView nickname;
    private TextView school;
    private TextView department;
    private TextView major;
    private TextView number;
    private TextView gender;
    private TextView age;
    // 最近预约
    private TextView appointmentTime;
    private TextView description;
    private TextView feedback;
    private TextView comment;
    // 标签
    private ImageView addTag;
    private FrameLayout fl;
    private StellarMap stellarMap;
    // 咨询帖子
    private TextView allQuestion;
    private MyListView postList;
    QaJLAdapter qaJLAdapter;
    private List<QaJLBean> qaJLBeans;
    // 测评结果
    private TextView allTest;
    private MyListView testList;
    PersonExamAdapter personExamAdapter;
    private List<PersonExamBean> personExamBeans;
    // 预约历史
    private TextView history;
    private LinearLayout appointmentLayout;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String loginName;
    /**
     * Taken from the archive response and passed to AddTagActivity; it stays 0 until a load
     * succeeds.
     */
    private int userId;
    private int tagId;
    /**
     * 1 means save new text for a tag and 2 means delete it. Collect sends this value and uses it
     * to decide whether to edit or remove entry choose.
     */
    private int flg;
    /**
     * Index in list of the tag that the pending Collect request edits or removes.
     */
    private int choose;
    private String tmpContent;
    /**
     * Tags shown in the map. GetComment appends to it, Collect edits or removes entries in place,
     * and StellarMapAdapter reads it by position.
     */
    private ArrayList<TagBean> list = new ArrayList<>();

    /**
     * Starts true, so long-presses on tags are ignored until the first request finishes. Each task
     * sets it true in onPreExecute and false in onPostExecute.
     */
    private boolean loading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        Bundle bundle = getIntent().getExtras();
        // loginName names the student whose archive is shown. It is sent with the archive request
        // and forwarded to the history, posts and tests screens.
        loginName = bundle.getString("loginName");

        // The lists are created here because onResume, which runs right after onCreate, clears
        // them before the first load.
        qaJLBeans = new ArrayList<>();
        personExamBeans = new ArrayList<>();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        box = new DynamicBox(this, scrollView);
        // Tapping the box's offline or error layout starts the same load as onResume.
        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPage1Data();
            }
        });
        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // GetComment appends to these lists rather than replacing them. Clearing them first keeps
        // entries from being shown twice when the user returns from AddTagActivity or another
        // screen.
        qaJLBeans.clear();
        personExamBeans.clear();
        list.clear();
        getPage1Data();
    }

    private void findViews() {
        titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("个人档案");
        // 基本信息
        portrait = (SimpleDraweeView) findViewById(R.id.portrait);
        nickname = (TextView) findViewById(R.id.nickname);
        school = (TextView) findViewById(R.id.school);
        department = (TextView) findViewById(R.id.department);
        major = (TextView) findViewById(R.id.major);
        number = (TextView) findViewById(R.id.number);
        gender = (TextView) findViewById(R.id.gender);
        age = (TextView) findViewById(R.id.age);
        // 预约
        appointmentTime = (TextView) findViewById(R.id.appointmentTime);
        description = (TextView) findViewById(R.id.description);
        feedback = (TextView) findViewById(R.id.feedback);
        comment = (TextView) findViewById(R.id.comment);

        postList = (MyListView)findViewById(R.id.postList);
        testList = (MyListView) findViewById(R.id.testList);
        appointmentLayout = (LinearLayout) findViewById(R.id.appointmentLayout);

        addTag = (ImageView) findViewById(R.id.addTag);
        addTag.setOnClickListener(this);

        allQuestion = (TextView) findViewById(R.id.allQuestion);
        allQuestion.setOnClickListener(this);
        allTest = (TextView) findViewById(R.id.allTest);
        allTest.setOnClickListener(this);
        history = (TextView) findViewById(R.id.history);
        history.setOnClickListener(this);

        fl = (FrameLayout)findViewById(R.id.fl);
    }

    @Override
    public void onClick(View v) {
        // Every target gets loginName, except AddTagActivity, which gets the numeric userId from
        // the last successful load.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.addTag: // 标签添加
                intent.setClass(this, AddTagActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.history: // 预约历史
                intent.setClass(this, AppHistoryActivity.class);
                intent.putExtra("loginName", loginName);
                startActivity(intent);
                break;
            case R.id.allQuestion: // 所有发帖
                intent.setClass(this, StuQuestionActivity.class);
                intent.putExtra("loginName", loginName);
                startActivity(intent);
                break;
            case R.id.allTest: // 测评结果
                intent.setClass(this, MyTestActivity.class);
                intent.putExtra("loginName", loginName);
                intent.putExtra("student", "yes");
                startActivity(intent);
                break;
        }
    }

    private void getPage1Data() {
        // The loading layout goes up first. If there is no network, no request is started and the
        // offline layout replaces it.
        box.showLoadingLayout();
        if (Util.isNetWorkConnected(this)) {
            GetComment go = new GetComment();
            go.execute();
        } else {
            box.showInternetOffLayout();
        }
    }

    /**
     * Sends a tag edit or delete with operate upDelTag, reading flg, tagId and tmpContent from the
     * fields at the moment doInBackground runs.
     */
    class Collect extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "upDelTag");
            map.put("flg", ""+flg);
            map.put("tagId", ""+tagId);
            // For a delete, tag carries whatever tmpContent last held, which is null if no save
            // has happened yet.
            map.put("tag", tmpContent);
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            // A result of "0" is reported as a timeout and "1" as a service error. Anything else
            // is parsed as JSON.
            String result = Util.hasResult(s);
            if (result.equals("0")) {
                Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("1")) {
                Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Code "1" means the change was accepted. The server's msg is shown on success
                    // and on failure.
                    if (jsonObject.getString("code").equals("1")) {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // 更新
                        if (flg == 1) {
                            list.get(choose).setTag(tmpContent);
                        } else {
                            list.remove(choose);
                        }
                        // The map is rebuilt with a new adapter so that it draws the updated list.
                        // These are the same steps GetComment uses after a load.
                        fl.removeAllViews();
                        stellarMap = new StellarMap(PensonalInfoAct.this);
                        stellarMap.setInnerPadding(15,15,15,15);
                        stellarMap.setAdapter(new StellarMapAdapter());
                        stellarMap.setGroup(0, true);
                        stellarMap.setRegularity(15, 15);
                        fl.addView(stellarMap);
                    } else {
                        Toast.makeText(getApplicationContext(),jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the archive with operate myArchives, sending the student's loginName and the signed-in
     * user's name as loginNameZ.
     */
    class GetComment extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            map.put("operate", "myArchives");
            map.put("loginName", loginName);
            map.put("loginNameZ", DemoApplication.getInstance().getUserName());
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            String s = Util.hasResult(result);
            loading = false;
            if (s.equals("0")) {
                box.showInternetOffLayout();
            } else if (s.equals("1")) {
                box.showExceptionLayout();
            } else {
                // The overlay is hidden before parsing; a code other than "1" brings up the
                // exception layout again.
                box.hideAll();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (!code.equals("1")) {
                        box.showExceptionLayout();
                    } else {
                        JSONObject archives = jsonObject.getJSONObject("archivesBean");
                        Uri uri = Uri.parse(archives.getString("imgPath"));
                        portrait.setImageURI(uri);
                        nickname.setText(archives.getString("userName"));

                        // The user type comes from the application. Type 2 shows school,
                        // department, major and idCard, and type 5 shows asterisks instead. Any
                        // other type leaves these views with their layout text.
                        if (2 == DemoApplication.getInstance().getUserType()) {
                            school.setText(archives.getString("collegeName"));
                            department.setText(archives.getString("departmentName"));
                            major.setText(archives.getString("professional"));
                            number.setText(archives.getString("idCard"));
                        } else if (5 == DemoApplication.getInstance().getUserType()){
                            school.setText("******");
                            department.setText("******");
                            major.setText("******");
                            number.setText("******");
                        }

                        // A gender of "1" shows 男 and "2" shows 女; any other value, including an
                        // empty string, shows 保密.
                        if (archives.getString("gender").equals("1")) {
                            gender.setText("男");
                        } else if (archives.getString("gender").equals("2")){
                            gender.setText("女");
                        } else {
                            gender.setText("保密");
                        }
                        age.setText(archives.getString("ageRange"));
                        userId = archives.getInt("userId");
                        // A missing orderBean key throws JSONException, which skips the rest of
                        // the parse and lands in the outer catch. An empty object, whose toString
                        // is "{}", only hides the appointment block.
                        JSONObject orderBean = jsonObject.getJSONObject("orderBean");
                        if (orderBean == null || orderBean.toString().equals("{}")) {
                            appointmentLayout.setVisibility(View.GONE);
                        } else {
                            appointmentLayout.setVisibility(View.VISIBLE);
                            appointmentTime.setText("最近咨询：" + orderBean.getString("consultationTime") + "--" + orderBean.getString("specialistName"));
                            description.setText(orderBean.getString("department"));
                            feedback.setText(orderBean.getString("feedback"));
                            comment.setText(orderBean.getString("comment"));
                        }

                        // Each array is optional. A missing key is caught here and leaves the
                        // length at 0, so the loop is skipped but the adapter is still attached to
                        // the current list.
                        JSONArray qaJLArray = null;
                        int qaJLArrayLength = 0;
                        try {
                            qaJLArray = jsonObject.getJSONArray("QaJLBean");
                            qaJLArrayLength = qaJLArray.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < qaJLArrayLength; i++) {
                            JSONObject jsonObject1 = qaJLArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Gson maps each element onto the entity by field name; elements are
                            // added in server order.
                            QaJLBean entity = gson.fromJson(jsonObject1.toString(), QaJLBean.class);
                            qaJLBeans.add(entity);
                        }
                        // A new adapter is made on each load over the shared list, replacing the
                        // one from the previous resume.
                        qaJLAdapter = new QaJLAdapter(qaJLBeans,PensonalInfoAct.this);
                        postList.setAdapter(qaJLAdapter);
                        qaJLAdapter.notifyDataSetChanged();

                        JSONArray personExamBean = null;
                        int personExamBeanLength = 0;
                        try {
                            personExamBean = jsonObject.getJSONArray("examResultBean");
                            personExamBeanLength = personExamBean.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < personExamBeanLength; i++) {
                            JSONObject jsonObject1 = personExamBean.getJSONObject(i);
                            Gson gson = new Gson();
                            PersonExamBean entity = gson.fromJson(jsonObject1.toString(), PersonExamBean.class);
                            personExamBeans.add(entity);
                        }
                        personExamAdapter = new PersonExamAdapter(personExamBeans,PensonalInfoAct.this);
                        testList.setAdapter(personExamAdapter);
                        personExamAdapter.notifyDataSetChanged();

                        // 标签
                        JSONArray tagBean = null;
                        int tagBeanLength = 0;
                        try {
                            tagBean = jsonObject.getJSONArray("tagBean");
                            tagBeanLength = tagBean.length();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The tag area is hidden when there are no tags. Otherwise the tags are
                        // appended to list and a fresh map is built over them.
                        if (tagBeanLength > 0) {
                            fl.setVisibility(View.VISIBLE);
                            for (int i = 0; i < tagBeanLength; i++) {
                                JSONObject jsonObject1 = tagBean.getJSONObject(i);
                                Gson gson = new Gson();
                                TagBean entity = gson.fromJson(jsonObject1.toString(), TagBean.class);
                                list.add(entity);
                            }
                            fl.removeAllViews();
                            stellarMap = new StellarMap(PensonalInfoAct.this);
                            stellarMap.setInnerPadding(15,15,15,15);
                            stellarMap.setAdapter(new StellarMapAdapter());
                            stellarMap.setGroup(0, true);
                            stellarMap.setRegularity(15, 15);
                            fl.addView(stellarMap);
                        } else {
                            fl.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies a single group containing every tag in list, so panning and zooming always stay on
     * group 0.
     */
    class StellarMapAdapter implements StellarMap.Adapter {

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getCount(int group) {
            return list.size();
        }

        @Override
        public View getView(int group, final int position, View convertView) {
            TextView textView = new TextView(PensonalInfoAct.this);
            // With one group, group is always 0, so listPosition equals position. For example,
            // with 5 tags and position 3, the result is 5*0+3 = 3.
            final int listPosition = getCount(group) * group + position;
            textView.setText(list.get(listPosition).getTag());
            Random random = new Random();
            // nextInt(15) yields 0 to 14, so text sizes range from 14 to 28 sp. Each colour
            // channel ranges from 50 to 199, which avoids near-black and near-white.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (random.nextInt(15) + 14));
            int red = random.nextInt(150) + 50;
            int green = random.nextInt(150) + 50;
            int blue = random.nextInt(150) + 50;
            int randomColor = Color.rgb(red, green, blue);
            textView.setTextColor(randomColor);
            // listPosition is fixed when the view is created, so the handler always acts on the
            // tag this view displays.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // No second edit or delete while a request is running.
                    if (loading) {
                        return false;
                    }
                    // Only tags whose isMyself is "yes" open the edit dialog. Tapping anyone
                    // else's tag shows a toast instead.
                    if (list.get(listPosition).getIsMyself().equals("yes")) {
                        LayoutInflater factory = LayoutInflater.from(PensonalInfoAct.this);
                        final LinearLayout tagDialogView =
                                (LinearLayout) factory.inflate(R.layout.dialog_paycode, null);
                        final EditText inputCode =
                                (EditText) tagDialogView.findViewById(R.id.inputCode);

                        AlertDialog.Builder builder = new AlertDialog.Builder(PensonalInfoAct.this)
                                .setView(tagDialogView)
                                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Blank or whitespace-only input shows a toast and sends
                                        // nothing. The AlertDialog button still dismisses the
                                        // dialog, so the user must long-press again.
                                        if (TextUtils.isEmpty(inputCode.getText().toString().trim())) {
                                            Toast.makeText(getApplicationContext(), "请输入标签",
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            tmpContent = inputCode.getText().toString().trim();
                                            // tmpContent, tagId, flg and choose are fields that
                                            // Collect reads when it runs. They must all be set
                                            // before execute.
                                            tagId = list.get(listPosition).getTagId();
                                            flg = 1;
                                            choose = listPosition;
                                            new Collect().execute();
                                        }
                                    }
                                })
                                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // A delete needs no text, so tmpContent is left as it is.
                                        tagId = list.get(listPosition).getTagId();
                                        flg = 2;
                                        choose = listPosition;
                                        new Collect().execute();
                                    }
                                })
                                .setCancelable(true);

                        // The field is prefilled with the current tag text and the cursor is
                        // placed at its end for editing.
                        inputCode.setText(list.get(listPosition).getTag());
                        inputCode.setSelection(inputCode.getText().length());
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // The dialog can be dismissed by touching outside it or pressing back, and
                        // nothing is sent in that case.
                        alertDialog.setCanceledOnTouchOutside(true);
                    } else {
                        Toast.makeText(getApplicationContext(), "不是您添加的标签不能修改", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });
            return textView;
        }

        @Override
        public int getNextGroupOnPan(int group, float degree) {
            // Panning always returns group 0, the only group.
            return 0;
        }

        @Override
        public int getNextGroupOnZoom(int group, boolean isZoomIn) {
            // With one group this is (group + 1) % 1 = 0, so zooming also stays on group 0.
            return (group + 1) % getGroupCount();
        }

    }
}
