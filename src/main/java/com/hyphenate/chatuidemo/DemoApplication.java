/*
 * Sets up the application at start-up and serves as a store for the user's profile. In onCreate it
 * installs multidex, records itself in static fields, opens the "user" preferences file and
 * initializes Fresco and DemoHelper. It then registers a push notification click handler that
 * reads the message's custom JSON and opens a detail screen. Instance getters and setters each
 * read or write one key in the "user" file, while the static helpers take a Context and use a
 * second file named by SHAREDPREFERENCES_NAME, so "isThird" and "userName" are stored twice and
 * can differ. A static list of keyed activities lets callers finish activities by key.
 */
package com.hyphenate.chatuidemo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.landevel.zhixin.activity.ReadHeartDetailActivity;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoApplication extends Application {

    /**
     * Assigned in onCreate and null before it runs; the click handler uses it as the Context for
     * its intents.
     */
    public static Context applicationContext;
    /**
     * Returned by getInstance, which gives null if called before onCreate.
     */
    private static DemoApplication instance;
    public final String PREF_USERNAME = "username";
    /**
     * Preferences file used only by the static helpers; it is separate from the "user" file held
     * in sp.
     */
    public static final String SHAREDPREFERENCES_NAME = "Quxinli_app_shared_prefs";
    public static String currentUserNick = "";
    /**
     * Set in onCreate, so the instance accessors must not be called before onCreate has run.
     */
    private SharedPreferences sp;
    /**
     * Holds one single-entry map per addDestoryActivity call, so a key may appear in several maps;
     * the activities stay referenced until destoryActivity removes their entries.
     */
    private static List<Map<String, Activity>> destoryList = new ArrayList<>();

    @Override
    public void onCreate() {
        MultiDex.install(this);
        super.onCreate();
        // The context is stored before DemoHelper and the push handler are set up, so code running
        // from them can use it.
        applicationContext = this;
        instance = this;
        // 初始化SharedPreferences
        sp = getSharedPreferences("user", Context.MODE_PRIVATE);
        Fresco.initialize(getApplicationContext());
        DemoHelper.getInstance().init(applicationContext);

        PushAgent mPushAgent = PushAgent.getInstance(this);

        // Called for notifications with a custom action; the "type" field of msg.custom picks the
        // screen to open, and any other type opens nothing.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                try {
                    // A body that is not valid JSON, or that lacks "type" or the id key, throws
                    // JSONException; it is caught below and no screen opens.
                    JSONObject object = new JSONObject(msg.custom);
                    String type = object.getString("type");
                    // For example, {"type":"qaDetails","qaId":42} opens WeiboDetailActivity with
                    // id 42 and tag 1.
                    if (type.equals("qaDetails")) {
                        int id = object.getInt("qaId");
                        Intent intent = new Intent(applicationContext, WeiboDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("tag", 1);
                        // NEW_TASK is required because the activity is started from an application
                        // context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (type.equals("quRead")) {
                        int id = object.getInt("articleId");
                        Intent intent = new Intent(applicationContext, ReadHeartDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("iszixun", 3);
                        intent.putExtra("tag", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    public static DemoApplication getInstance() {
        return instance;
    }

    // 重写 attachBaseContext 方法，增加对多 Dex 的支持
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any class in them is loaded.
        MultiDex.install(this);
    }

    public String getHeadImg() {
        // When the key is absent, string getters return "", int getters 0 and boolean getters
        // false.
        return sp.getString("headImg", "");
    }

    public void setHeadImg(String headImg) {
        // commit writes to storage synchronously on the calling thread; its success result is
        // dropped by these setters.
        sp.edit().putString("headImg", headImg).commit();
    }

    public String getUserName() {
        return sp.getString("userName", "");
    }

    public void setUserName(String userName) {
        sp.edit().putString("userName", userName).commit();
    }

    public String getNickName() {
        return sp.getString("nickName", "");
    }

    public void setNickName(String nickName) {
        sp.edit().putString("nickName", nickName).commit();
    }

    public int getUserType() {
        return sp.getInt("userType", 0);
    }

    public void setUserType(int userType) {
        sp.edit().putInt("userType", userType).commit();
    }

    public int getGender() {
        return sp.getInt("gender", 0);
    }

    public void setGender(int gender) {
        sp.edit().putInt("gender", gender).commit();
    }

    /**
     * The value is boxed from a primitive getBoolean, so it is never null.
     */
    public Boolean getIsComplete() {
        return sp.getBoolean("isComplete", false);
    }

    public void setIsComplete(Boolean isComplete) {
        sp.edit().putBoolean("isComplete", isComplete).commit();
    }

    public Boolean getIsExam() {
        return sp.getBoolean("isExam", false);
    }

    public void setIsExam(Boolean isExam) {
        sp.edit().putBoolean("isExam", isExam).commit();
    }

    /**
     * Removes every key from the "user" file only; the SHAREDPREFERENCES_NAME file, including
     * FirstFlag, is left as it is.
     */
    public void clear() {
        sp.edit().clear().commit();
    }

    public String getName() {
        return sp.getString("name", "");
    }

    public void setName(String name) {
        sp.edit().putString("name", name).commit();
    }

    public String getReferralCode() {
        return sp.getString("referralcode", "");
    }

    public void setReferralCode(String referralcode) {
        sp.edit().putString("referralcode", referralcode).commit();
    }

    public String getAge() {
        return sp.getString("age", "");
    }

    public void setAge(String age) {
        sp.edit().putString("age", age).commit();
    }

    public String getUniversaty() {
        return sp.getString("universaty", "");
    }

    public void setUniversaty(String universaty) {
        sp.edit().putString("universaty", universaty).commit();
    }

    public String getMajor() {
        return sp.getString("major", "");
    }

    public void setMajor(String major) {
        sp.edit().putString("major", major).commit();
    }

    public String getCountyName() {
        return sp.getString("countyname", "");
    }

    public void setCountyName(String countyname) {
        sp.edit().putString("countyname", countyname).commit();
    }

    public String getIdCard() {
        return sp.getString("idcard", "");
    }

    public void setIdCard(String idcard) {
        sp.edit().putString("idcard", idcard).commit();
    }

    public String getDepartment() {
        return sp.getString("department", "");
    }

    public void setDepartment(String department) {
        sp.edit().putString("department", department).commit();
    }

    public Boolean getIsThird() {
        return sp.getBoolean("isThird", false);
    }

    public void setIsThird(Boolean isThird) {
        sp.edit().putBoolean("isThird", isThird).commit();
    }

    public Boolean getIsFirstSelect() {
        return sp.getBoolean("isFirstSelect", false);
    }

    public void setIsFirstSelect(Boolean isFirstSelect) {
        sp.edit().putBoolean("isFirstSelect", isFirstSelect).commit();
    }

    /**
     * @param context
     * @return boolean 默认值为true
     * @Title: getFirstFlag
     * @Description: 获取是否为第一次登陆的boolean值
     */
    public static boolean getFirstFlag(Context context) {
        // Defaults to true, so a fresh install with no stored flag counts as a first login.
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean("FirstFlag", true);
    }

    /**
     * @param context
     * @param flag
     * @return
     * @Title: setFirstFlag
     * @Description:把是否为第一次登陆的flag，设置为flag
     */
    public static boolean setFirstFlag(Context context, Boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("FirstFlag", flag);
        // Returns commit's result, which is true when the value was written to storage.
        return editor.commit();
    }


    /**
     * @param context
     * @return
     * @Title: getIsThirdPre
     * @Description:获取保存在SharedPreferences里的isThird值
     */
    public static boolean getIsThirdPre(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // Reads the second file, so it can disagree with getIsThird, which reads the "user" file.
        return sp.getBoolean("isThird", false);
    }

    /**
     * @param context
     * @param flag
     * @return
     * @Title: setIsThirdPre
     * @Description:把isThird的boolean值设置为flag
     */
    public static boolean setIsThirdPre(Context context, Boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isThird", flag);
        return editor.commit();
    }


    /**
     * @param context
     * @return
     * @Title: getUserNamePre
     * @Description:获取保存在SharedPreferences里的用户名称
     */
    public static String getUserNamePre(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        // Uses the same "userName" key as getUserName, but in the other file.
        return sp.getString("userName", "");
    }

    /**
     * @param context
     * @param name
     * @return
     * @Title: setUserNamePre
     * @Description:用户名称保存在SharedPreferences
     */
    public static boolean setUserNamePre(Context context, String name) {
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userName", name);
        return editor.commit();
    }

    /**
     *  添加一個活動
     * @param key
     * @param activity
     * **/
    public static void addDestoryActivity(String key,Activity activity){
        // Each call adds a new map, even for a key already in the list; nothing is replaced.
        Map<String,Activity> map = new HashMap<>();
        map.put(key,activity);
        destoryList.add(map);
    }

    /** 銷毀指定的活動  **/
    public static void destoryActivity(String key){
        // Every entry whose key matches is finished, not just the first one, and then dropped from
        // the list, so a finished activity is not kept.
        List<Map<String,Activity>> finished = new ArrayList<>();
        // Every map is checked, and each holds exactly one key from addDestoryActivity.
        for(Map<String,Activity> map :destoryList){
            Set<String> keys = map.keySet();
            for(String k:keys){
                if(TextUtils.equals(k,key)){
                    // TextUtils.equals also treats two nulls as equal, so a null key matches
                    // entries added under null.
                    map.get(k).finish();
                    finished.add(map);
                }
            }
        }
        // Matches are collected and removed after the loop, because removing during the for-each
        // would throw ConcurrentModificationException.
        destoryList.removeAll(finished);

    }
}
