/*
 * A broadcast receiver whose onReceive body is empty, so any intent delivered to it is accepted
 * and nothing else happens.
 */
package com.landevel.zhixin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LoginReceiver extends BroadcastReceiver{
	private static final String TAG = "LoginReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
