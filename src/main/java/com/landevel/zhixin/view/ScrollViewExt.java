/*
 * A ScrollView that forwards each scroll change, with new and old positions, to one optional
 * listener.
 */
package com.landevel.zhixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.landevel.zhixin.Interface.ScrollViewListener;

/**
 * A ScrollView that tells its listener where it has scrolled to.
 */
public class ScrollViewExt extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the reports.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so the listener sees the view already at its new position.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
