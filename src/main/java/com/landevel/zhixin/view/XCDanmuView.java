/*
 * Adds nothing to FrameLayout beyond its two standard constructors, so children are placed by
 * FrameLayout's own rules.
 */
package com.landevel.zhixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The barrage area of the barrage screen, laid out over the background picture.
 */
public class XCDanmuView extends FrameLayout {

    public XCDanmuView(Context context) {
        super(context);
    }

    public XCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
