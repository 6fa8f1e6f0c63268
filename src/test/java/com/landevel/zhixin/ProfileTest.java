/*
 * Walks through the profile form, the school and department choosers, the school-organisation and
 * association join forms, and the server rules for completeInfo, showCollege and joinUs. Results
 * are checked through the application session and backend.db. Robolectric never launches the
 * sub-screens itself: a test takes the intent the parent started, opens the child with open(), and
 * hands the child's result code and intent back with receiveResult. pick() chooses a row in the
 * last shown list popup, and complete() sends completeInfo with a full form that each call can
 * alter.
 */
package com.landevel.zhixin;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.activity.*;
import com.landevel.zhixin.util.HttpUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import server.Backend;

import static com.landevel.zhixin.HomeFeedTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Completing the profile: the form, school and department choice, joining as an organisation. */
public class ProfileTest extends AppTest {

    /** Picks a row of the list popup (AreaPupwindow) shown last. */
    private static void pick(int position) throws Exception {
        // Waits until the latest popup both exists and is showing before clicking.
        // performItemClick passes the position as the row id as well.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView)).performItemClick(null, position, position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass points the intent at the screen and keeps its extras, so an intent taken from
        // getNextStartedActivity can be opened as is.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void completeMyProfile() throws Exception {
        login("hp_stu");
        PersonInfoActivity a = open(PersonInfoActivity.class, new Intent());
        // Sending the empty form is refused on the name first.
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入姓名", toast());
        a.findViewById(R.id.nameLayout).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        PersonalNameActivity name = open(PersonalNameActivity.class, ask);
        name.findViewById(R.id.send).performClick();
        assertEquals("请输入姓名", toast());
        type(name, R.id.content, "新新");
        name.findViewById(R.id.send).performClick();
        // The name screen's result is passed back by hand, which carries the typed name into the
        // form.
        shadowOf(a).receiveResult(ask, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        a.findViewById(R.id.schoolLayout).performClick(); // after the location fix
        // The form accepts result code 7 with the school, changeSchool and collegeId extras. The
        // collegeId then travels into the department request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 7,
                new Intent().putExtra("school", "东湖大学").putExtra("changeSchool", false).putExtra("collegeId", 1));
        a.findViewById(R.id.deparmentLayout).performClick();
        Intent dep = shadowOf(a).getNextStartedActivity();
        assertEquals(1, dep.getIntExtra("collegeId", 0));
        // Result code 8 returns the department name and its id.
        shadowOf(a).receiveResult(dep, 8, new Intent().putExtra("deparment", "文学院").putExtra("deparmentId", 2));
        a.findViewById(R.id.genderLayout).performClick();
        a.findViewById(R.id.ageLayout).performClick();
        // Picking row 20 of the age popup shows "20" in the age field.
        pick(20);
        assertEquals("20", text(a, R.id.ageText));
        a.findViewById(R.id.send).performClick();
        waitFor(a::isFinishing);
        // After sending, the session marks the profile complete with the chosen department. The
        // backend stores gender "1" from the earlier tap on the gender row.
        assertTrue(DemoApplication.getInstance().getIsComplete());
        assertEquals("文学院", DemoApplication.getInstance().getDepartment());
        assertEquals("1", backend.db.user("hp_stu").get("gender").getAsString());
    }

    /** Enters a referrer's code through the profile's 推荐码 row and sends the form. */
    private static void sendWithCode(PersonInfoActivity a, String code) {
        a.findViewById(R.id.rl_referralCode).performClick();
        Intent ask = shadowOf(a).getNextStartedActivity();
        PersonalReferralCodeActivity entry = open(PersonalReferralCodeActivity.class, ask);
        type(entry, R.id.content, code);
        entry.findViewById(R.id.send).performClick();
        // The entry's result reaches the form before the form is sent, so the code is part of that
        // request.
        shadowOf(a).receiveResult(ask, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        a.findViewById(R.id.send).performClick();
    }

    @Test
    public void aNewUserEntersAReferrersCode() throws Exception {
        LoginActivity login = LoginTest.loginScreen("login_new", "123456");
        waitFor(login::isFinishing);
        // The form opens only once the login screen has finished. Name and age are then written
        // straight into their text views, skipping their sub-screens.
        PersonInfoActivity a = open(PersonInfoActivity.class, new Intent());
        ((TextView) a.findViewById(R.id.nameText)).setText("新新");
        ((TextView) a.findViewById(R.id.ageText)).setText("20");
        a.findViewById(R.id.schoolLayout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 7,
                new Intent().putExtra("school", "东湖大学").putExtra("changeSchool", false).putExtra("collegeId", 1));
        a.findViewById(R.id.deparmentLayout).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 8, new Intent().putExtra("deparment", "文学院").putExtra("deparmentId", 2));
        // An unknown code is refused with a toast and the form stays open. Sending again with a
        // valid code finishes the form and stores the code both as the user's referrer and as the
        // session's referral code.
        sendWithCode(a, "NOPE");
        waitFor(() -> "推荐码无效".equals(toast()));
        sendWithCode(a, "LG1301");
        waitFor(a::isFinishing);
        assertEquals("LG1301", backend.db.user("login_new").get("referrer").getAsString());
        assertEquals("LG1301", DemoApplication.getInstance().getReferralCode());
    }

    @Test
    public void chooseMySchoolNearbySearchedOrTyped() throws Exception {
        // The coordinates are passed as extras. The nearby list shows two schools, and picking row
        // 0 returns collegeId 9.
        SchoolAct list = open(SchoolAct.class, new Intent().putExtra("latitude", 39.99).putExtra("longitude", 116.31));
        ListView nearby = list.findViewById(R.id.postList1);
        waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() == 2);
        nearby.getAdapter().getView(0, null, nearby).findViewById(R.id.coment).performClick();
        // Choosing a row finishes the screen with result code 7 and the collegeId.
        assertEquals(7, shadowOf(list).getResultCode());
        assertEquals(9, shadowOf(list).getResultIntent().getIntExtra("collegeId", 0)); // 京华大学, the nearest

        // With the first-select flag set, picking a search result shows a dialog before the result
        // is set.
        DemoApplication.getInstance().setIsFirstSelect(true);
        SearchSchoolAct search = open(SearchSchoolAct.class, new Intent());
        type(search, R.id.searchText, "珞珈");
        ListView found = search.findViewById(R.id.postList);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.coment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnCancel).performClick(); // the first pick is confirmed
        assertEquals(2, shadowOf(search).getResultIntent().getIntExtra("collegeId", 0));

        SchoolChangeActivity typed = open(SchoolChangeActivity.class, new Intent());
        // An empty typed school is refused, and the screen stays open.
        typed.findViewById(R.id.send).performClick();
        assertEquals("请输入学校", toast());
        assertFalse(typed.isFinishing());
    }

    /** Scrolls the school list to its bottom, laid out on a phone-sized screen. */
    private static void toBottom(SchoolAct a) {
        View screen = a.getWindow().getDecorView();
        // Measuring and laying out at 480x800 gives the views real sizes. Without a layout every
        // height is 0, and the scroll below would not move.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        View scroll = a.findViewById(R.id.scrollView);
        // Scrolling to 0 first makes the second scrollTo a real change. The view then reports a
        // move to the bottom even if it was already there.
        scroll.scrollTo(0, 0);
        // The bottom of the content minus the visible height is the largest offset. For example, a
        // bottom of 1500 and a height of 800 give 700.
        scroll.scrollTo(0, a.findViewById(R.id.scrollViewChild).getBottom() - scroll.getHeight());
    }

    /** A page of colleges that failed to load comes on the next scroll to the bottom. */
    @Test
    public void aPageOfCollegesThatFailedComesOnTheNextScroll() throws Exception {
        SchoolAct list = open(SchoolAct.class, new Intent().putExtra("latitude", 39.99).putExtra("longitude", 116.31));
        ListView all = list.findViewById(R.id.postList);
        // The first page holds ten colleges.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 10);
        // showCollege fails for the next scroll, which shows "未知错误" and must not skip the page.
        // After the reset, the same scroll loads that page and the list grows from 10 to 13.
        breakOp("personInfoAct", "showCollege");
        toBottom(list);
        waitFor(() -> "未知错误".equals(toast()));
        Backend.reset(HttpUtil.BaseURL);
        toBottom(list);
        waitFor(() -> ((ListView) list.findViewById(R.id.postList)).getAdapter().getCount() == 13);
    }

    /** Characters typed quickly list each school once, for the last text. */
    @Test
    public void quickTypingListsEachSchoolOnce() throws Exception {
        SearchSchoolAct search = open(SearchSchoolAct.class, new Intent());
        ListView found = search.findViewById(R.id.postList);
        // Two texts typed back to back start two searches. The count is taken after settle, so any
        // late answer for the first text has arrived, and it must show only the final text's
        // result.
        type(search, R.id.searchText, "珞");
        type(search, R.id.searchText, "珞珈");
        waitFor(() -> found.getAdapter().getCount() > 0);
        settle();
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void chooseMyDepartment() throws Exception {
        // collegeId 1 lists four departments. Row 1 returns result code 8 with its deparmentId.
        DeparmentAct a = open(DeparmentAct.class, new Intent().putExtra("collegeId", 1));
        ListView list = a.findViewById(R.id.postList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.getAdapter().getView(1, null, list).findViewById(R.id.coment).performClick();
        assertEquals(8, shadowOf(a).getResultCode());
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("deparmentId", 0)); // 文学院
    }

    /** Quick typing in the department search shows only the answer to the last text. */
    @Test
    public void departmentSearchShowsOnlyTheLastTextsAnswer() throws Exception {
        SearchDeparmentAct a = open(SearchDeparmentAct.class, new Intent().putExtra("collegeId", 1));
        ListView list = a.findViewById(R.id.postList);
        // As with the school search, the count is read after settle and must hold only the answer
        // for "文学".
        type(a, R.id.searchText, "学");
        type(a, R.id.searchText, "文学");
        waitFor(() -> list.getAdapter().getCount() > 0);
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void joinAsASchoolOrganisation() throws Exception {
        login("hp_stu");
        SchoolActivity a = open(SchoolActivity.class, new Intent());
        // Missing fields are reported one at a time: the school first, then the department.
        a.findViewById(R.id.send).performClick();
        assertEquals("请选择学校", toast());
        a.findViewById(R.id.linear_school).performClick();
        // Row 0 of the school popup fills the school field.
        pick(0);
        assertEquals("东湖大学", text(a, R.id.txtSchool));
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入院系", toast());
        type(a, R.id.editDepartment, "心理学院");
        type(a, R.id.editInst, "东湖心理社");
        a.findViewById(R.id.send).performClick();
        waitFor(a::isFinishing);
        assertEquals("申请已提交，请等待审核", toast());
        // The backend records the application under the user, with the typed department.
        assertEquals("心理学院", backend.db.find("joinApplications", "loginName", "hp_stu").get("departmentName").getAsString());
    }

    @Test
    public void joinAsAnAssociation() throws Exception {
        login("hp_stu");
        AssociationActivity a = open(AssociationActivity.class, new Intent());
        // The city needs a province first. Each later pick selects from the popup that the
        // preceding tap opened.
        a.findViewById(R.id.linear_city).performClick();
        assertEquals("请先选择省份", toast());
        a.findViewById(R.id.linear_province).performClick();
        pick(0);
        a.findViewById(R.id.linear_city).performClick();
        pick(0);
        a.findViewById(R.id.linear_area).performClick();
        pick(1);
        assertEquals("洪山区", text(a, R.id.txtArea));
        a.findViewById(R.id.send).performClick();
        assertEquals("请输入详细地址", toast());
        type(a, R.id.editAddress, "珞喻路1号");
        type(a, R.id.editInst, "洪山心理协会");
        a.findViewById(R.id.send).performClick();
        waitFor(a::isFinishing);
        // The association form stores associationType 2 with its application.
        assertEquals(2, backend.db.find("joinApplications", "loginName", "hp_stu").get("associationType").getAsInt());
    }

    /** completeInfo for hp_stu with a full form, changed by key/value pairs ("" leaves a key out). */
    private static JSONObject complete(String... changes) throws Exception {
        Map<String, String> map = new HashMap<>();
        // The base form fills every required key. Each change then overwrites its key, in order,
        // so complete("age", "") sends age as "".
        String[] form = {"operate", "completeInfo", "loginName", "hp_stu", "realName", "新新", "collegeId", "1", "deparmentId", "2", "age", "20"};
        for (int i = 0; i < form.length; i += 2) map.put(form[i], form[i + 1]);
        for (int i = 0; i < changes.length; i += 2) map.put(changes[i], changes[i + 1]);
        return new JSONObject(HttpUtil.getResult(HttpUtil.Url + "personInfoAct.htm?", map));
    }

    @Test
    public void completeInfoRules() throws Exception {
        // Each refusal names the missing or invalid field. A department text given in place of an
        // id is accepted, stored as the department name, and answered with "+10".
        assertEquals("请选择年龄", complete("age", "").getString("msg"));
        assertEquals("请选择学校", complete("collegeId", "", "deparmentId", "").getString("msg"));
        assertEquals("推荐码无效", complete("referralCode", "NOPE").getString("msg"));
        assertEquals("+10", complete("deparmentId", "自填学院").getString("prompt"));
        assertEquals("自填学院", call("personInfoAct", "operate", "showPersonInfo", "loginName", "hp_stu").getJSONObject("userInfoBean").getString("department"));
        // Sent again without ids, the stored school and department stand; the points come once.
        assertEquals("", complete("collegeId", "", "deparmentId", "").getString("prompt"));
    }

    @Test
    public void collegesArePagedAndAnAreaMustMatch() throws Exception {
        // Page 3 of ten near these coordinates answers code "0". joinUs is refused when its
        // countryId does not match the given province and city.
        assertEquals("0", call("personInfoAct", "operate", "showCollege", "pageNo", "3", "pageSize", "10", "latitude", "30.5", "longitude", "114.3").getString("code"));
        assertEquals("请选择县", call("personInfoAct", "operate", "joinUs", "loginName", "hp_stu", "associationType", "2", "associationName", "社",
                "address", "路", "provinceId", "420000", "cityId", "420100", "countryId", "110108").getString("msg"));
    }
}
