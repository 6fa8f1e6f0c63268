package com.landevel.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.EnergyBean;

import java.util.List;

/**
 * The replies under one comment of a topic, as "name: text".
 */
public class EnergyDetailDiscussAdapter extends BaseAdapter {
    private Context context;
    private List<EnergyBean.TwoTopicCommentBean> data;

    public EnergyDetailDiscussAdapter(Context context, List<EnergyBean.TwoTopicCommentBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_energy_discuss, parent, false);
        }
        EnergyBean.TwoTopicCommentBean bean = data.get(position);
        ((TextView) convertView.findViewById(R.id.content)).setText(bean.getUserName() + "：" + bean.getContent());
        return convertView;
    }
}
