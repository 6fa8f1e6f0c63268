/*
 * Callback reporting a ScrollViewExt's new and previous scroll offsets.
 */
package com.landevel.zhixin.Interface;

import com.landevel.zhixin.view.ScrollViewExt;

public interface ScrollViewListener {

    void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
}
