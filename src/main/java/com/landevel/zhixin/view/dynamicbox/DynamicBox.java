/*
 * Wraps a content view in a new FrameLayout at the content's old place and stacks three state
 * views over it, each filling the frame. show() leaves exactly one of the four visible, so each
 * public show method replaces whatever state was up before. The states are built once in the
 * constructor and reused for every later switch.
 */
package com.landevel.zhixin.view.dynamicbox;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows a loading, no-network or failure state in place of a content view, and the content again.
 * The no-network and failure states are taps that retry, through the listener that the screen sets.
 */
public class DynamicBox {

    private final View target;
    private final View loading;
    private final TextView internetOff;
    private final TextView exception;

    public DynamicBox(Context context, View target) {
        this.target = target;
        FrameLayout frame = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            // The target is removed before the frame takes its index and layout params, because a
            // view can have only one parent; the frame then fills the slot the target had.
            parent.removeView(target);
            parent.addView(frame, index, params);
        }
        // Without a parent, the target is still moved into the frame, and the frame is then
        // attached nowhere.
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        loadingLayout.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("加载中...");
        loadingLayout.addView(loadingText);
        loading = loadingLayout;
        internetOff = state(context, "网络不可用，点击重试");
        exception = state(context, "暂无数据，点击重试");
        // All three start GONE, so until a show method is called the target is left as it was.
        for (View v : new View[]{loading, internetOff, exception}) {
            v.setVisibility(View.GONE);
            frame.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static TextView state(Context context, String text) {
        TextView v = new TextView(context);
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        // Clickable even before setClickListener runs, so the view takes every tap on its whole
        // area.
        v.setClickable(true);
        return v;
    }

    /**
     * Both states get the same listener, and a second call replaces it on both.
     */
    public void setClickListener(View.OnClickListener listener) {
        internetOff.setOnClickListener(listener);
        exception.setOnClickListener(listener);
    }

    public void showLoadingLayout() {
        show(loading);
    }

    public void showInternetOffLayout() {
        show(internetOff);
    }

    public void showExceptionLayout() {
        show(exception);
    }

    public void hideAll() {
        show(target);
    }

    /**
     * Sets every view to GONE except the one shown; hideAll passes the target, which is how the
     * content comes back.
     */
    private void show(View shown) {
        for (View v : new View[]{target, loading, internetOff, exception}) {
            v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
        }
    }
}
