package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyCommentTestBean;

import java.util.ArrayList;

/**
 * The user's comments on tests: the test's title, the comment and its time. A tap hands the row
 * view to the listener.
 */
public class CommentTestAdapter extends RecyclerView.Adapter<CommentTestAdapter.ItemViewHolder> {

    private ArrayList<MyCommentTestBean> data;
    private MyItemClickListener myItemClickListener;

    public CommentTestAdapter(ArrayList<MyCommentTestBean> data, MyItemClickListener l) {
        this.data = data;
        this.myItemClickListener = l;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_test, parent, false);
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
        MyCommentTestBean bean = data.get(position);
        holder.title.setText(bean.getExamTitle());
        holder.content.setText(bean.getComment());
        holder.time.setText(bean.getIssueTime());
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
