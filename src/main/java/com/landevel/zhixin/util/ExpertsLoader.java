/*
 * Fetches the expert list on a background thread and fills the given adapter with it on the main
 * thread. load is the only entry point and makes a new task on each call, because an AsyncTask
 * runs only once. doInBackground posts the request with the stored user name, and onPostExecute
 * parses the answer; the adapter is touched only there, after the request has ended.
 */
package com.landevel.zhixin.util;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.adapter.Fragment2Adapter;
import com.landevel.zhixin.entity.ExpertBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the experts of the experts tab (specialistInfoAct.htm "showSpeInfos", array
 * "specialistBeans") and hands them to the tab's Fragment2Adapter, one card each. A failed load
 * leaves the adapter as it is.
 */
public class ExpertsLoader extends AsyncTask<Void, Integer, String> {

    private final Fragment2Adapter adapter;

    private ExpertsLoader(Fragment2Adapter adapter) {
        this.adapter = adapter;
    }

    /** Starts the load; the adapter gets the list on the main thread. */
    public static void load(Fragment2Adapter adapter) {
        new ExpertsLoader(adapter).execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        Map<String, String> map = new HashMap<>();
        map.put("operate", "showSpeInfos");
        map.put("loginName", DemoApplication.getInstance().getUserName());
        return HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
    }

    @Override
    protected void onPostExecute(String result) {
        // Timeouts and server errors, reported as "0" and "1", end here without any message to the
        // user.
        String s = Util.hasResult(result);
        if (s.equals("0") || s.equals("1")) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only a code of "1" fills the list; any other code, like a JSON error below, leaves
            // the adapter unchanged.
            if (jsonObject.getString("code").equals("1")) {
                JSONArray array = jsonObject.getJSONArray("specialistBeans");
                List<ExpertBean> list = new ArrayList<>();
                Gson gson = new Gson();
                for (int i = 0; i < array.length(); i++) {
                    list.add(gson.fromJson(array.getJSONObject(i).toString(), ExpertBean.class));
                }
                adapter.setList(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
