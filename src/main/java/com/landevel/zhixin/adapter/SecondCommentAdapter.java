/*
 * Shows the replies to one comment, each as a single "name: content" line, in an AdapterView.
 * getView inflates item_second_comment only when no view is offered for reuse and looks up the
 * content TextView on each call.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.CommentBean;

import java.util.List;

/**
 * The replies under one comment, each shown as "name: content".
 */
public class SecondCommentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Used as given; the list must be non-null since its size is the row count.
     */
    private List<CommentBean.SecondCommentBean> data;

    public SecondCommentAdapter(Context context, List<CommentBean.SecondCommentBean> data) {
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
        // Only a missing view is inflated; a recycled one is reused and simply gets its text
        // overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_second_comment, parent, false);
        }
        CommentBean.SecondCommentBean bean = data.get(position);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        // Name and content are joined with a colon and a space, so userName "x" and content "y"
        // show as "x: y".
        content.setText(bean.getUserName() + ": " + bean.getContent());
        return convertView;
    }
}
