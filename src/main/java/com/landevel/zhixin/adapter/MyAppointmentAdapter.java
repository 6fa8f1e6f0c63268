/*
 * Lists the user's appointments, each row showing an avatar, a name, the order time, a line
 * joining time and address, and a comment icon chosen by order and comment status. All rows use
 * one layout and one view type. A row tap goes to MyItemClickListener with the tapped View, not a
 * position, so the host has to work out which row was tapped. The click listener is attached once
 * when a row view is created, not on each bind.
 */
package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyAppointmentBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MyAppointmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MyAppointmentBean> data;
    private MyItemClickListener myItemClickListener;

    public MyAppointmentAdapter(ArrayList<MyAppointmentBean> data,MyItemClickListener myItemClickListener) {
        this.data = data;
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so any recycled holder can bind any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final MyAppointmentBean myAppointmentBean = data.get(position);
            // When the image URL is null, the icon is cleared, so a recycled row does not keep the
            // picture it showed last.
            if(myAppointmentBean.getSpeheadImg()!=null){
                Uri uri = Uri.parse(myAppointmentBean.getSpeheadImg());
                ((ItemViewHolder) holder).icon.setImageURI(uri);
            }else {
                ((ItemViewHolder) holder).icon.setImageURI((Uri) null);
            }
            ((ItemViewHolder) holder).title.setText(myAppointmentBean.getSpeName());
            ((ItemViewHolder) holder).time.setText(myAppointmentBean.getOrderTime());
            ((ItemViewHolder) holder).content.setText(myAppointmentBean.getExtTime()+myAppointmentBean.getAddress());
            // Order status "1" or "3" hides the comment icon, and any other status shows it. The
            // status must not be null, because equals is called on it.
            if (myAppointmentBean.getOrderStatus().equals("1")||myAppointmentBean.getOrderStatus().equals("3")) {
                ((ItemViewHolder) holder).commentImg.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).commentImg.setVisibility(View.VISIBLE);
                // Comment status "1" gives ic_comment1 and any other value gives ic_comment2; this
                // status must not be null either.
                if (myAppointmentBean.getCommentStatus().equals("1")) {
                    ((ItemViewHolder) holder).commentImg.setImageResource(R.mipmap.ic_comment1);
                } else {
                    ((ItemViewHolder) holder).commentImg.setImageResource(R.mipmap.ic_comment2);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // Inflated with no parent, so the params below supply full width and wrapped height.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appointment, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Attached once per created view; passing the view itself keeps the callback correct after
        // the row is recycled for another position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        holder = new ItemViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's child views once per holder, so binding only sets their content.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title, time, content;
        ImageView commentImg;

        public ItemViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            commentImg = (ImageView) view.findViewById(R.id.commentImg);
        }
    }
}
