package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyEventBean;

import java.util.ArrayList;

/**
 * Rows of activities for EventFragment: organiser, address and time. One row per bean, no header,
 * so the adapter position indexes the list directly.
 */
public class EventAdapter extends RecyclerView.Adapter<EventAdapter.ItemViewHolder> {

    private ArrayList<MyEventBean> data;
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;

    public EventAdapter(ArrayList<MyEventBean> data, MyItemClickListener l, MyItemLongClickListener ll) {
        this.data = data;
        this.myItemClickListener = l;
        this.myItemLongClickListener = ll;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MyEventBean bean = data.get(position);
        holder.name.setText(bean.getAssociationName());
        holder.address.setText("地址：" + bean.getActivityAddress());
        holder.time.setText("活动时间：" + bean.getActivityTime());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myItemLongClickListener.onItemLongClick(v);
                return true;
            }
        });
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, address, time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
