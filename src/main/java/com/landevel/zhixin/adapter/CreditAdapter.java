/*
 * Shows a list of IntegralBean.RuleBean entries as rows of three text columns with alternating
 * background colours. The caller passes the list at construction and swaps it later through
 * refresh, which rebinds every row.
 */
package com.landevel.zhixin.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.IntegralBean;

import java.util.List;

public class CreditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<IntegralBean.RuleBean> data;

    public CreditAdapter(List<IntegralBean.RuleBean> data) {
        this.data = data;
    }

    /**
     * Replaces the list reference rather than its contents and redraws all rows, since
     * notifyDataSetChanged carries no detail about what changed.
     */
    public void refresh(List<IntegralBean.RuleBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_credit, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            IntegralBean.RuleBean bean = data.get(position);
            // Odd positions get white and even positions light grey, so position 0 is grey and
            // position 1 is white. Both branches set a colour, so a recycled row never keeps its
            // old stripe.
            if (position % 2 != 0) {
                ((ItemViewHolder) holder).rl_bg.setBackgroundColor(Color.WHITE);
            } else {
                ((ItemViewHolder) holder).rl_bg.setBackgroundColor(Color.rgb(242, 242, 242));
            }
            ((ItemViewHolder) holder).tv_head.setText(bean.getLoss() + "");
            ((ItemViewHolder) holder).tv_center.setText(bean.getIntegralDynamic() + "");
            ((ItemViewHolder) holder).tv_end.setText(bean.getUpperLimit() + "");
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
