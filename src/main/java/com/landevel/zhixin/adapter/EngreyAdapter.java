package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.EnergyBean;

import java.util.ArrayList;

/**
 * Rows of topics for EnergyFragment: name, description, comment count and time. One row per bean.
 */
public class EngreyAdapter extends RecyclerView.Adapter<EngreyAdapter.ItemViewHolder> {

    private ArrayList<EnergyBean> data;
    private MyItemClickListener myItemClickListener;

    public EngreyAdapter(ArrayList<EnergyBean> data, MyItemClickListener l) {
        this.data = data;
        this.myItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        EnergyBean bean = data.get(position);
        holder.title.setText(bean.getTopicName());
        holder.content.setText(bean.getTopicDescription());
        holder.count.setText(bean.getCommentCounts() + "条评论");
        holder.time.setText(bean.getIssueTime());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_energy, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, count, time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            count = (TextView) itemView.findViewById(R.id.count);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
