package com.hyphenate.chatuidemo.ui;

import com.landevel.zhixin.activity.MyBaseActivity;

/**
 * The base of the chat screens: the app's own base screen, with its title bar's back.
 */
public class BaseActivity extends MyBaseActivity {
}
