/*
 * Shows a topic's title and description, loads its barrage texts from the server and floats them
 * over the screen in batches of twenty, and lets a logged-in user post a new one with type 1,
 * which needs the user's school to be set, or type 2. GetData fills data and starts the batch
 * chain through barrageFactory. Each non-empty batch queues its views on mHandler2 with random
 * delays and posts mReuse, which asks mHandler2 to run the next batch. A self-repeating task on
 * mHandler reloads the list every ten minutes unless a request is in flight, and SendMsg and
 * GetData share that loading flag. onPause stops both loops and onResume restarts them.
 */
package com.landevel.zhixin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.MyAnimation;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.BarrageView;
import com.landevel.zhixin.view.XCDanmuView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarrageActivity extends MyBaseActivity implements View.OnClickListener{
    private TextView TXTTitle, TXTContent;
    private EditText EditContent;
    private TextView tv_jifen_info;
    private SimpleDraweeView icon_bg;
    private String content;
    private List<BarrageBean> data;
    private XCDanmuView mDanmuView;
    private Random random = new Random();
    private int id, maxSize = 0, index = 0;
    private boolean loading = false;
    private int sendType = 1;

    /**
     * Layout for every barrage view added to the window: full width and 10/25 of the screen
     * height, set in onCreate before any view is added; on a 1920-pixel-high screen that is 768
     * pixels.
     */
    ViewGroup.LayoutParams lp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barrage);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height*10/25);
        initViews();
    }

    private void initViews() {
        icon_bg = (SimpleDraweeView) findViewById(R.id.icon_bg);
        mDanmuView = (XCDanmuView) findViewById(R.id.danmu);
        EditContent = (EditText) findViewById(R.id.EditContent);
        TXTTitle = (TextView) findViewById(R.id.TXTTitle);
        TXTContent = (TextView) findViewById(R.id.TXTContent);
        findViewById(R.id.BtnSendAlumnus).setOnClickListener(this);
        findViewById(R.id.BtnSendWorld).setOnClickListener(this);
        tv_jifen_info = (TextView) findViewById(R.id.tv_jifen_info);
        initData();
    }

    private String slotName = "", slotDescription = "";
    private Handler mHandler = new Handler();
    /**
     * Ten minutes in milliseconds (600000), the gap between automatic reloads by mCountTask.
     */
    private final int refreshPeriod = 10 * 60 * 1000;
    private void initData() {
        // A missing id extra yields 0, which is still sent as slotId.
        id = getIntent().getIntExtra("id", 0);
        slotName = getIntent().getStringExtra("slotName");
        slotDescription = getIntent().getStringExtra("slotDescription");
        TXTTitle.setText("热点吐槽:“" + slotName + "”");
        TXTContent.setText("    " + slotDescription);
        data = new ArrayList<>();
        getData();
        // Starts the periodic reload; onResume, which follows onCreate, removes and re-posts it so
        // only one copy stays queued.
        mHandler.postDelayed(mCountTask, refreshPeriod);
    }

    /**
     * Reloads the list unless a send or load is running, then re-posts itself, so the cycle
     * continues until onPause removes it; a skipped tick waits a full period.
     */
    private Runnable mCountTask = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                getData();
            }
            mHandler.postDelayed(mCountTask, refreshPeriod);
        }
    };

    /**
     * Unit of the random start delay for each barrage: 0 to 9 units, so the views of one batch
     * appear within 0 to 4.5 seconds.
     */
    private int mDelayDuration = 500;
    /**
     * Gap before the next batch; 5000 holds until the first successful load sets 12000 for lists
     * under twenty items or 9000 otherwise.
     */
    private int nextBatchDelay = 5000;
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the batch cycle and the ten-minute refresh that onPause stopped. If GetData
        // returns later, it removes the pending batch post before starting its own.
        mHandler.postDelayed(mReuse, nextBatchDelay);
        mHandler.removeCallbacks(mCountTask);
        mHandler.postDelayed(mCountTask, refreshPeriod);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both loops are removed so no batch or reload starts while paused; views already queued
        // on mHandler2 are still added.
        mHandler.removeCallbacks(mCountTask);
        mHandler.removeCallbacks(mReuse);
    }

    @Override
    public void onClick(View v) {
        // The trimmed text is kept in content, which SendMsg reads on its worker thread and again
        // when showing the result.
        content = EditContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "内容不得为空", Toast.LENGTH_SHORT).show();
        } else if (!Util.hasLogin()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        } else {
            if (index == maxSize) {
                index = 0;
            }
            index ++;
            switch (v.getId()) {
                case R.id.BtnSendAlumnus:
                    // Type 1 needs a school: with an empty university a dialog offers to open
                    // PersonInfoActivity and nothing is sent.
                    if (DemoApplication.getInstance().getUniversaty().equals("")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setMessage("还未设置学校，现在去完善")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(BarrageActivity.this, PersonInfoActivity.class);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.create().show();
                    } else {
                        sendType = 1;
                        sendMsg();
                    }
                    break;
                case R.id.BtnSendWorld:
                    sendType = 2;
                    sendMsg();
                    break;
            }
        }
    }

    public void getData() {
        GetData gd = new GetData();
        gd.execute();
    }

    private void sendMsg() {
        SendMsg sm = new SendMsg();
        sm.execute();
    }

    /**
     * Index of the next batch of singleUnitSize items; GetData resets it to 0 and barrageFactory
     * wraps it once it reaches group.
     */
    int start;
    /**
     * Count of items not yet shown in the current pass; GetData sets it to data.size() and each
     * batch lowers it by twenty.
     */
    int size;
    int singleUnitSize = 20;
    /**
     * Shows one batch: items from start*20 up to end, where end is the whole list when fewer than
     * twenty remain. With 40 items group is 2: the first call shows 0–19 and leaves size 20, the
     * second shows 20–39 and resets size to 40, the third wraps start to 0 and shows 0–19 again.
     * With 12 items group is 0, so start always wraps and each batch shows all twelve. An empty
     * list shows nothing and schedules no next batch.
     */
    private void barrageFactory(List<BarrageBean> data) {
        int end;
        if (start >= group) {
            start = 0;
        }

        if (size < singleUnitSize) {
            end = data.size();
        } else {
            end = start*singleUnitSize + singleUnitSize;
        }

        for (int i=start*singleUnitSize;i<end;i++) {
            BarrageView barrageView = new BarrageView(this);
            barrageView.setText(data.get(i).getBarrageName());
            Message msg = new Message();
            msg.what = MSG_TAG_ADD_BARRAGE;
            msg.obj = barrageView;
            // Each view is queued on mHandler2 with a random delay so a batch enters staggered
            // rather than all at once.
            mHandler2.sendMessageDelayed(msg, random.nextInt(10) * mDelayDuration);
            // Only the last item schedules the next batch, so one mReuse is posted per non-empty
            // batch.
            if (i == end-1) {
                mHandler.postDelayed(mReuse, nextBatchDelay);
            }
        }

        size -= singleUnitSize;
        if (size <= 0) {
            size = data.size();
        }
        start ++;
    }

    /**
     * Created as a field during construction, so it runs on the main thread; it adds views to the
     * window and runs batches, while mHandler only carries the timers.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TAG_ADD_BARRAGE:
                    BarrageView barrageView = (BarrageView) msg.obj;
                    // addContentView lays each barrage over the existing layout using lp.
                    BarrageActivity.this.addContentView(barrageView, lp);
                    break;
                case MSG_TAG_REUSE_BARRAGE:
                    barrageFactory(data);
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable mReuse = new Runnable() {
        @Override
        public void run() {
            // Hands the next batch to mHandler2 instead of running it directly, so it goes through
            // the same queue as the view additions.
            mHandler2.sendEmptyMessage(MSG_TAG_REUSE_BARRAGE);
        }
    };

    /**
     * barrageFactory posts each barrage view under this tag.
     */
    private static final int MSG_TAG_ADD_BARRAGE = 0;
    /**
     * Tag that mReuse sends so mHandler2 runs barrageFactory on data.
     */
    private static final int MSG_TAG_REUSE_BARRAGE = 1;

    /**
     * Posts the typed text with operate saveBarrage to indexAct.htm, sending slotId, the text
     * under the key conten, sendType as type, and loginName when logged in.
     */
    class SendMsg extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sharing loading with GetData makes mCountTask skip its reload while a send is
            // running.
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> map = new HashMap<>();
            map.put("operate","saveBarrage");
            if (Util.hasLogin()) {
                map.put("loginName", DemoApplication.getInstance().getUserName());
            }
            map.put("slotId", "" + id);
            map.put("conten",content);
            map.put("type",""+sendType);
            return HttpUtil.getResult(HttpUtil.Url+"indexAct.htm?",map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A disabled account gets only the server's msg; nothing is shown and the field is
                // not cleared.
                if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                    Toast.makeText(BarrageActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    if (jsonObject.getString("code").equals("1")) {
                        // On success the text sent is shown at once and appended to data so it
                        // also appears in later batches.
                        BarrageView barrageView = new BarrageView(BarrageActivity.this);
                        barrageView.setText(content);
                        BarrageActivity.this.addContentView(barrageView, lp);
                        BarrageBean barrageBean = new BarrageBean();
                        barrageBean.setBarrageName(content);
                        if (data != null) {
                            data.add(barrageBean);
                        }
                        EditContent.setText("");
                        BarrageActivity.this.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // getString throws if prompt is absent, which lands in the catch after the
                        // barrage is already shown and the field cleared.
                        if (!TextUtils.isEmpty(jsonObject.getString("prompt"))) {
                            tv_jifen_info.setVisibility(View.VISIBLE);
                            tv_jifen_info.setText("积分" + jsonObject.getString("prompt"));
                            MyAnimation.shakeAnim(tv_jifen_info, null);
                        }
                    } else {
                        Toast.makeText(BarrageActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON or lacks code or msg ends here with only a stack
                // trace; loading was already cleared above.
                e.printStackTrace();
            }
        }
    }

    /**
     * Number of full twenty-item batches in data, set by GetData; 45 items give 2. Appends made by
     * SendMsg do not change it.
     */
    int group;
    /**
     * Loads the topic's image and barrage list with operate barrage and the slotId, plus loginName
     * when logged in.
     */
    class GetData extends AsyncTask<Void,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map<String,String> map = new HashMap<>();
            map.put("operate","barrage");
            if (Util.hasLogin()) {
                map.put("loginName", DemoApplication.getInstance().getUserName());
            }
            map.put("slotId",""+id);
            return HttpUtil.getResult(HttpUtil.Url+"indexAct.htm?",map);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loading = false;
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("isDisabled") && jsonObject.getString("isDisabled").equals("yes")) {
                    Toast.makeText(BarrageActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    if (jsonObject.getString("code").equals("1")) {

                        //slotpoint
                        JSONObject slotPoint = new JSONObject(jsonObject.getString("slotPoint"));
                        icon_bg.setImageURI(Uri.parse(slotPoint.getString("imgUrlApp")));

                        JSONArray jsonArray = jsonObject.getJSONArray("barrageBean");
                        int length = jsonArray.length();
                        maxSize = length;
                        Gson gson = new Gson();
                        // The list is replaced, not merged, so texts added by SendMsg since the
                        // last load are dropped unless the server returns them.
                        data.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject barrageObject = jsonArray.getJSONObject(i);
                            BarrageBean barrageBean = gson.fromJson(barrageObject.toString(), BarrageBean.class);
                            data.add(barrageBean);
                        }

                        // A list under twenty items (group 0) gets a 12-second gap between
                        // batches, a longer one 9 seconds.
                        group = data.size()/20;
                        if (0 == group) {
                            nextBatchDelay = 12000;
                        } else {
                            nextBatchDelay = 9000;
                        }
                        size = data.size();
                        start = 0;
                        // Removing any pending mReuse before starting keeps a single batch chain;
                        // without it a reload would run two interleaved chains.
                        mHandler.removeCallbacks(mReuse);
                        barrageFactory(data);
                    } else {
                        Toast.makeText(BarrageActivity.this,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gson fills it by field name from each barrageBean entry (id, barrageName, barrageTime,
     * barrageType); this activity reads only barrageName, for the view text.
     */
    class BarrageBean {
        private int id;
        private String barrageName;
        private String barrageTime;
        private int barrageType;

        public String getBarrageName() {
            return barrageName;
        }

        public void setBarrageName(String barrageName) {
            this.barrageName = barrageName;
        }

        public String getBarrageTime() {
            return barrageTime;
        }

        public void setBarrageTime(String barrageTime) {
            this.barrageTime = barrageTime;
        }

        public int getBarrageType() {
            return barrageType;
        }

        public void setBarrageType(int barrageType) {
            this.barrageType = barrageType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
