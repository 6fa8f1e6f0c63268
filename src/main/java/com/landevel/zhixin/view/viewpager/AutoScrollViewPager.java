/*
 * One Runnable on a main-looper Handler moves the pager one page and posts itself again.
 * startAutoScroll arms it, and touches and window attach and detach remove and re-post it.
 * removeCallbacks always comes before each post, so only one run is ever pending.
 */
package com.landevel.zhixin.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval ms, from the last page back to the
 * first. A touch pauses it until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Read each time a run is posted, so setInterval takes effect from the next post on.
     */
    private long interval = 3000;
    private boolean autoScroll;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the run still posts itself
            // again, so pages added later start moving.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // With 3 pages, item 2 goes to (2 + 1) % 3 = 0, with animation.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Starts paging by itself; the first move comes after delayTimeInMills ms.
     */
    public void startAutoScroll(int delayTimeInMills) {
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayTimeInMills);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(next);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger starts a full interval again rather than resuming the old
                // countdown.
                handler.removeCallbacks(next);
                handler.postDelayed(next, interval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed so that the Handler no longer runs the page change while the view is off the
        // window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching resumes only if startAutoScroll was called before.
        if (autoScroll) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, interval);
        }
    }
}
