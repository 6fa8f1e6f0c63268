/*
 * Builds the four-tab main screen. The home fragment, the test pager with its tabs, the experts
 * pager and the mine menu are all created up front. Switching tabs only changes which of the four
 * pages is visible. The experts pager starts with an empty list that is passed to ExpertsLoader.
 * Each mine menu entry opens its screen with the referral code and a fixed "student" extra.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.hyphenate.chatuidemo.DemoApplication;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.Fragment1Adapter;
import com.landevel.zhixin.adapter.Fragment2Adapter;
import com.landevel.zhixin.entity.ExpertBean;
import com.landevel.zhixin.fragment.Fragment0;
import com.landevel.zhixin.util.ExpertsLoader;
import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;

import java.util.ArrayList;

/**
 * The app's start: the home, tests, experts and mine tabs.
 */
public class MainActivity extends MyBaseActivity {

    /**
     * MINE and MINE_SCREENS are parallel arrays indexed by list position; for example, position 9
     * shows "我的积分" and opens MyCreditsActivity. Adding, removing or reordering an entry in one
     * without the other opens the wrong screen.
     */
    private static final String[] MINE = {"个人资料", "我的问答", "我参与的问答", "我的收藏", "我的测试", "我的评价",
            "我的关注", "关注的小组", "我的咨询", "我的积分", "我的金币", "抽奖", "系统消息", "设置"};
    private static final Class<?>[] MINE_SCREENS = {PersonInfoActivity.class, MyWeiboActivity.class,
            ParticipationActivity.class, MyCollectionActivity.class, MyTestActivity.class, MyCommentActivity.class,
            MyFocusActivity.class, AttentionActivity.class, ConversationActivity.class, MyCreditsActivity.class,
            MyGoldActivity.class, AwardActivity.class, MessageActivity.class, SettingActivity.class};

    private Fragment0 fragment0;
    private Fragment2Adapter expertAdapter;
    /**
     * The order must match the tabs array in the checked-change listener, since index i of one
     * shows or hides index i of the other.
     */
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pages = new View[]{findViewById(R.id.home_container), findViewById(R.id.test_page),
                findViewById(R.id.expert_pager), findViewById(R.id.mine_list)};

        fragment0 = Fragment0.newInstance();
        // The fragment is added programmatically into home_container and kept in a field, so
        // getFragment0 can return it.
        getSupportFragmentManager().beginTransaction().add(R.id.home_container, fragment0).commit();

        ViewPager testPager = (ViewPager) findViewById(R.id.test_pager);
        testPager.setAdapter(new Fragment1Adapter(this, getSupportFragmentManager()));
        ((EasySlidingTabs) findViewById(R.id.test_tabs)).setViewPager(testPager);

        // The adapter begins with an empty expert list and is handed to ExpertsLoader.
        expertAdapter = new Fragment2Adapter(getSupportFragmentManager(), new ArrayList<ExpertBean>());
        ((ViewPager) findViewById(R.id.expert_pager)).setAdapter(expertAdapter);
        ExpertsLoader.load(expertAdapter);

        ListView mine = (ListView) findViewById(R.id.mine_list);
        mine.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MINE));
        mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry receives the referral code and "student" set to "no", whether or not
                // the target screen reads them.
                Intent intent = new Intent(MainActivity.this, MINE_SCREENS[position]);
                intent.putExtra("referralCode", DemoApplication.getInstance().getReferralCode());
                // MyTestActivity shows the user's own results unless "student" is "yes".
                intent.putExtra("student", "no");
                startActivity(intent);
            }
        });

        ((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking tab_expert (index 2) makes pages[2], the expert pager, visible and
                // hides the other three pages.
                int[] tabs = {R.id.tab_home, R.id.tab_test, R.id.tab_expert, R.id.tab_mine};
                for (int i = 0; i < tabs.length; i++) {
                    pages[i].setVisibility(tabs[i] == checkedId ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Returns the home fragment created in onCreate; it is null before onCreate runs.
     */
    public Fragment getFragment0() {
        return fragment0;
    }
}
