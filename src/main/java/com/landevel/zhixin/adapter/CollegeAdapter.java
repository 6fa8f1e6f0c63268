package com.landevel.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.CollegeBean;

import java.util.List;

/**
 * Rows of CollegePopupWindow: the school name, the selected one in the base colour. The popup's
 * own item click handles the pick.
 */
public class CollegeAdapter extends BaseAdapter {
    private List<CollegeBean> collegeBeans;
    private LayoutInflater inflater;

    public CollegeAdapter(List<CollegeBean> collegeBeans, Context context) {
        this.collegeBeans = collegeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return collegeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return collegeBeans.get(position);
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
        CollegeBean bean = collegeBeans.get(position);
        title.setText(bean.getCollegeName());
        title.setSelected(bean.isSelected());
        return convertView;
    }
}
