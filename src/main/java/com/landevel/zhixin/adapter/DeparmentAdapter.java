package com.landevel.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.DeparmentBean;

import java.util.List;

/**
 * Rows of DeparmentPopupWindow: the department name, the selected one in the base colour. The
 * popup's own item click handles the pick.
 */
public class DeparmentAdapter extends BaseAdapter {
    private List<DeparmentBean> deparmentBeans;
    private LayoutInflater inflater;

    public DeparmentAdapter(List<DeparmentBean> deparmentBeans, Context context) {
        this.deparmentBeans = deparmentBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return deparmentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return deparmentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_popup, parent, false);
        }
        TextView title = (TextView) convertView;
        DeparmentBean bean = deparmentBeans.get(position);
        title.setText(bean.getDepartmentName());
        title.setSelected(bean.isSelected());
        return convertView;
    }
}
