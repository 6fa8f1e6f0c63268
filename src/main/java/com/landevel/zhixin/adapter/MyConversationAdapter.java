/*
 * Builds the conversation pages with a layout that depends on DemoApplication's user type. When
 * the type is above 1 there is a single ConversationListFragment page; otherwise an appointments
 * page comes first, followed by the conversation list. The constructor sizes TITLE by that check
 * and getItem repeats it for position 0, so both checks must agree for the titles and pages to
 * line up.
 */
package com.landevel.zhixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.landevel.zhixin.fragment.MyAppointmentFragment;
import com.hyphenate.chatuidemo.DemoApplication;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;

public class MyConversationAdapter extends FragmentPagerAdapter {
	
	private String[] TITLE;
	private MyAppointmentFragment appointmentFragment;
	private ConversationListFragment conversationFragment;
	public MyConversationAdapter(FragmentManager fm) {
		super(fm);
		if(DemoApplication.getInstance().getUserType() > 1){
			TITLE = new String[]{"在线咨询"};
		}else{
			TITLE = new String[]{"我的预约","在线咨询"};
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			// When the type is above 1, position 0 holds the conversation list. The same cached
			// conversationFragment field therefore serves this branch and case 1, whichever layout
			// is in use.
			if(DemoApplication.getInstance().getUserType() > 1){
				if(conversationFragment == null){
					conversationFragment = new ConversationListFragment();
					fragment =conversationFragment;
				}else{
					fragment =conversationFragment;
				}
			}else{
				if(appointmentFragment == null){
					appointmentFragment = MyAppointmentFragment.newInstance();
					fragment =appointmentFragment;
				}else{
					fragment =appointmentFragment;
				}
			}
			
			break;
		case 1:
			if(conversationFragment == null){
				conversationFragment = new ConversationListFragment();
				fragment =conversationFragment;
			}else{
				fragment =conversationFragment;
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
