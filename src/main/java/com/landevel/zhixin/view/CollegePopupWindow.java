/*
 * A bottom-anchored popup that shows a list of colleges with a caller-supplied adapter. It reports
 * the tapped college to a SitesImp callback. The popup keeps its own copy of the list reference
 * and the last selected index. A tap uses these to move the selected flag from the old row to the
 * new one, and then the popup closes. refresh swaps in a new list and index, so they match what
 * the adapter shows.
 */
package com.landevel.zhixin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landevel.zhixin.R;
import com.landevel.zhixin.adapter.CollegeAdapter;
import com.landevel.zhixin.entity.CollegeBean;

import java.util.List;

public class CollegePopupWindow extends PopupWindow{
    private View contentView;
    private ListView sortList;
    //上次的选择
    private int lastSelect = 0;
    CollegeAdapter adapter;
    /**
     * Tap positions index into this list, so it must hold the same rows, in the same order, as the
     * adapter.
     */
    List<CollegeBean> collegeBeans;
    /**
     * Implemented by the caller to receive the college the user picked.
     */
    public interface SitesImp {
        void onSetSites(CollegeBean college);
    }
    /**
     * Replaces only the list and the remembered index; the adapter is left as is. last must be a
     * valid index into data, or the next tap throws IndexOutOfBoundsException.
     */
    public void refresh(List<CollegeBean> data,int last) {
        collegeBeans = data;
        lastSelect = last;
    }
    @SuppressWarnings("deprecation")
    public CollegePopupWindow(final Activity context,
                               final SitesImp sitesImp,List<CollegeBean> beans, CollegeAdapter adapter) {

        // 初始化引入布局文件
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, because the popup itself becomes the container through
        // setContentView.
        contentView = inflater.inflate(R.layout.select_school_popup, null);

        collegeBeans = beans;
        // 设置内容视图
        setContentView(contentView);
        // 设置PopupWindow的宽度为屏幕的宽
        setWidth(LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的高度为固定值

        setHeight(400);

        // 设置PopupWindow可以获得焦点
        setFocusable(true);
        // 设置PopupWindow可以触摸其他区域
        setOutsideTouchable(true);
        // 更新popupWindow的状态
        update();

        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        sortList = (ListView) contentView.findViewById(R.id.SelectSortList);
        sortList.setAdapter(adapter);
        sortList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The callback runs before the flags change, so it still sees the previous
                // selection's flag set. Example: lastSelect 0 and a tap on 3 clears bean 0, sets
                // bean 3 and stores 3. The adapter is not notified from here.
                sitesImp.onSetSites(collegeBeans.get(position));

                collegeBeans.get(lastSelect).setSelected(false);
                lastSelect = position;
                collegeBeans.get(position).setSelected(true);
                dismiss();
            }
        });

    }
    /**
     * Toggles the popup: it opens at the bottom of the parent's window if hidden, or closes if
     * already showing.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
