/*
 * Base activity that adds back(View), which finishes the current screen.
 */
package com.landevel.zhixin.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MyBaseActivity extends AppCompatActivity {

    //返回
    public void back(View v) {
        finish();
    }

}
