/*
 * Supplies a two-page ViewPager: position 0 gives a CommentExpertFragment and position 1 a
 * CommentTestFragment. Each is built once through newInstance and cached in its field. getCount
 * and getPageTitle read the two-entry TITLE array.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.fragment.CommentExpertFragment;
import com.landevel.zhixin.fragment.CommentTestFragment;

public class MyCommentAdapter extends FragmentPagerAdapter {
	
	private String[] TITLE = new String[]{"咨询师","测试"};
	private CommentExpertFragment expertFragment;
    private CommentTestFragment testFragment;
    
	public MyCommentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if(expertFragment == null){
				expertFragment = CommentExpertFragment.newInstance();
				fragment =expertFragment;
			}else{
				fragment =expertFragment;
			}
			break;
		case 1:
			if(testFragment == null){
			    testFragment = CommentTestFragment.newInstance();
				fragment =testFragment;
			}else{
				fragment =testFragment;
			}
			break;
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
		// The modulo keeps any non-negative position inside the array; for example, position 3
		// with two titles gives index 1.
		return TITLE[position % TITLE.length];
	}
}
