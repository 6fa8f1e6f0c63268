/*
 * A rating screen that scores a doctor on four criteria, each shown as a row of five heart icons,
 * plus a free-text remark, and sends the result to the server. The launching intent decides the
 * mode. When the "iszixun" extra is false, GetData loads an existing comment and fills in the
 * hearts and text, and the send button runs Collect to update that comment. When it is true, the
 * form starts empty and send runs Collect1, which saves a new rating and hands "isChange" and
 * "pos" back to the caller. The click handler and all three AsyncTasks share the point and flag
 * fields. The `loading` field makes the button ignore taps while a request is running.
 */
package com.landevel.zhixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landevel.zhixin.R;
import com.landevel.zhixin.util.HttpUtil;
import com.landevel.zhixin.util.Util;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all twenty hearts and the send button, so every tap goes
 * through the single switch in onClick.
 */
public class CommentDetailActivity extends MyBaseActivity implements View.OnClickListener {
  private TextView titleName, teacher_name, send;
  /**
   * Comes from the "id" extra, default 0. It is sent as "commentsId" when loading or updating a
   * comment, and as "orderId" when saving a new one through Collect1.
   */
  private int commentsId;
  private SimpleDraweeView icon;
  /**
   * Comes from the "headImg" extra and is only read once, when findViews parses it into a Uri for
   * the avatar.
   */
  private String headImg;
  private EditText content;
  /**
   * Twenty heart views: commentNdotK is heart K (1 to 5) in criterion row N (1 to 4). Filled
   * hearts use the comentheart image and empty ones use comentheart1.
   */
  private ImageView coment1dot1, coment1dot2, coment1dot3, coment1dot4, coment1dot5, coment2dot1, coment2dot2, coment2dot3, coment2dot4, coment2dot5,
    coment3dot1, coment3dot2, coment3dot3, coment3dot4, coment3dot5, coment4dot1, coment4dot2, coment4dot3, coment4dot4, coment4dot5;
  private String name;
  /**
   * The score for each row, from 1 to 5 once chosen. It stays 0 until a heart is tapped or GetData
   * fills it, and GetData sets it back to 0 for an unknown server value. Each score is sent as a
   * decimal string.
   */
  private int point1, point2, point3, point4;
  /**
   * Set true in every task's onPreExecute and false in its onPostExecute, whatever the outcome.
   * While it is true, the send button does nothing, which blocks double submits and submits before
   * GetData has filled the form.
   */
  private boolean loading = false;
  /**
   * The four *Chose flags record whether each row has a score, and send is refused until all four
   * are true. iszixun selects between saving a new rating and updating an existing comment.
   */
  private boolean  firstChose, secondChose, thirdChose, fourChose, isChange, iszixun;
  /**
   * The "pos" extra, passed back unchanged in the result intent so the caller can tell which entry
   * was rated.
   */
  private int postion;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_comment_detail);
    // Every extra is read before findViews, because findViews immediately uses name and headImg.
    // Missing int extras fall back to 0 and the missing boolean to false.
    postion = getIntent().getIntExtra("pos", 0);
    commentsId = getIntent().getIntExtra("id", 0);
    headImg = getIntent().getStringExtra("headImg");
    name = getIntent().getStringExtra("name");
    iszixun = getIntent().getBooleanExtra("iszixun", false);
    findViews();
    // Only update mode loads existing data. In save mode the hearts keep their layout images and
    // all points stay 0.
    if (!iszixun) {
      GetData gd = new GetData();
      gd.execute();
    }
  }

  /**
   * Binds all views, sets the title, name and avatar, and registers this activity as the click
   * listener. It relies on name and headImg already being set from the intent.
   */
  private void findViews() {
    titleName = (TextView) findViewById(R.id.titleName);
    teacher_name = (TextView) findViewById(R.id.teacher_name);
    icon = (SimpleDraweeView) findViewById(R.id.icon);
    content = (EditText) findViewById(R.id.content);
    send = (TextView) findViewById(R.id.send);
    coment1dot1 = (ImageView) findViewById(R.id.coment1dot1);
    coment1dot2 = (ImageView) findViewById(R.id.coment1dot2);
    coment1dot3 = (ImageView) findViewById(R.id.coment1dot3);
    coment1dot4 = (ImageView) findViewById(R.id.coment1dot4);
    coment1dot5 = (ImageView) findViewById(R.id.coment1dot5);
    coment2dot1 = (ImageView) findViewById(R.id.coment2dot1);
    coment2dot2 = (ImageView) findViewById(R.id.coment2dot2);
    coment2dot3 = (ImageView) findViewById(R.id.coment2dot3);
    coment2dot4 = (ImageView) findViewById(R.id.coment2dot4);
    coment2dot5 = (ImageView) findViewById(R.id.coment2dot5);
    coment3dot1 = (ImageView) findViewById(R.id.coment3dot1);
    coment3dot2 = (ImageView) findViewById(R.id.coment3dot2);
    coment3dot3 = (ImageView) findViewById(R.id.coment3dot3);
    coment3dot4 = (ImageView) findViewById(R.id.coment3dot4);
    coment3dot5 = (ImageView) findViewById(R.id.coment3dot5);
    coment4dot1 = (ImageView) findViewById(R.id.coment4dot1);
    coment4dot2 = (ImageView) findViewById(R.id.coment4dot2);
    coment4dot3 = (ImageView) findViewById(R.id.coment4dot3);
    coment4dot4 = (ImageView) findViewById(R.id.coment4dot4);
    coment4dot5 = (ImageView) findViewById(R.id.coment4dot5);

    // The title text is fixed here, not read from the intent.
    titleName.setText("评价");

    teacher_name.setText(name);

    // The image view loads the avatar from the URI string passed in by the caller.
    Uri uri = Uri.parse(headImg);
    icon.setImageURI(uri);
    //添加点击事件
    coment1dot1.setOnClickListener(this);
    coment1dot2.setOnClickListener(this);
    coment1dot3.setOnClickListener(this);
    coment1dot4.setOnClickListener(this);
    coment1dot5.setOnClickListener(this);
    coment2dot1.setOnClickListener(this);
    coment2dot2.setOnClickListener(this);
    coment2dot3.setOnClickListener(this);
    coment2dot4.setOnClickListener(this);
    coment2dot5.setOnClickListener(this);
    coment3dot1.setOnClickListener(this);
    coment3dot2.setOnClickListener(this);
    coment3dot3.setOnClickListener(this);
    coment3dot4.setOnClickListener(this);
    coment3dot5.setOnClickListener(this);
    coment4dot1.setOnClickListener(this);
    coment4dot2.setOnClickListener(this);
    coment4dot3.setOnClickListener(this);
    coment4dot4.setOnClickListener(this);
    coment4dot5.setOnClickListener(this);
    send.setOnClickListener(this);
  }

  /**
   * Holds the remark text, copied from the EditText on the UI thread when send is pressed so the
   * background tasks never read the view themselves.
   */
  private String tmpContent;

  @Override
  public void onClick(View v) {
    // Each heart case fills hearts 1 to K of its row, empties hearts K+1 to 5, stores K as the
    // row's point and marks the row chosen. For example, tapping coment2dot3 fills hearts 1 to 3
    // in row 2, empties 4 and 5, and sets point2 = 3. Once a row is chosen, no tap can set it back
    // to 0 or unchosen.
    switch (v.getId()) {
      case R.id.coment1dot1:
        coment1dot1.setImageResource(R.mipmap.comentheart);
        coment1dot2.setImageResource(R.mipmap.comentheart1);
        coment1dot3.setImageResource(R.mipmap.comentheart1);
        coment1dot4.setImageResource(R.mipmap.comentheart1);
        coment1dot5.setImageResource(R.mipmap.comentheart1);
        point1 = 1;
        firstChose = true;
        break;
      case R.id.coment1dot2:
        coment1dot1.setImageResource(R.mipmap.comentheart);
        coment1dot2.setImageResource(R.mipmap.comentheart);
        coment1dot3.setImageResource(R.mipmap.comentheart1);
        coment1dot4.setImageResource(R.mipmap.comentheart1);
        coment1dot5.setImageResource(R.mipmap.comentheart1);
        point1 = 2;
        firstChose = true;
        break;
      case R.id.coment1dot3:
        coment1dot1.setImageResource(R.mipmap.comentheart);
        coment1dot2.setImageResource(R.mipmap.comentheart);
        coment1dot3.setImageResource(R.mipmap.comentheart);
        coment1dot4.setImageResource(R.mipmap.comentheart1);
        coment1dot5.setImageResource(R.mipmap.comentheart1);
        point1 = 3;
        firstChose = true;
        break;
      case R.id.coment1dot4:
        coment1dot1.setImageResource(R.mipmap.comentheart);
        coment1dot2.setImageResource(R.mipmap.comentheart);
        coment1dot3.setImageResource(R.mipmap.comentheart);
        coment1dot4.setImageResource(R.mipmap.comentheart);
        coment1dot5.setImageResource(R.mipmap.comentheart1);
        point1 = 4;
        firstChose = true;
        break;
      case R.id.coment1dot5:
        coment1dot1.setImageResource(R.mipmap.comentheart);
        coment1dot2.setImageResource(R.mipmap.comentheart);
        coment1dot3.setImageResource(R.mipmap.comentheart);
        coment1dot4.setImageResource(R.mipmap.comentheart);
        coment1dot5.setImageResource(R.mipmap.comentheart);
        point1 = 5;
        firstChose = true;
        break;
      case R.id.coment2dot1:
        coment2dot1.setImageResource(R.mipmap.comentheart);
        coment2dot2.setImageResource(R.mipmap.comentheart1);
        coment2dot3.setImageResource(R.mipmap.comentheart1);
        coment2dot4.setImageResource(R.mipmap.comentheart1);
        coment2dot5.setImageResource(R.mipmap.comentheart1);
        point2 = 1;
        secondChose = true;
        break;
      case R.id.coment2dot2:
        coment2dot1.setImageResource(R.mipmap.comentheart);
        coment2dot2.setImageResource(R.mipmap.comentheart);
        coment2dot3.setImageResource(R.mipmap.comentheart1);
        coment2dot4.setImageResource(R.mipmap.comentheart1);
        coment2dot5.setImageResource(R.mipmap.comentheart1);
        point2 = 2;
        secondChose = true;
        break;
      case R.id.coment2dot3:
        coment2dot1.setImageResource(R.mipmap.comentheart);
        coment2dot2.setImageResource(R.mipmap.comentheart);
        coment2dot3.setImageResource(R.mipmap.comentheart);
        coment2dot4.setImageResource(R.mipmap.comentheart1);
        coment2dot5.setImageResource(R.mipmap.comentheart1);
        point2 = 3;
        secondChose = true;
        break;
      case R.id.coment2dot4:
        coment2dot1.setImageResource(R.mipmap.comentheart);
        coment2dot2.setImageResource(R.mipmap.comentheart);
        coment2dot3.setImageResource(R.mipmap.comentheart);
        coment2dot4.setImageResource(R.mipmap.comentheart);
        coment2dot5.setImageResource(R.mipmap.comentheart1);
        point2 = 4;
        secondChose = true;
        break;
      case R.id.coment2dot5:
        coment2dot1.setImageResource(R.mipmap.comentheart);
        coment2dot2.setImageResource(R.mipmap.comentheart);
        coment2dot3.setImageResource(R.mipmap.comentheart);
        coment2dot4.setImageResource(R.mipmap.comentheart);
        coment2dot5.setImageResource(R.mipmap.comentheart);
        point2 = 5;
        secondChose = true;
        break;
      case R.id.coment3dot1:
        coment3dot1.setImageResource(R.mipmap.comentheart);
        coment3dot2.setImageResource(R.mipmap.comentheart1);
        coment3dot3.setImageResource(R.mipmap.comentheart1);
        coment3dot4.setImageResource(R.mipmap.comentheart1);
        coment3dot5.setImageResource(R.mipmap.comentheart1);
        point3 = 1;
        thirdChose = true;
        break;
      case R.id.coment3dot2:
        coment3dot1.setImageResource(R.mipmap.comentheart);
        coment3dot2.setImageResource(R.mipmap.comentheart);
        coment3dot3.setImageResource(R.mipmap.comentheart1);
        coment3dot4.setImageResource(R.mipmap.comentheart1);
        coment3dot5.setImageResource(R.mipmap.comentheart1);
        point3 = 2;
        thirdChose = true;
        break;
      case R.id.coment3dot3:
        coment3dot1.setImageResource(R.mipmap.comentheart);
        coment3dot2.setImageResource(R.mipmap.comentheart);
        coment3dot3.setImageResource(R.mipmap.comentheart);
        coment3dot4.setImageResource(R.mipmap.comentheart1);
        coment3dot5.setImageResource(R.mipmap.comentheart1);
        point3 = 3;
        thirdChose = true;
        break;
      case R.id.coment3dot4:
        coment3dot1.setImageResource(R.mipmap.comentheart);
        coment3dot2.setImageResource(R.mipmap.comentheart);
        coment3dot3.setImageResource(R.mipmap.comentheart);
        coment3dot4.setImageResource(R.mipmap.comentheart);
        coment3dot5.setImageResource(R.mipmap.comentheart1);
        point3 = 4;
        thirdChose = true;
        break;
      case R.id.coment3dot5:
        coment3dot1.setImageResource(R.mipmap.comentheart);
        coment3dot2.setImageResource(R.mipmap.comentheart);
        coment3dot3.setImageResource(R.mipmap.comentheart);
        coment3dot4.setImageResource(R.mipmap.comentheart);
        coment3dot5.setImageResource(R.mipmap.comentheart);
        point3 = 5;
        thirdChose = true;
        break;
      case R.id.coment4dot1:
        coment4dot1.setImageResource(R.mipmap.comentheart);
        coment4dot2.setImageResource(R.mipmap.comentheart1);
        coment4dot3.setImageResource(R.mipmap.comentheart1);
        coment4dot4.setImageResource(R.mipmap.comentheart1);
        coment4dot5.setImageResource(R.mipmap.comentheart1);
        point4 = 1;
        fourChose = true;
        break;
      case R.id.coment4dot2:
        coment4dot1.setImageResource(R.mipmap.comentheart);
        coment4dot2.setImageResource(R.mipmap.comentheart);
        coment4dot3.setImageResource(R.mipmap.comentheart1);
        coment4dot4.setImageResource(R.mipmap.comentheart1);
        coment4dot5.setImageResource(R.mipmap.comentheart1);
        point4 = 2;
        fourChose = true;
        break;
      case R.id.coment4dot3:
        coment4dot1.setImageResource(R.mipmap.comentheart);
        coment4dot2.setImageResource(R.mipmap.comentheart);
        coment4dot3.setImageResource(R.mipmap.comentheart);
        coment4dot4.setImageResource(R.mipmap.comentheart1);
        coment4dot5.setImageResource(R.mipmap.comentheart1);
        point4 = 3;
        fourChose = true;
        break;
      case R.id.coment4dot4:
        coment4dot1.setImageResource(R.mipmap.comentheart);
        coment4dot2.setImageResource(R.mipmap.comentheart);
        coment4dot3.setImageResource(R.mipmap.comentheart);
        coment4dot4.setImageResource(R.mipmap.comentheart);
        coment4dot5.setImageResource(R.mipmap.comentheart1);
        point4 = 4;
        fourChose = true;
        break;
      case R.id.coment4dot5:
        coment4dot1.setImageResource(R.mipmap.comentheart);
        coment4dot2.setImageResource(R.mipmap.comentheart);
        coment4dot3.setImageResource(R.mipmap.comentheart);
        coment4dot4.setImageResource(R.mipmap.comentheart);
        coment4dot5.setImageResource(R.mipmap.comentheart);
        point4 = 5;
        fourChose = true;
        break;
      // Send is ignored while a request runs. Otherwise the rows are checked in order 1 to 4, and
      // only the first unscored row gets a toast asking for that score. The request starts only
      // when all four rows are scored.
      case R.id.send:
        if (!loading) {
          if (!firstChose) {
            Toast.makeText(this,"请对医生就医质量进行评分",Toast.LENGTH_SHORT).show();
          } else if (!secondChose) {
            Toast.makeText(this,"请对医生专业技术进行评分",Toast.LENGTH_SHORT).show();
          } else if (!thirdChose) {
            Toast.makeText(this,"请对医生态度进行评分",Toast.LENGTH_SHORT).show();
          } else if (!fourChose) {
            Toast.makeText(this,"请对医生进行综合评分",Toast.LENGTH_SHORT).show();
          } else {
            // The text is captured here, before execute, so the task sends exactly what was typed
            // at the moment of the tap. An empty field is sent as an empty string.
            tmpContent = content.getText().toString();
            // The mode chosen at launch decides the endpoint and parameters: Collect1 saves
            // against an order id, and Collect updates an existing comment id.
            if (iszixun) {
              Collect1 c1 = new Collect1();
              c1.execute();
            } else {
              Collect c = new Collect();
              c.execute();
            }
          }
        }
        break;
    }
  }

  /**
   * Saves a new rating. On success it returns RESULT_OK with "isChange" and "pos" to the caller
   * and closes the screen.
   */
  class Collect1 extends AsyncTask<Void, Integer, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // This runs on the UI thread before doInBackground, so the flag is already set before a
      // second tap on send can be handled.
      loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
      Map<String, String> map = new HashMap<String, String>();
      // The request carries the operation name, the order id, the four scores under the keys
      // quality, professional, attitude and comprehensive, and the remark. Each number is turned
      // into a string by concatenating it with "".
      map.put("operate", "saveComment");
      map.put("orderId", "" + commentsId);
      map.put("quality", "" + point1);
      map.put("professional", "" + point2);
      map.put("attitude", "" + point3);
      map.put("comprehensive", "" + point4);
      map.put("content", tmpContent);
      // This is a blocking network call, done here in doInBackground so it stays off the main
      // thread. The string it returns goes straight to onPostExecute.
      String result = HttpUtil.getResult(HttpUtil.Url + "specialistInfoAct.htm?", map);
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // The flag is cleared first, so send works again after a timeout, a service error or a parse
      // failure.
      loading = false;

      // Util.hasResult sorts the raw response. "0" and "1" lead to the toasts for request timeout
      // and service error, and any other value means the body is parsed as JSON.
      String result = Util.hasResult(s);
      if (result.equals("0")) {
        Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
      } else if (result.equals("1")) {
        Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
      } else {
        try {
          JSONObject jsonObject = new JSONObject(s);
          // A "code" of "1" counts as success. setResult is called before finish so the result
          // reaches the caller.
          if (jsonObject.getString("code").equals("1")) {
            isChange = true;
            Intent intent = new Intent();
            intent.putExtra("isChange", true);
            intent.putExtra("pos", postion);
            setResult(Activity.RESULT_OK, intent);
            finish();
          }
          // The server's "msg" is shown whether or not the call succeeded. The application context
          // is used because the activity may already be finishing.
          Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Updates an existing comment through personInfoAct, keyed by commentsId, using the same score
   * keys as Collect1. On success it closes the screen without setting a result, so the caller gets
   * no "isChange" or "pos" data.
   */
  class Collect extends AsyncTask<Void, Integer, String> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      loading = true;
    }

    @Override
    protected String doInBackground(Void... params) {
      Map<String, String> map = new HashMap<String, String>();
      // The operation name and the "commentsId" key are what set this request apart from the save
      // request in Collect1.
      map.put("operate", "updateComment");
      map.put("commentsId", "" + commentsId);
      map.put("quality", "" + point1);
      map.put("professional", "" + point2);
      map.put("attitude", "" + point3);
      map.put("comprehensive", "" + point4);
      map.put("content", tmpContent);
      String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
      return result;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // Clearing loading before checking the response means any failure leaves the form ready for
      // another submit.
      loading = false;
      String result = Util.hasResult(s);
      if (result.equals("0")) {
        Toast.makeText(getApplicationContext(), "请求超时", Toast.LENGTH_SHORT).show();
      } else if (result.equals("1")) {
        Toast.makeText(getApplicationContext(), "服务异常", Toast.LENGTH_SHORT).show();
      } else {
        try {
          JSONObject jsonObject = new JSONObject(s);
          // Only a "code" of "1" closes the screen. Any other code leaves the form open with the
          // user's input and shows the server's message.
          if (jsonObject.getString("code").equals("1")) {
            finish();
          }
          Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Fetches the existing comment in update mode and copies its four scores and its text into the
   * form, so the state matches what a user would get by tapping the same hearts.
   */
  class GetData extends AsyncTask<String, Integer, String> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Setting loading here blocks send until the prefilled values arrive, so an early tap cannot
      // submit before the load finishes.
      loading = true;
    }

    @Override
    protected String doInBackground(String... params) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("operate", "commentsInfo");
      map.put("commentsId", "" + commentsId);
      // This uses the same endpoint as Collect. Only the operation name and the comment id are
      // sent.
      String result = HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map);
      return result;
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
          // All values are read from the JSON before any view changes. If "showComments", any of
          // the commentItem keys or "content" is missing, the exception fires first and the form
          // stays exactly as it was.
          JSONObject jsonObject = new JSONObject(s);
          if (jsonObject.getString("code").equals("1")) {
            // The comment sits under "showComments", with integer fields commentItem1 to
            // commentItem4 and a string field "content".
            JSONObject jsonObject1 = jsonObject.getJSONObject("showComments");
            int commentItem1 = jsonObject1.getInt("commentItem1");
            int commentItem2 = jsonObject1.getInt("commentItem2");
            int commentItem3 = jsonObject1.getInt("commentItem3");
            int commentItem4 = jsonObject1.getInt("commentItem4");
            String contentText = jsonObject1.getString("content");
            // The text is filled in before the hearts. Editing it afterwards still works, because
            // tmpContent is only read from this field when send is pressed.
            content.setText(contentText);
            // Values 1 to 5 produce the same images, point and flag as tapping that heart. Any
            // other value empties the whole row and resets its point to 0 and its flag to false.
            // For example, commentItem1 = 0 clears row 1, and send will then ask for the first
            // score until a heart in that row is tapped.
            switch (commentItem1) {
              case 1:
                coment1dot1.setImageResource(R.mipmap.comentheart);
                coment1dot2.setImageResource(R.mipmap.comentheart1);
                coment1dot3.setImageResource(R.mipmap.comentheart1);
                coment1dot4.setImageResource(R.mipmap.comentheart1);
                coment1dot5.setImageResource(R.mipmap.comentheart1);
                point1 = 1;
                firstChose = true;
                break;
              case 2:
                coment1dot1.setImageResource(R.mipmap.comentheart);
                coment1dot2.setImageResource(R.mipmap.comentheart);
                coment1dot3.setImageResource(R.mipmap.comentheart1);
                coment1dot4.setImageResource(R.mipmap.comentheart1);
                coment1dot5.setImageResource(R.mipmap.comentheart1);
                point1 = 2;
                firstChose = true;
                break;
              case 3:
                coment1dot1.setImageResource(R.mipmap.comentheart);
                coment1dot2.setImageResource(R.mipmap.comentheart);
                coment1dot3.setImageResource(R.mipmap.comentheart);
                coment1dot4.setImageResource(R.mipmap.comentheart1);
                coment1dot5.setImageResource(R.mipmap.comentheart1);
                point1 = 3;
                firstChose = true;
                break;
              case 4:
                coment1dot1.setImageResource(R.mipmap.comentheart);
                coment1dot2.setImageResource(R.mipmap.comentheart);
                coment1dot3.setImageResource(R.mipmap.comentheart);
                coment1dot4.setImageResource(R.mipmap.comentheart);
                coment1dot5.setImageResource(R.mipmap.comentheart1);
                point1 = 4;
                firstChose = true;
                break;
              case 5:
                coment1dot1.setImageResource(R.mipmap.comentheart);
                coment1dot2.setImageResource(R.mipmap.comentheart);
                coment1dot3.setImageResource(R.mipmap.comentheart);
                coment1dot4.setImageResource(R.mipmap.comentheart);
                coment1dot5.setImageResource(R.mipmap.comentheart);
                point1 = 5;
                firstChose = true;
                break;
              default:
                coment1dot1.setImageResource(R.mipmap.comentheart1);
                coment1dot2.setImageResource(R.mipmap.comentheart1);
                coment1dot3.setImageResource(R.mipmap.comentheart1);
                coment1dot4.setImageResource(R.mipmap.comentheart1);
                coment1dot5.setImageResource(R.mipmap.comentheart1);
                point1 = 0;
                firstChose = false;
            }
            // Row 2 uses the same mapping as row 1: 1 to 5 mark the row scored, and any other
            // value leaves point2 = 0 and secondChose false.
            switch (commentItem2) {
              case 1:
                coment2dot1.setImageResource(R.mipmap.comentheart);
                coment2dot2.setImageResource(R.mipmap.comentheart1);
                coment2dot3.setImageResource(R.mipmap.comentheart1);
                coment2dot4.setImageResource(R.mipmap.comentheart1);
                coment2dot5.setImageResource(R.mipmap.comentheart1);
                point2 = 1;
                secondChose = true;
                break;
              case 2:
                coment2dot1.setImageResource(R.mipmap.comentheart);
                coment2dot2.setImageResource(R.mipmap.comentheart);
                coment2dot3.setImageResource(R.mipmap.comentheart1);
                coment2dot4.setImageResource(R.mipmap.comentheart1);
                coment2dot5.setImageResource(R.mipmap.comentheart1);
                point2 = 2;
                secondChose = true;
                break;
              case 3:
                coment2dot1.setImageResource(R.mipmap.comentheart);
                coment2dot2.setImageResource(R.mipmap.comentheart);
                coment2dot3.setImageResource(R.mipmap.comentheart);
                coment2dot4.setImageResource(R.mipmap.comentheart1);
                coment2dot5.setImageResource(R.mipmap.comentheart1);
                point2 = 3;
                secondChose = true;
                break;
              case 4:
                coment2dot1.setImageResource(R.mipmap.comentheart);
                coment2dot2.setImageResource(R.mipmap.comentheart);
                coment2dot3.setImageResource(R.mipmap.comentheart);
                coment2dot4.setImageResource(R.mipmap.comentheart);
                coment2dot5.setImageResource(R.mipmap.comentheart1);
                point2 = 4;
                secondChose = true;
                break;
              case 5:
                coment2dot1.setImageResource(R.mipmap.comentheart);
                coment2dot2.setImageResource(R.mipmap.comentheart);
                coment2dot3.setImageResource(R.mipmap.comentheart);
                coment2dot4.setImageResource(R.mipmap.comentheart);
                coment2dot5.setImageResource(R.mipmap.comentheart);
                point2 = 5;
                secondChose = true;
                break;
              default:
                coment2dot1.setImageResource(R.mipmap.comentheart1);
                coment2dot2.setImageResource(R.mipmap.comentheart1);
                coment2dot3.setImageResource(R.mipmap.comentheart1);
                coment2dot4.setImageResource(R.mipmap.comentheart1);
                coment2dot5.setImageResource(R.mipmap.comentheart1);
                point2 = 0;
                secondChose = false;
            }
            // Row 3 uses the same mapping, so an unknown value leaves point3 at 0 and send will
            // demand the third score.
            switch (commentItem3) {
              case 1:
                coment3dot1.setImageResource(R.mipmap.comentheart);
                coment3dot2.setImageResource(R.mipmap.comentheart1);
                coment3dot3.setImageResource(R.mipmap.comentheart1);
                coment3dot4.setImageResource(R.mipmap.comentheart1);
                coment3dot5.setImageResource(R.mipmap.comentheart1);
                point3 = 1;
                thirdChose = true;
                break;
              case 2:
                coment3dot1.setImageResource(R.mipmap.comentheart);
                coment3dot2.setImageResource(R.mipmap.comentheart);
                coment3dot3.setImageResource(R.mipmap.comentheart1);
                coment3dot4.setImageResource(R.mipmap.comentheart1);
                coment3dot5.setImageResource(R.mipmap.comentheart1);
                point3 = 2;
                thirdChose = true;
                break;
              case 3:
                coment3dot1.setImageResource(R.mipmap.comentheart);
                coment3dot2.setImageResource(R.mipmap.comentheart);
                coment3dot3.setImageResource(R.mipmap.comentheart);
                coment3dot4.setImageResource(R.mipmap.comentheart1);
                coment3dot5.setImageResource(R.mipmap.comentheart1);
                point3 = 3;
                thirdChose = true;
                break;
              case 4:
                coment3dot1.setImageResource(R.mipmap.comentheart);
                coment3dot2.setImageResource(R.mipmap.comentheart);
                coment3dot3.setImageResource(R.mipmap.comentheart);
                coment3dot4.setImageResource(R.mipmap.comentheart);
                coment3dot5.setImageResource(R.mipmap.comentheart1);
                point3 = 4;
                thirdChose = true;
                break;
              case 5:
                coment3dot1.setImageResource(R.mipmap.comentheart);
                coment3dot2.setImageResource(R.mipmap.comentheart);
                coment3dot3.setImageResource(R.mipmap.comentheart);
                coment3dot4.setImageResource(R.mipmap.comentheart);
                coment3dot5.setImageResource(R.mipmap.comentheart);
                point3 = 5;
                thirdChose = true;
                break;
              default:
                coment3dot1.setImageResource(R.mipmap.comentheart1);
                coment3dot2.setImageResource(R.mipmap.comentheart1);
                coment3dot3.setImageResource(R.mipmap.comentheart1);
                coment3dot4.setImageResource(R.mipmap.comentheart1);
                coment3dot5.setImageResource(R.mipmap.comentheart1);
                point3 = 0;
                thirdChose = false;
            }
            // Row 4 uses the same mapping. Because the four switches run in order and don't depend
            // on each other, a bad value in one row never affects the others.
            switch (commentItem4) {
              case 1:
                coment4dot1.setImageResource(R.mipmap.comentheart);
                coment4dot2.setImageResource(R.mipmap.comentheart1);
                coment4dot3.setImageResource(R.mipmap.comentheart1);
                coment4dot4.setImageResource(R.mipmap.comentheart1);
                coment4dot5.setImageResource(R.mipmap.comentheart1);
                point4 = 1;
                fourChose = true;
                break;
              case 2:
                coment4dot1.setImageResource(R.mipmap.comentheart);
                coment4dot2.setImageResource(R.mipmap.comentheart);
                coment4dot3.setImageResource(R.mipmap.comentheart1);
                coment4dot4.setImageResource(R.mipmap.comentheart1);
                coment4dot5.setImageResource(R.mipmap.comentheart1);
                point4 = 2;
                fourChose = true;
                break;
              case 3:
                coment4dot1.setImageResource(R.mipmap.comentheart);
                coment4dot2.setImageResource(R.mipmap.comentheart);
                coment4dot3.setImageResource(R.mipmap.comentheart);
                coment4dot4.setImageResource(R.mipmap.comentheart1);
                coment4dot5.setImageResource(R.mipmap.comentheart1);
                point4 = 3;
                fourChose = true;
                break;
              case 4:
                coment4dot1.setImageResource(R.mipmap.comentheart);
                coment4dot2.setImageResource(R.mipmap.comentheart);
                coment4dot3.setImageResource(R.mipmap.comentheart);
                coment4dot4.setImageResource(R.mipmap.comentheart);
                coment4dot5.setImageResource(R.mipmap.comentheart1);
                point4 = 4;
                fourChose = true;
                break;
              case 5:
                coment4dot1.setImageResource(R.mipmap.comentheart);
                coment4dot2.setImageResource(R.mipmap.comentheart);
                coment4dot3.setImageResource(R.mipmap.comentheart);
                coment4dot4.setImageResource(R.mipmap.comentheart);
                coment4dot5.setImageResource(R.mipmap.comentheart);
                point4 = 5;
                fourChose = true;
                break;
              default:
                coment4dot1.setImageResource(R.mipmap.comentheart1);
                coment4dot2.setImageResource(R.mipmap.comentheart1);
                coment4dot3.setImageResource(R.mipmap.comentheart1);
                coment4dot4.setImageResource(R.mipmap.comentheart1);
                coment4dot5.setImageResource(R.mipmap.comentheart1);
                point4 = 0;
                fourChose = false;
            }
          }
        } catch (JSONException e) {
          // A failure here leaves the hearts, points and text as they were before the load.
          // loading was already reset, so the user can still fill in the form and send.
          e.printStackTrace();
        }
      }
    }
  }
}
