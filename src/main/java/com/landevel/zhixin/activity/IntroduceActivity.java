/*
 * Shows the app name followed by the installed version name under a fixed title. When the package
 * info can't be read, the version falls back to an empty string, so the line shows the app name
 * with a trailing space.
 */
package com.landevel.zhixin.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.landevel.zhixin.R;

/**
 * 软件介绍: what the app offers, and its version.
 */
public class IntroduceActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        ((TextView) findViewById(R.id.titleName)).setText("软件介绍");
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        ((TextView) findViewById(R.id.versionText)).setText(getString(R.string.app_name) + " " + version);
    }
}
