/*
 * Adds no behaviour: the context and orientation go straight to the parent, which takes its
 * HORIZONTAL or VERTICAL constant and draws the theme's list divider.
 */
package com.landevel.zhixin.view.divider;

import android.content.Context;

/**
 * A line between the rows of a list: the support library's divider, under the name the screens use.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
