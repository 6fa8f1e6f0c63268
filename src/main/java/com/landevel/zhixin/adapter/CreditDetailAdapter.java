/*
 * Shows a list of IntegralBean.DynamicBean entries in the same three-column row layout as
 * CreditAdapter. A date, a loss value and a dynamic value go into the head, centre and end
 * columns. refresh swaps in a new list and redraws every row.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.IntegralBean;

import java.util.List;

public class CreditDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IntegralBean.DynamicBean> data;

    public CreditDetailAdapter(List<IntegralBean.DynamicBean> data) {
        this.data = data;
    }

    /**
     * Replaces the list reference and rebinds all rows; the old list is not read afterwards.
     */
    public void refresh(List<IntegralBean.DynamicBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null parent discards the root's layout parameters, so the row is given full width
        // and content height by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_credit, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Unlike CreditAdapter, no background is set per position, and the getter values go to
            // setText as returned.
            IntegralBean.DynamicBean bean = data.get(position);
            ((ItemViewHolder) holder).tv_head.setText(bean.getLossDate());
            ((ItemViewHolder) holder).tv_center.setText(bean.getLoss());
            ((ItemViewHolder) holder).tv_end.setText(bean.getDynamic());

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_bg;
        TextView tv_head;
        TextView tv_center;
        TextView tv_end;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_bg = itemView.findViewById(R.id.rl_bg);
            tv_head = itemView.findViewById(R.id.tv_head);
            tv_center = itemView.findViewById(R.id.tv_center);
            tv_end = itemView.findViewById(R.id.tv_end);
        }
    }
}
