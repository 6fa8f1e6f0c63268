/*
 * Shows test results as RecyclerView rows with a title and the time the test was taken.
 * onCreateViewHolder inflates item_my_test and attaches both a tap handler and a long-press
 * handler to the row view, and each handler passes that view to its listener. onBindViewHolder
 * then sets only the two texts of the item at the position. Both listeners are called without null
 * checks, so both must be supplied.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyTestBean;

import java.util.ArrayList;

/**
 * Test results, one row each (test title and when it was taken); a tap and a long press pass the
 * row view to their listeners.
 */
public class MyTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly, not copied; it must be non-null since its size is the item count.
     */
    private ArrayList<MyTestBean> data;
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;

    public MyTestAdapter(ArrayList<MyTestBean> data, MyItemClickListener listener, MyItemLongClickListener longListener) {
        this.data = data;
        this.myItemClickListener = listener;
        this.myItemLongClickListener = longListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast on the next lines is valid because onCreateViewHolder returns only
        // ItemViewHolder.
        MyTestBean myTestBean = data.get(position);
        ((ItemViewHolder) holder).title.setText(myTestBean.getTitle());
        ((ItemViewHolder) holder).time.setText(myTestBean.getExamTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_test, parent, false);
        // Handlers are set per inflated view, not per bind, so each view has exactly one of each.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a non-null tap listener from the constructor.
                myItemClickListener.onItemClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Requires a non-null long-press listener from the constructor.
                myItemLongClickListener.onItemLongClick(v);
                // Consuming the long press stops the tap listener from also firing on release.
                return true;
            }
        });
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
