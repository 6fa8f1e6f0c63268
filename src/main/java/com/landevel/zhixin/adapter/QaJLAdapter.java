/*
 * Lists a student's posts by title and time in a ListView-style AdapterView and opens
 * WeiboDetailActivity for the post that is tapped. getView reuses recycled views through a
 * ViewHolder stored in the view's tag, then fills it from the bean at the position. The tap
 * handler is replaced on every call so it always carries the post id of the row's current item.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.WeiboDetailActivity;
import com.landevel.zhixin.entity.QaJLBean;

import java.util.List;

/**
 * A student's posts on the archive page (title and time); tapping one opens the post.
 */
public class QaJLAdapter extends BaseAdapter {

    private List<QaJLBean> qaJLBeans;
    private Context context;
    /**
     * Built once from the constructor's context and reused for every new row.
     */
    private LayoutInflater inflater;

    public QaJLAdapter(List<QaJLBean> qaJLBeans, Context context) {
        this.qaJLBeans = qaJLBeans;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return qaJLBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return qaJLBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a newly inflated view has its children looked up; the holder is then kept in the
        // tag so recycled views skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_qa_jl, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // final so the anonymous click handler can capture this row's bean.
        final QaJLBean qaJLBean = qaJLBeans.get(position);
        holder.title.setText(qaJLBean.getQaTitle());
        holder.time.setText(qaJLBean.getQaTime());
        // Set again on every call because a recycled view would otherwise still open the post it
        // showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiboDetailActivity.class);
                // The receiving activity reads the post id from the extra named "id".
                intent.putExtra("id", qaJLBean.getQaId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView title;
        private TextView time;
    }
}
