/*
 * Supplies a three-page ViewPager of collected items. getItem maps positions 0, 1 and 2 to an
 * AskFragment, a MyArticleCollectFragment and an EventFragment. Each fragment is created on its
 * first request and kept in a field, so later requests for that page return the same instance.
 * getCount and getPageTitle both read the TITLE array.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.fragment.AskFragment;
import com.landevel.zhixin.fragment.EventFragment;
import com.landevel.zhixin.fragment.MyArticleCollectFragment;

public class MyCollectionAdapter extends FragmentPagerAdapter {
	
	/**
	 * The page count comes from this array's length, so a new page needs both a title here and a
	 * matching case in getItem.
	 */
	private String[] TITLE = new String[]{"问答","文章","活动"};
	private AskFragment askFragment;
	private MyArticleCollectFragment articleCollectFragment;
	private EventFragment eventFragment;
	public MyCollectionAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if(askFragment == null){
				askFragment = AskFragment.newInstance(20);
				fragment =askFragment;
			}else{
				fragment =askFragment;
			}
			break;
		case 1:
			if(articleCollectFragment == null){
				articleCollectFragment = MyArticleCollectFragment.newInstance(2);
				fragment =articleCollectFragment;
			}else{
				fragment =articleCollectFragment;
			}
			break;
		case 2:
			if(eventFragment == null){
				eventFragment = EventFragment.newInstance(2);
				fragment =eventFragment;
			}else{
				fragment =eventFragment;
			}
			break;
		// Any position outside 0 to 2 falls through and returns null.
		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return TITLE.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return TITLE[position % TITLE.length];
	}
	
}
