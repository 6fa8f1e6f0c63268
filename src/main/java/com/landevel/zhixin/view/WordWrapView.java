/*
 * A flow layout: onMeasure and onLayout walk the visible children with the same wrapping rule, so
 * the size it reports matches where children are placed. A gap of six density-independent pixels
 * sits between children and between rows, and gone children take no space.
 */
package com.landevel.zhixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.R;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not fit
 * (the expert card's tags).
 */
public class WordWrapView extends ViewGroup {

    private static final int SPACING = 6;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Appends one tag showing text.
     */
    public void addItemView(LayoutInflater inflater, String text) {
        // Inflated with this view as parent but not attached, so the layout's own layout params
        // apply; addView then attaches it.
        TextView tag = (TextView) inflater.inflate(R.layout.item_word_wrap, this, false);
        tag.setText(text);
        addView(tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width limit, every child goes on one row.
            maxWidth = Integer.MAX_VALUE;
        }
        int space = (int) (SPACING * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A child always goes first on a row, so one wider than the row gets a row to itself.
            // Example at 300 px with a gap of 12: widths 100, 100 and 100 put two on the first
            // row, ending at 212, and wrap the third.
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            x += w + space;
            // The widest row, without its trailing gap.
            width = Math.max(width, x - space);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Bottom of the last row plus the bottom padding.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width finally given, not the limit seen in onMeasure.
        int maxWidth = r - l;
        int space = (int) (SPACING * getResources().getDisplayMetrics().density);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += rowHeight + space;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + space;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
