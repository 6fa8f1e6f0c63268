/*
 * Lists prize records in a RecyclerView, each row showing a prize's date, name and type in the
 * three text views of the item_my_credit layout. The adapter has one row type and no click
 * handling. refresh replaces the whole list and redraws every row, which is how the host shows new
 * records.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.LuckDrawDetailActivity;

import java.util.List;

public class LuckDrawDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; changes made to it elsewhere appear only after the next notify.
     */
    private List<LuckDrawDetailActivity.PrizeBean> data;

    public LuckDrawDetailAdapter(List<LuckDrawDetailActivity.PrizeBean> data){
        this.data = data;
    }

    public void refresh(List<LuckDrawDetailActivity.PrizeBean> data){
        this.data = data;
        // Redraws every row instead of single changes, so no insert or remove animation is played.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        // Inflated with no parent, so explicit params give the row full width and wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_credit, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Always true here, since onCreateViewHolder creates only ItemViewHolder.
        if(holder instanceof ItemViewHolder){
            LuckDrawDetailActivity.PrizeBean prizeBean = data.get(position);
            ((ItemViewHolder) holder).tv_head.setText(prizeBean.getPrizeDate());
            ((ItemViewHolder) holder).tv_center.setText(prizeBean.getPrizeName());
            ((ItemViewHolder) holder).tv_end.setText(prizeBean.getType());
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list is not handled.
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView tv_head,tv_center,tv_end;
        RelativeLayout rl_bg;
        public ItemViewHolder(View view) {
            super(view);
            rl_bg = (RelativeLayout)view.findViewById(R.id.rl_bg);
            tv_head = (TextView)view.findViewById(R.id.tv_head);
            tv_center = (TextView)view.findViewById(R.id.tv_center);
            tv_end = (TextView)view.findViewById(R.id.tv_end);
        }
    }
}
