/*
 * A LinearLayoutManager that adds nothing; its one constructor passes context, orientation and
 * reverse flag straight through.
 */
package com.landevel.zhixin.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The list's layout manager; the support library's measures wrapped lists itself.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
