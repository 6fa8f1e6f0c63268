/*
 * Shows a list of strings in a full-width popup that closes when touched outside. The list is
 * inflated from a layout and filled through an ArrayAdapter. Tapping an item dismisses the popup
 * and passes the tapped position, plus the type given at construction, to the listener set with
 * setListener.
 */
package com.landevel.zhixin.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landevel.zhixin.R;

import java.util.ArrayList;

public class AreaPupwindow extends PopupWindow {
    private ArrayList<String> areaList;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private AreaClickListener listener;
    public Context context;
    private int type;

    /**
     * type has no effect on display; it is only passed back in every item callback, so one
     * listener shared by several instances can tell them apart.
     */
    public AreaPupwindow(final Context context, final ArrayList<String> areaList, final int type) {
        super(context);
        this.areaList = areaList;
        this.context = context;
        this.type = type;

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setBackgroundDrawable(null);
        // Height is a fixed value in pixels while width fills the parent; longer lists scroll
        // inside it.
        this.setHeight(400);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // A fully transparent background behind the list.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        View v = LayoutInflater.from(context).inflate(R.layout.pupwindow_area, null);
        adapter = new ArrayAdapter<String>(context, R.layout.pupwindow_area_listitem, areaList);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // 点击条目后关闭弹窗并回调
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The listener is optional; until setListener is called, a tap only dismisses the
                // popup.
                if (listener != null) {
                    listener.onItemClick(position, type);
                }
            }
        });
        // Scrolls the list so that the item at index 18 is shown first when the popup opens.
        listView.setSelection(18);
        this.setContentView(v);
    }

    public void setListener(AreaClickListener listener) {
        this.listener = listener;
    }

    public interface AreaClickListener {
        public void onItemClick(int position, int type);
    }
}
