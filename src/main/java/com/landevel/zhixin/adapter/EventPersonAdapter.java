package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landevel.zhixin.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Avatars of an activity's participants (and the "more" icon), one cell each, no clicks.
 */
public class EventPersonAdapter extends RecyclerView.Adapter<EventPersonAdapter.ItemViewHolder> {

    private ArrayList<Uri> data;

    public EventPersonAdapter(ArrayList<Uri> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.icon.setImageURI(data.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_person, parent, false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
        }
    }
}
