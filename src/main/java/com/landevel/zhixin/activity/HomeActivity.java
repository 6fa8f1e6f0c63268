/*
 * Runs a one-question-per-page test. Each tap on an answer updates the running score and, unless
 * the last question is on screen, asks the GetData background task for the next question. GetData
 * sends the form id and the page number to the server, refills the shared answer list, updates the
 * progress display and then advances page. A tap on the last question opens TestResultActivity
 * with the score and closes this screen.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.TestDetailAdapter;
import com.landevel.zhixin.entity.QFormBean;
import com.landevel.zhixin.entity.TestBean;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.landevel.zhixin.view.MyLinearLayoutManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {
    private TestBean testBean;
    /**
     * Only the value 2 selects the first title in initView; any other value, including the default
     * 0 when the extra is absent, selects the other.
     */
    private int type; //2:专业 其他:趣味

    private ArrayList<QFormBean.QuestionItemBeansEntity> data;

    private TextView title;
    private TextView progress;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TestDetailAdapter adapter;
    private TextView subject;

    private QFormBean currenBean;

    /**
     * Set true in onPreExecute and false in onPostExecute, so answer taps are ignored while a
     * question is being fetched.
     */
    private boolean loading = false;
    /**
     * Number of the next question to request, starting at 1; after question n is shown it holds
     * n+1.
     */
    private int page = 1;
    private int totalCount;

    private int score = 0;
    /** The score before the question on screen, so a tap again on that question replaces its points. */
    private int shownScore = 0;
    private int selectPos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The caller must supply this extra, since every request and the result screen read its
        // form id.
        testBean =  getIntent().getParcelableExtra("testBean");
        type = getIntent().getIntExtra("type",0);
        initView();
        new GetData().execute();
    }

    private void initView(){
        title= (TextView) findViewById(R.id.titleName);
        progress = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        subject = (TextView) findViewById(R.id.title);

        recyclerView  = (RecyclerView) findViewById(R.id.recyclerView);
        if(type == 2){
            title.setText("专业测评");
        }else{
            title.setText("趣味测评");
        }

        data = new ArrayList<>();
        adapter  = new TestDetailAdapter(getApplicationContext(),
                data,new MyItemClickListener(){

            @Override
            public void onItemClick(View view) {
                // Drops taps during a fetch, so one answer cannot start two requests.
                if (loading || isFinishing()) return;
                int pos = recyclerView.getChildAdapterPosition(view);
                selectPos = pos;
                // The question's points are those of its last tapped answer, added to the score it
                // was shown with. An empty pointValue counts as zero, and a non-numeric one makes
                // parseInt throw.
                score = shownScore;
                // Example: a question shown with score 7 and a tapped answer worth 3 gives 10; if
                // that fetch fails and a 5-point answer is tapped next, the score is 12, not 15.
                if(!TextUtils.isEmpty(data.get(pos).getPointValue())) {
                    score += Integer.parseInt(data.get(pos).getPointValue());
                }
                adapter.notifyData(pos);

                // With totalCount 5, question 5 leaves page at 6, so only a tap on the last
                // question ends the test.
                if(page == totalCount +1){
                    //结束了 跳
                    Intent intent = new Intent(HomeActivity.this,TestResultActivity.class);
                    intent.putExtra("point",score);
                    intent.putExtra("id",testBean.getFormId());
                    intent.putExtra("myTest",false);
                    intent.putExtra("title",testBean.getExamTitle());
                    startActivity(intent);
                    // Finishing here removes the test from the back stack, so Back from the
                    // results does not reopen it.
                    finish();
                }else{
                    new GetData().execute();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        MyLinearLayoutManager lm = new MyLinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void back(View view){
        finish();
    }

    /**
     * doInBackground runs on a worker thread, and the other callbacks run on the UI thread, where
     * the views and fields are changed.
     */
    class GetData extends AsyncTask<String,Integer,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;

        }

        @Override
        protected String doInBackground(String... params) {
            Map<String,String> map = new HashMap<>();
            map.put("operate","examDetail");
            map.put("formId",testBean.getFormId()+"");
            // Sends the 1-based question number to fetch.
            map.put("examCount",page+"");
            String s = HttpUtil.getResult(HttpUtil.Url + "evaluationFormAct.htm?",map);

            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            String result = Util.hasResult(s);
            // On a timeout ("0") or service error ("1"), page and shownScore are unchanged, so the
            // same question stays and a new tap retries it.
            if(result.equals("0")){
                Toast.makeText(getApplicationContext(),"请求超时",Toast.LENGTH_SHORT).show();
            }else if(result.equals("1")){
                Toast.makeText(getApplicationContext(),"服务异常",Toast.LENGTH_SHORT).show();
            }else{
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");

                    // Any other code is silently ignored and the page does not advance.
                    if(code.equals("1")){
                       totalCount = jsonObject.getInt("totalCount");
                        JSONObject qFormBean = jsonObject.getJSONObject("QFormBean");
                        Gson gson = new Gson();
                        currenBean = gson.fromJson(qFormBean.toString(), QFormBean.class);
                        subject.setText(currenBean.getTitle());
                        // The list is replaced only when questions came back; otherwise the
                        // previous answers stay on screen.
                        if(currenBean != null && currenBean.getQuestionItemBeans()!= null
                                && currenBean.getQuestionItemBeans().size() >0 ){
                            data.clear();
                            data.addAll(currenBean.getQuestionItemBeans());
                            adapter.notifyData(-1);
                        }
                        if(totalCount >0 ){
                            // Runs before page++, so loading question 3 of 10 shows "3/10".
                            progress.setText(page+"/"+totalCount);
                            progressBar.setMax(totalCount);
                            progressBar.setProgress(page);
                        }
                        // Saves the score at which this question is shown before page advances, so
                        // taps on it start again from here.
                        shownScore = score;
                        page ++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
