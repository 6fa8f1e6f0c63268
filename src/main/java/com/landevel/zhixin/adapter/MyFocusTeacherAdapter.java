/*
 * Shows the experts the user follows as RecyclerView rows with an avatar, name, school and
 * consultation count. Each row view gets its tap handler when it is inflated, and the handler
 * passes that view to the listener. onBindViewHolder copies the ExpertBean at the position into
 * the views the holder found once. The data list is read in place for both the count and the
 * binding.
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
import com.landevel.zhixin.entity.ExpertBean;

import java.util.ArrayList;

/**
 * The experts the user follows: avatar, name, school and consultations. A tap hands the row view
 * to the listener.
 */
public class MyFocusTeacherAdapter extends RecyclerView.Adapter<MyFocusTeacherAdapter.ItemViewHolder> {

    /**
     * Used as given; its size drives getItemCount, so it must not be null.
     */
    private ArrayList<ExpertBean> data;
    /**
     * Called without a null check by every row tap, so it must be supplied non-null.
     */
    private MyItemClickListener myItemClickListener;

    public MyFocusTeacherAdapter(ArrayList<ExpertBean> data, MyItemClickListener l) {
        this.data = data;
        this.myItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_focus_teacher, parent, false);
        // Bound once at inflation, so the same handler covers whatever expert the row later shows.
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
        ExpertBean bean = data.get(position);
        // A null head image path skips the avatar update.
        if (bean.getImgHead() != null) {
            holder.icon.setImageURI(Uri.parse(bean.getImgHead()));
        }
        holder.name.setText(bean.getSpecialName());
        holder.school.setText(bean.getSchoolName());
        // The count is followed by a fixed suffix, so personCount 8 renders "8人咨询".
        holder.personNum.setText(bean.getPersonCount() + "人咨询");
    }

    /**
     * Holds the four child views, looked up once when the row view is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView school;
        TextView personNum;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            school = (TextView) itemView.findViewById(R.id.school);
            personNum = (TextView) itemView.findViewById(R.id.personNum);
        }
    }
}
