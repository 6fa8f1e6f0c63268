/*
 * Collects a province, city and county choice plus a detailed address and institution name, and
 * submits them as an association join request. Tapping a region row runs GetDataTask, which asks
 * the server for the list under the current selection, parses it through getProvinceList,
 * getCityList or getAreaList into paired bean and name lists, and opens AreaPupwindow; the picked
 * index comes back through onItemClick, which fills the text and stores the id the next level
 * needs. Cities can only be requested once provinceId is set and counties once cityId is set.
 * Sending checks the five inputs, then CommitTask posts them with the stored ids and closes the
 * screen on code "1"; both tasks share one progress dialog.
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
import com.landevel.zhixin.entity.AreaBean;
import com.landevel.zhixin.entity.CityBean;
import com.landevel.zhixin.entity.ProvinceBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.dialog.AreaPupwindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.DemoApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the region rows and send button, and as the popup's item
 * listener so selections return to onItemClick.
 */
public class AssociationActivity extends MyBaseActivity implements View.OnClickListener,AreaPupwindow.AreaClickListener{
    private LinearLayout linearAll, linearArea, linearCity, linearProvince;
    private TextView txtTitle,txtSend, txtProvince, txtCity, txtArea;
    private EditText editAddress, editInst;
    private String address, inst, province, city, area;
    /**
     * Each bean list is filled in step with the name list below it, so index i of provincesList
     * names provinceList.get(i); onItemClick relies on this to turn the popup position back into a
     * bean and its id.
     */
    private ArrayList<ProvinceBean> provinceList= new ArrayList<>();//省列表
    private ArrayList<CityBean> cityList= new ArrayList<>();//市列表
    private ArrayList<AreaBean> areaList= new ArrayList<>();//区列表
    private ArrayList<String> provincesList = new ArrayList<>();//省列表
    private ArrayList<String> citysList = new ArrayList<>();//市列表
    private ArrayList<String> areasList = new ArrayList<>();//区列表
    /**
     * Created lazily by whichever task starts first and then reused, so every request shows the
     * same dialog.
     */
    private ProgressDialog dialog;
    /**
     * Set only by onItemClick; provinceId and cityId gate the city and county requests, and all
     * three are sent by CommitTask.
     */
    private String provinceId,cityId,areaId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        txtTitle=(TextView) findViewById(R.id.titleName);
        txtSend=(TextView) findViewById(R.id.send);
        linearAll=(LinearLayout) findViewById(R.id.linear_all);
        linearArea=(LinearLayout) findViewById(R.id.linear_area);
        linearCity=(LinearLayout) findViewById(R.id.linear_city);
        linearProvince=(LinearLayout) findViewById(R.id.linear_province);
        txtProvince=(TextView) findViewById(R.id.txtProvince);
        txtCity=(TextView) findViewById(R.id.txtCity);
        txtArea=(TextView) findViewById(R.id.txtArea);
        editAddress=(EditText) findViewById(R.id.editAddress);
        editInst=(EditText) findViewById(R.id.editInst);
        txtTitle.setText("协会");
        linearProvince.setOnClickListener(this);
        linearCity.setOnClickListener(this);
        linearArea.setOnClickListener(this);
        txtSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                // Copied into fields because CommitTask reads them later from its background
                // thread instead of from the views.
                address = editAddress.getText().toString().trim();
                inst = editInst.getText().toString().trim();
                province = txtProvince.getText().toString().trim();
                city = txtCity.getText().toString().trim();
                area = txtArea.getText().toString().trim();
                // Checks run in on-screen order, so only the first missing item is reported and
                // nothing is sent until all five are filled.
                if (TextUtils.isEmpty(province)) {
                    Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(city)) {
                    Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(area)) {
                    Toast.makeText(this, "请选择县", Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(address)){
                    Toast.makeText(this,"请输入详细地址",Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(inst)) {
                    Toast.makeText(this, "请输入机构名称", Toast.LENGTH_SHORT).show();
                } else {
                    CommitTask task=new CommitTask();
                    task.execute();
                }
                break;
            case R.id.linear_province:
                // A null id makes GetDataTask ask for the province list; each tap starts a new
                // request.
                GetDataTask provinceTask = new GetDataTask(null,0);//下载省列表
                provinceTask.execute();
                break;
            case R.id.linear_city:
                // Without a chosen province there is no parent id, so no city request is made.
                if(TextUtils.isEmpty(provinceId))
                    Toast.makeText(this,"请先选择省份",Toast.LENGTH_SHORT).show();
                else{
                    GetDataTask cityTask = new GetDataTask(provinceId, 1);//下载市列表
                    cityTask.execute();
                }
                break;
            case R.id.linear_area:
                if(TextUtils.isEmpty(cityId))
                    Toast.makeText(this,"请先选择城市",Toast.LENGTH_SHORT).show();
                else{
                    GetDataTask areaTask = new GetDataTask(cityId, 2);//下载县列表
                    areaTask.execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position,int type) {
        // Choosing a province blanks city and county and drops cityId, so a county list cannot be
        // fetched for a city of the old province until a new city is picked.
        if(type == 0){
            txtProvince.setText(provinceList.get(position).getProvince());
            txtCity.setText("");
            txtArea.setText("");
            provinceId=provinceList.get(position).getProvinceid();
            cityId=null;
        }else if(type == 1){
            txtCity.setText(cityList.get(position).getCity());
            txtArea.setText("");
            cityId = cityList.get(position).getCityid();
        }else if(type == 2){
            txtArea.setText(areaList.get(position).getCounty());
            areaId = areaList.get(position).getCountyid();
        }
    }

    /**
     * 弹出地区选择框
     * @param type 0 省，1 市，2 区
     */
    public void pupWindowShow(int type) {
        // A type outside 0 to 2 leaves dataList null and no popup is shown.
        ArrayList<String> dataList = null;
        if(type == 0){
            dataList = provincesList;
        }else if(type == 1){
            dataList = citysList;
        }else if(type == 2){
            dataList = areasList;
        }
        if (dataList != null) {
            // The popup gets only the display names; the click it reports carries the position and
            // this same type back to onItemClick.
            final AreaPupwindow pupWindow = new AreaPupwindow(this, dataList, type);
            //设置pupWindow　在底部弹出，并设置相对整个布局的偏移
            pupWindow.showAtLocation(linearAll, Gravity.BOTTOM, 0, 0);
            pupWindow.setListener(this);
        }
    }

    /**
     * 获得省列表
     * @param jsonData JSON 串
     * @return ArrayList<ProvinceBean>
     */
    public ArrayList<ProvinceBean> getProvinceList(String jsonData){
        // Cleared first so repeated taps replace the lists instead of appending duplicates; the
        // returned list is this same field.
        provinceList.clear();
        provincesList.clear();
        // A TypeToken keeps the element type that generic erasure would drop, so Gson builds
        // ProvinceBean objects rather than maps.
        Type listType = new TypeToken<LinkedList<ProvinceBean>>() {}.getType();
        Gson gson=new Gson();
        LinkedList<ProvinceBean> provinces=gson.fromJson(jsonData, listType);
        for(Iterator<ProvinceBean> iterator=provinces.iterator(); iterator.hasNext();){
            ProvinceBean provinceBean=iterator.next();
            provinceList.add(provinceBean);
            provincesList.add(provinceBean.getProvince());
        }
        return provinceList;
    }

    /**
     * 获得市列表
     * @param jsonData JSON 串
     * @return ArrayList<CityBean>
     */
    public ArrayList<CityBean> getCityList(String jsonData){
        // Same parse as for provinces, refilling the city lists that onItemClick type 1 indexes
        // into.
        cityList.clear();
        citysList.clear();
        Type listType = new TypeToken<LinkedList<CityBean>>() {}.getType();
        Gson gson=new Gson();
        LinkedList<CityBean> cities=
                gson.fromJson(jsonData, listType);
        for(Iterator<CityBean> iterator=cities.iterator(); iterator.hasNext();){
            CityBean cityBean =iterator.next();
            cityList.add(cityBean);
            citysList.add(cityBean.getCity());
        }
        return cityList;
    }

    /**
     * 获取县列表
     * @param jsonData JSON 串
     * @return ArrayList<AreaBean>
     */
    public ArrayList<AreaBean> getAreaList(String jsonData){
        // Same parse again for counties, read back by onItemClick type 2.
        areaList.clear();
        areasList.clear();
        Type listType=new TypeToken<LinkedList<AreaBean>>() {}.getType();
        Gson gson=new Gson();
        LinkedList<AreaBean> areas=gson.fromJson(jsonData, listType);
        for(Iterator<AreaBean> iterator=areas.iterator(); iterator.hasNext();){
            AreaBean areaBean=iterator.next();
            areaList.add(areaBean);
            areasList.add(areaBean.getCounty());
        }
        return areaList;
    }

    /**
     * 获取省、市、县列表任务
     */
    class GetDataTask extends AsyncTask<Void, Integer, String> {
        /**
         * type is 0 for provinces, 1 for cities and 2 for counties; id is the parent's id and is
         * null for provinces.
         */
        private int type;
        private String id;

        public GetDataTask(String id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(AssociationActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String, String> map = new HashMap<>();
            // For example, GetDataTask("12", 1) sends operate=showCity with provinceId=12, while
            // an empty id always sends operate=showProvince regardless of type.
            if (!TextUtils.isEmpty(id)) {// 根据类型及Id查询列表
                if (type == 1) {
                    map.put("operate", "showCity");
                    map.put("provinceId", id);
                } else if (type == 2) {
                    map.put("operate", "showCountry");
                    map.put("cityId", id);
                }
            } else { //获取省列表
                map.put("operate", "showProvince");
            }
            // Runs off the main thread; the response text is handed to onPostExecute.
            return HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before any check so the dialog closes even when the request gives nothing
            // usable.
            dialog.dismiss();
            // Parsing happens only when Util.hasResult accepts the response.
            if (Util.hasResult(s, AssociationActivity.this)) {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    // Only code "1" is acted on; any other code ends the task without a message or
                    // popup.
                    if (code.equals("1")) {
                        // Each type reads its own key: "provinces", "citys" or "countys".
                        if (type == 0) {// 省 列表
                            if (object.has("provinces") && !object.isNull("provinces")) {
                                String jsonData = object.getString("provinces");
                                // A province request carries no id, so this path parses the
                                // provinces and opens the popup.
                                if (TextUtils.isEmpty(id)) {
                                    getProvinceList(jsonData);
                                    pupWindowShow(type);
                                } else {
                                    if (type == 1) {
                                        getCityList(jsonData);
                                    } else if (type == 2) {
                                        getAreaList(jsonData);
                                    }
                                }
                            }
                        } else if (type == 1) {// 市 列表
                            // A missing or null "citys" value leaves the old city list and shows
                            // no popup.
                            if (object.has("citys") && !object.isNull("citys")) {
                                String jsonData = object.getString("citys");
                                getCityList(jsonData);
                                pupWindowShow(type);
                            }
                        } else if (type == 2) {// 县 列表
                            if (object.has("countys") && !object.isNull("countys")) {
                                String jsonData = object.getString("countys");
                                getAreaList(jsonData);
                                pupWindowShow(type);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "code" lands here; the error is only logged and
                    // no popup appears.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the join request once onClick has checked all inputs.
     */
    class CommitTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog == null) {
                dialog = new ProgressDialog(AssociationActivity.this);
                dialog.setMessage(getResources().getString(R.string.loading));
            }
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sends the institution name, address and the three stored ids, the current login
            // name, and a fixed associationType of "2".
            Map<String,String> map=new HashMap<>();
            map.put("operate","joinUs");
            map.put("associationName",inst);
            map.put("loginName", DemoApplication.getInstance().getUserName());
            map.put("associationType","2");
            map.put("address",address);
            map.put("provinceId",provinceId);
            map.put("cityId",cityId);
            map.put("countryId",areaId);
            String result= HttpUtil.getResult(HttpUtil.Url+"personInfoAct.htm?", map);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (Util.hasResult(s, AssociationActivity.this)) {
                try {
                    JSONObject object = new JSONObject(s);
                    String code = object.getString("code");
                    // The server's "msg" is shown whatever the code; if "msg" is absent a
                    // JSONException skips both the toast and finish.
                    Toast.makeText(getApplicationContext(), object.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                    // Only code "1" closes the screen; other codes leave the form filled in for
                    // another try.
                    if(code.equals("1"))
                        finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
