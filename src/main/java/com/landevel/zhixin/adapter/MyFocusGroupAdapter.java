/*
 * Shows the groups the user follows as RecyclerView rows with a picture, name, address and fan
 * count. The tap handler is set on each row view when it is inflated and passes that view to the
 * listener. onBindViewHolder fills the holder's cached views from the MyFocusGroupBean at the
 * position. The list is read directly on each count and bind.
 */
package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyFocusGroupBean;

import java.util.ArrayList;

/**
 * The groups the user follows: picture, name, address and fans. A tap hands the row view to the
 * listener.
 */
public class MyFocusGroupAdapter extends RecyclerView.Adapter<MyFocusGroupAdapter.ItemViewHolder> {

    /**
     * Not copied; changes to this list are what the adapter shows, and it must be non-null.
     */
    private ArrayList<MyFocusGroupBean> data;
    /**
     * Used without a null check in the row handler, so it must be non-null.
     */
    private MyItemClickListener myItemClickListener;

    public MyFocusGroupAdapter(ArrayList<MyFocusGroupBean> data, MyItemClickListener l) {
        this.data = data;
        this.myItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_focus_group, parent, false);
        // Attached once per new row view instead of on every bind, so rebinding never adds
        // handlers; the listener gets the view, not a position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MyFocusGroupBean bean = data.get(position);
        // A null image URL leaves the picture view unchanged instead of parsing a null string.
        if (bean.getImgUrl() != null) {
            holder.icon.setImageURI(Uri.parse(bean.getImgUrl()));
        }
        holder.name.setText(bean.getAssociationName());
        holder.address.setText(bean.getAddress());
        // The fan count sits between a label and a unit, so fansCounts 35 displays as "粉丝：35人".
        holder.fans.setText("粉丝：" + bean.getFansCounts() + "人");
    }

    /**
     * Finds the four child views once per row view so binding does no view lookups.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView address;
        TextView fans;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            fans = (TextView) itemView.findViewById(R.id.fans);
        }
    }
}
