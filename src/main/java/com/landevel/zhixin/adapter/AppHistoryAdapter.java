/*
 * Binds a list of past consultation records to a RecyclerView, one row per AppHistoryBean.
 * onCreateViewHolder inflates the row and caches its four text views in ItemViewHolder.
 * onBindViewHolder then fills those views from the bean at the given position, and getItemCount
 * ties the row count to the list passed in.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.AppHistoryBean;

import java.util.ArrayList;

public class AppHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified.
     */
    private ArrayList<AppHistoryBean> data;

    public AppHistoryAdapter(ArrayList<AppHistoryBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are lost; the next line sets
        // full width and content height in their place.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_history, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Only ItemViewHolder is ever created, so the check always passes. The first line
            // reads as "<consultation time>--<specialist name>", and the description view shows
            // the department.
            AppHistoryBean appHistoryBean = data.get(position);
            ((ItemViewHolder) holder).appointmentTime.setText(appHistoryBean.getConsultationTime() + "--" + appHistoryBean.getSpecialistName());
            ((ItemViewHolder) holder).description.setText(appHistoryBean.getDepartment());
            ((ItemViewHolder) holder).feedback.setText(appHistoryBean.getFeedback());
            ((ItemViewHolder) holder).comment.setText(appHistoryBean.getComment());

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four text views once per inflated row, so binding does no view searches.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView appointmentTime;
        TextView description;
        TextView feedback;
        TextView comment;

        public ItemViewHolder(View root) {
            super(root);
            appointmentTime = (TextView) root.findViewById(R.id.appointmentTime);
            description = (TextView) root.findViewById(R.id.description);
            feedback = (TextView) root.findViewById(R.id.feedback);
            comment = (TextView) root.findViewById(R.id.comment);
        }
    }
}
