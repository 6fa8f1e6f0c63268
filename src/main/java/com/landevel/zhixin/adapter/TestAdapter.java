/*
 * Shows the tests of one tab as RecyclerView rows with a picture, title, short description and
 * taker count. onCreateViewHolder inflates item_test and attaches a tap handler that passes the
 * row view to the listener. onBindViewHolder fills the holder's cached views from the TestBean at
 * the position. The listener is called without a null check, so it must be supplied.
 */
package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.TestBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The tests of one tab, one row per test; a tap passes the row view to the listener.
 */
public class TestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read directly on each count and bind, so it must be non-null.
     */
    private ArrayList<TestBean> data;
    private MyItemClickListener myItemClickListener;

    public TestAdapter(ArrayList<TestBean> data, MyItemClickListener listener) {
        this.data = data;
        this.myItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestBean testBean = data.get(position);
        // The cast holds because onCreateViewHolder creates only ItemViewHolder instances.
        ItemViewHolder h = (ItemViewHolder) holder;
        // A null image path leaves the picture view unchanged.
        if (testBean.getExamImg() != null) {
            h.icon.setImageURI(Uri.parse(testBean.getExamImg()));
        }
        h.title.setText(testBean.getExamTitle());
        h.desc.setText(testBean.getShortDesc());
        // The count is followed by a fixed suffix, so examCount 120 shows "120人测过".
        h.count.setText(testBean.getExamCount() + "人测过");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, parent, false);
        // Set once per inflated view, so rebinding the row to another test keeps a single handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        TextView desc;
        TextView count;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            count = (TextView) itemView.findViewById(R.id.count);
        }
    }
}
