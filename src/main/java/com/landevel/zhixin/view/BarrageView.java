/*
 * A single-line white text with a dark shadow that animates itself across its parent once it knows
 * its size. The first onLayout call starts the animation, and a flag keeps later layouts from
 * starting another. When the animation ends the view removes itself from its parent, so the parent
 * only holds texts that are still moving.
 */
package com.landevel.zhixin.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import java.util.Random;

/**
 * One barrage text. Once laid out in the area it was added with, it takes a random row of that
 * area and a random speed, floats from the right edge to beyond the left one, and then removes
 * itself from its parent.
 */
public class BarrageView extends TextView {

    private static final Random random = new Random();
    private boolean started = false;

    public BarrageView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(Color.WHITE);
        setShadowLayer(2, 1, 1, Color.BLACK);
        setSingleLine(true);
        setGravity(Gravity.TOP | Gravity.LEFT);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!started) {
            started = true;
            start(right - left, bottom - top);
        }
    }

    private void start(int width, int height) {
        int lineHeight = getLineHeight();
        // Rows that fit below the first line: height 300 and line height 50 give 5 rows, so the
        // top padding is 0, 50, 100, 150 or 200 and the text stays inside. Both max calls keep the
        // argument to nextInt above zero.
        int rows = Math.max(1, (height - lineHeight) / Math.max(1, lineHeight));
        setPadding(0, random.nextInt(rows) * lineHeight, 0, 0);
        float textWidth = getPaint().measureText(getText().toString());
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", width, -textWidth);
        // Between 6000 and 10999 ms, so texts cross at different speeds.
        animator.setDuration(6000 + random.nextInt(5000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(BarrageView.this);
                }
            }
        });
        animator.start();
    }
}
