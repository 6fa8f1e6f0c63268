/*
 * Shows the replies under one answer as rows, each with the replier's name followed by a colon and
 * the reply text. getView reuses the offered view when there is one, inflating
 * item_weibo_detail_discuss otherwise, and looks up both TextViews on every call.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.WeiboDetail;

import java.util.List;

/**
 * The replies under one answer, one row per reply in list order: "name:" and the reply text.
 */
public class WeiboDetailDiscussAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null; its size is the row count and its order is the row order.
     */
    private List<WeiboDetail.AnswerInfosEntity.ReplyBeanEntity> data;

    public WeiboDetailDiscussAdapter(Context context, List<WeiboDetail.AnswerInfosEntity.ReplyBeanEntity> data) {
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
        // Inflation happens only when no view is offered for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_detail_discuss, parent, false);
        }
        WeiboDetail.AnswerInfosEntity.ReplyBeanEntity reply = data.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(reply.getReplyUserName() + ":");
        ((TextView) convertView.findViewById(R.id.content)).setText(reply.getReplyContext());
        return convertView;
    }
}
