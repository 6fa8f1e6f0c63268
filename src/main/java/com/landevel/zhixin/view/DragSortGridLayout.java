/*
 * A four-column GridLayout of text cells, each built by newItem with its name as both text and
 * tag. Taps go to the click listener in either mode. Reordering is guarded by allowDrag: a long
 * press starts a platform drag only when it is set, and each cell's drag listener answers
 * allowDrag, so cells take part in a drop only then. The dragged cell is held in a field from long
 * press until the drag ends, and a drop moves it to the target's place through moveTo.
 */
package com.landevel.zhixin.view;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of named columns (article categories), four to a row. A tap reports the column's view
 * and name. While dragging is allowed, a long press picks a column up and dropping it on another
 * column moves it to that place, so the grid order is the order the user chose. getItems answers
 * the names in grid order.
 */
public class DragSortGridLayout extends GridLayout {

    private boolean allowDrag = false;
    private OnItemClickListener onItemClickListener;
    /**
     * The cell picked up by the current drag, or null when no drag is under way.
     */
    private View dragged;

    public DragSortGridLayout(Context context) {
        super(context);
        setColumnCount(4);
    }

    public DragSortGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String text);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setAllowDrag(boolean allowDrag) {
        this.allowDrag = allowDrag;
    }

    /** Replaces the columns with these names. */
    public void setItems(List<String> items) {
        removeAllViews();
        for (String item : items) {
            addItem(item);
        }
    }

    /** Replaces the columns with these names, shown as movable (reorder mode). */
    public void setItemsEdit(List<String> items) {
        removeAllViews();
        for (String item : items) {
            addItemEdit(item);
        }
    }

    public void addItem(String text) {
        addView(newItem(text, R.drawable.column_item_bg));
    }

    public void addItemEdit(String text) {
        addView(newItem(text, R.drawable.column_item_edit_bg));
    }

    /** The names of the columns, in grid order. */
    public List<String> getItems() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Reads tags rather than displayed text, so the names come back exactly as given to
            // setItems or addItem.
            items.add((String) getChildAt(i).getTag());
        }
        return items;
    }

    private TextView newItem(final String text, int background) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setTag(text);
        item.setGravity(Gravity.CENTER);
        item.setSingleLine(true);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setBackgroundResource(background);
        int margin = dp(5);
        LayoutParams lp = new LayoutParams();
        lp.width = dp(72);
        lp.height = dp(34);
        lp.setMargins(margin, margin, margin, margin);
        item.setLayoutParams(lp);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(v, (String) v.getTag());
            }
        });
        item.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!allowDrag)
                    return false;
                dragged = v;
                v.startDrag(ClipData.newPlainText("column", text), new DragShadowBuilder(v), v, 0);
                return true;
            }
        });
        item.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View target, DragEvent event) {
                // The drop counts only for a cell of this grid dropped on a different cell;
                // dropping a cell on itself changes nothing.
                if (event.getAction() == DragEvent.ACTION_DROP && dragged != null && dragged != target
                        && dragged.getParent() == DragSortGridLayout.this) {
                    moveTo(dragged, indexOfChild(target));
                }
                // Every listening cell gets DRAG_ENDED, so the field is cleared even when the drop
                // missed all cells.
                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    dragged = null;
                }
                // Answering false to the drag start tells the platform this cell wants no further
                // events of that drag, including the drop.
                return allowDrag;
            }
        });
        return item;
    }

    /** Moves a column to the given place; the columns in between shift by one. */
    private void moveTo(View item, int index) {
        // The target index was read before the removal. Example: with A B C D, dragging A onto C
        // (index 2) gives B C A D; dragging D onto B (index 1) gives A D B C.
        removeView(item);
        addView(item, Math.min(index, getChildCount()));
    }

    /**
     * Converts density-independent pixels to pixels for this screen.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
