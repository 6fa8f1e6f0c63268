/*
 * Shows a two-tab pager of topic fragments under a sliding tab strip, plus a button that opens the
 * topic-posting screen for logged-in users of type 1. onCreate inflates the layout and wires
 * everything in findViews. onResume then asks each fragment the adapter holds to refresh, so the
 * lists reload whenever the screen returns to the foreground, including after SendTopicActivity
 * closes.
 */
package com.landevel.zhixin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telvalin.easyslidingtabs.widget.EasySlidingTabs;
import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.EnergyItemAdapter;
import com.landevel.zhixin.fragment.EnergyFragment;
import com.landevel.zhixin.util.Util;
import com.hyphenate.chatuidemo.DemoApplication;

import java.util.List;

public class EnergyActivity extends MyBaseActivity implements ViewPager.OnPageChangeListener{
	
	private TextView titleName;
	private EasySlidingTabs easy_sliding_tabs;
	private ViewPager easy_vp;
	
	private EnergyItemAdapter adapter;
	private List<EnergyFragment> fragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_energy);
		findViews();
	}

	private void findViews() {
		titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("趣能量");
		easy_sliding_tabs = (EasySlidingTabs) findViewById(R.id.easy_sliding_tabs);
		easy_vp = (ViewPager) findViewById(R.id.easy_vp);
		// The adapter gets the support fragment manager and the two tab titles; the tab strip is
		// bound to the pager only after the pager has its adapter.
		adapter = new EnergyItemAdapter(getSupportFragmentManager(), new String[] { "热门话题", "最新话题"});
		easy_vp.setAdapter(adapter);
		easy_sliding_tabs.setViewPager(easy_vp);
		// This activity is the page listener, but all three callbacks below are empty, so
		// switching pages does no extra work here.
		easy_sliding_tabs.setOnPageChangeListener(this);
		findViewById(R.id.sendTopic).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Util.hasLogin()){
					// only ordinary users (type 1) may post topics
					if(DemoApplication.getInstance().getUserType()==1){
						Intent intent = new Intent(EnergyActivity.this, SendTopicActivity.class);
						// Request code 0 is not read anywhere in this class; a posted topic shows
						// up through the fragment refresh in onResume instead.
						startActivityForResult(intent, 0);
					}else{
						Toast.makeText(EnergyActivity.this, "只有普通用户可以发话题", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(EnergyActivity.this, "请登录", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null checks skip the refresh for an adapter that was never built and for fragment
		// slots the adapter has not filled yet.
		if(adapter!=null){
			fragments = adapter.getFragments();
			for (EnergyFragment ef : fragments) {
				if (ef != null) {
					ef.refresh();
				}
			}
		}
	}

	
}
