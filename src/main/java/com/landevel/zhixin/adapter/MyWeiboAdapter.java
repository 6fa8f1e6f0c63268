/*
 * Builds a pager of AskFragment pages whose layout depends on the type given to the constructor:
 * type 0 shows a single page, any other type shows two. Position 0 uses argument 22 for type 0 and
 * 21 otherwise, and position 1 always uses 22. Each fragment is cached after it is first created.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.fragment.AskFragment;

public class MyWeiboAdapter extends FragmentPagerAdapter {

	private int type;
	private String[] TITLE;
	private AskFragment firstFragment;
    private AskFragment secondFragment;
	public MyWeiboAdapter(FragmentManager fm,int type) {
		super(fm);
		this.type=type;
		if(type==0){
			TITLE = new String[]{"我的参与"};
		}else{
			TITLE = new String[]{"我的帖子","我参与的"};
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// firstFragment is created only once, so the type check matters only on the first
			// request for position 0.
			if(firstFragment == null){
				if(type==0){
					firstFragment = AskFragment.newInstance(22);
				}else{
					firstFragment = AskFragment.newInstance(21);
				}
				fragment =firstFragment;
			}else{
				fragment =firstFragment;
			}
			break;
		case 1:
			if(secondFragment == null){
				secondFragment = AskFragment.newInstance(22);
				fragment =secondFragment;
			}else{
				fragment =secondFragment;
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
		return TITLE[position % TITLE.length];
	}
	
}
