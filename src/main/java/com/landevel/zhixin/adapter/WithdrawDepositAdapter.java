/*
 * Lists withdrawal records, one row per WithdrawDepositDetailActivity.GoldBean, copying its date,
 * gold amount, money amount and type into four text views; refresh swaps in a new list and redraws
 * every row.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.WithdrawDepositDetailActivity;

import java.util.List;

public class WithdrawDepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<WithdrawDepositDetailActivity.GoldBean> data;

    public WithdrawDepositAdapter(List<WithdrawDepositDetailActivity.GoldBean> data) {
        this.data = data;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list appear on the next redraw.
     */
    public void refresh(List<WithdrawDepositDetailActivity.GoldBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout parameters are set by hand to full width and
        // content height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_gold, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {


            // Row position is used directly as the list index, because this list has no header row
            // to skip.
            WithdrawDepositDetailActivity.GoldBean goldBean = data.get(position);
            ((ItemViewHolder) holder).tv_date.setText(goldBean.getWithdrawDate());
            ((ItemViewHolder) holder).tv_head.setText(goldBean.getWithdrawGold());
            ((ItemViewHolder) holder).tv_center.setText(goldBean.getWithdrawMoney());
            ((ItemViewHolder) holder).tv_end.setText(goldBean.getType());


        }
    }


    @Override
    public int getItemCount() {
        // Requires a non-null list, both from the constructor and from refresh.
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_bg;
        TextView tv_date;
        TextView tv_head;
        TextView tv_center;
        TextView tv_end;

        public ItemViewHolder(View view) {
            super(view);
            rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_head = (TextView) view.findViewById(R.id.tv_head);
            tv_center = (TextView) view.findViewById(R.id.tv_center);
            tv_end = (TextView) view.findViewById(R.id.tv_end);
        }
    }
}
