/*
 * Supplies a two-page ViewPager: position 0 gives a MyFocusTeacherFrag and position 1 a
 * MyFocusGroupFrag. Each is created lazily and cached, so the same instance comes back on later
 * requests, and any other position yields null. The page count and titles both come from the TITLE
 * array.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.fragment.MyFocusGroupFrag;
import com.landevel.zhixin.fragment.MyFocusTeacherFrag;

public class MyFocusAdapter extends FragmentPagerAdapter {
	
	private String[] TITLE = new String[]{"咨询师","其它"};
	private MyFocusTeacherFrag teacherFragment;
	private MyFocusGroupFrag groupFragment;
	public MyFocusAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			if(teacherFragment == null){
				teacherFragment = MyFocusTeacherFrag.newInstance();
				fragment =teacherFragment;
			}else{
				fragment =teacherFragment;
			}
			break;
		case 1:
			if(groupFragment == null){
				groupFragment = MyFocusGroupFrag.newInstance();
				fragment =groupFragment;
			}else{
				fragment =groupFragment;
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
		// The modulo wraps the index into TITLE's range; for example, position 2 maps back to
		// index 0.
		return TITLE[position % TITLE.length];
	}
	
}
