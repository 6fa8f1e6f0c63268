/*
 * Shows system messages as RecyclerView rows of title, time and content. The long-press handler is
 * attached in onCreateViewHolder, once per inflated row view, and hands that view to the listener.
 * Binding only sets the three texts, so a rebound row keeps its handler.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MessageBean;

import java.util.ArrayList;

/**
 * System message rows: title, time and content. A long press is handed to the listener with the row's view.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; its size is the item count and it must not be null.
     */
    private ArrayList<MessageBean> data;
    private MyItemLongClickListener myItemLongClickListener;

    public MessageAdapter(ArrayList<MessageBean> data, MyItemLongClickListener myItemLongClickListener) {
        this.data = data;
        this.myItemLongClickListener = myItemLongClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        // Installed at creation rather than at bind, so one handler serves every item that the row
        // view is later bound to.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Called without a null check, so the constructor's listener has to be non-null
                // for any row to survive a long press.
                myItemLongClickListener.onItemLongClick(v);
                // true consumes the event so no ordinary click follows the long press.
                return true;
            }
        });
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast to ItemViewHolder below holds because onCreateViewHolder only ever returns that
        // type.
        MessageBean bean = data.get(position);
        ((ItemViewHolder) holder).title.setText(bean.getTitle());
        ((ItemViewHolder) holder).time.setText(bean.getMsgTime());
        ((ItemViewHolder) holder).content.setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, content;

        public ItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
        }
    }
}
