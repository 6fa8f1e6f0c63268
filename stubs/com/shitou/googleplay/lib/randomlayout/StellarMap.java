/*
 * Stand-in for the "StellarMap" random-layout widget (package com.shitou.googleplay.lib.randomlayout), an outside
 * library that no registry serves. Only what the app calls: it shows the views that its adapter gives for one
 * group, each in a randomly chosen free cell of an x-by-y grid inside the inner padding (not overlapping where room
 * allows), as real children, so they take clicks and long clicks. No pan/zoom gestures between groups.
 */
package com.shitou.googleplay.lib.randomlayout;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class StellarMap extends FrameLayout {

    /** Gives the views of each group. */
    public interface Adapter {
        int getGroupCount();

        int getCount(int group);

        View getView(int group, int position, View convertView);

        /**
         * Never called in this stub, which has no pan or zoom gestures; the real StellarMap asks
         * the adapter for the next group through these when the user pans or zooms.
         */
        int getNextGroupOnPan(int group, float degree);

        int getNextGroupOnZoom(int group, boolean isZoomIn);
    }

    private Adapter adapter;
    private int xRegularity = 4;
    private int yRegularity = 4;
    private final List<Integer> cells = new ArrayList<>();
    private final Random random = new Random();

    public StellarMap(Context context) {
        super(context);
    }

    public void setInnerPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** Shows the views of that group in place of the ones shown. */
    public void setGroup(int group, boolean animate) {
        // The animate argument is ignored in this stub, so the new group appears at once; the real
        // StellarMap animates the change when asked.
        removeAllViews();
        if (adapter == null || group < 0 || group >= adapter.getGroupCount()) return;
        int count = adapter.getCount(group);
        for (int i = 0; i < count; i++) {
            addView(adapter.getView(group, i, null),
                    new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        shuffle();
    }

    /** The grid (columns, rows) whose cells the views are placed in. */
    public void setRegularity(int xRegularity, int yRegularity) {
        this.xRegularity = Math.max(1, xRegularity);
        this.yRegularity = Math.max(1, yRegularity);
        shuffle();
        requestLayout();
    }

    private void shuffle() {
        cells.clear();
        for (int i = 0; i < xRegularity * yRegularity; i++) cells.add(i);
        Collections.shuffle(cells, random);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = Math.max(0, r - l - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, b - t - getPaddingTop() - getPaddingBottom());
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The first free place in the shuffled cells; when every place overlaps, the child's own cell.
            Rect spot = null;
            for (int k = 0; k < cells.size() && spot == null; k++) {
                Rect candidate = place(cells.get((i + k) % cells.size()), left, top, width, height, w, h);
                boolean free = true;
                for (Rect other : placed) {
                    if (Rect.intersects(other, candidate)) free = false;
                }
                if (free) spot = candidate;
            }
            if (spot == null) spot = place(cells.isEmpty() ? 0 : cells.get(i % cells.size()), left, top, width, height, w, h);
            placed.add(spot);
            child.layout(spot.left, spot.top, spot.right, spot.bottom);
        }
    }

    private Rect place(int cell, int left, int top, int width, int height, int w, int h) {
        // Cells spread over the room that the view leaves, so a view never sticks out.
        int x = left + (xRegularity > 1 ? (cell % xRegularity) * Math.max(0, width - w) / (xRegularity - 1) : 0);
        int y = top + (yRegularity > 1 ? (cell / xRegularity) * Math.max(0, height - h) / (yRegularity - 1) : 0);
        return new Rect(x, y, x + w, y + h);
    }
}
