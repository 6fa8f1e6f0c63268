/*
 * Shows a list of QaTypeBean categories as rows with a name and a check icon, filled from a list
 * that refresh can swap out. Tapping a row's icon does not change the row itself. It posts a
 * message with code 10 to the supplied Handler, carrying a new QaTypeBean that holds only the
 * row's id and a selected flag, so the receiver must update the list and call refresh before the
 * icon changes. A tap elsewhere on the row goes to the item click listener with the clicked view.
 */
package com.landevel.zhixin.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.QaTypeBean;

import java.util.List;

public class TopicMoldAdaptr extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<QaTypeBean> data;
    private MyItemClickListener myItemClickListener;
    private Handler handler;

    public TopicMoldAdaptr(List<QaTypeBean> mQaTypeBean, MyItemClickListener myItemClickListener, Handler handler) {
        this.data = mQaTypeBean;
        this.myItemClickListener = myItemClickListener;
        this.handler = handler;
    }

    /**
     * Replaces the list reference and redraws every row; null is accepted and shows an empty list,
     * since getItemCount counts null as zero.
     */
    public void refresh(List<QaTypeBean> mQaTypeBean) {
        this.data = mQaTypeBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is only one row layout, so every position reports type 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).tv_status.setText(data.get(holder.getAdapterPosition()).getTypeName());
            ((ItemViewHolder) holder).im_state.setImageResource(
                    data.get(holder.getAdapterPosition()).isChildSelect() ? R.mipmap.status_check : R.mipmap.status_nornal);
            ((ItemViewHolder) holder).im_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, not when the row was bound, so a
                    // row that has moved since binding still sends its current item's id.
                    QaTypeBean mQaTypeBean = new QaTypeBean();
                    mQaTypeBean.setChildSelect(true);
                    mQaTypeBean.setId(data.get(holder.getAdapterPosition()).getId());
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = mQaTypeBean;
                    handler.sendMessage(msg);
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_mold, null);
        // Inflating without a parent leaves the view with no layout parameters, so full width and
        // content height are set here by hand.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调事件
                myItemClickListener.onItemClick(v);
            }
        });
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView im_state;
        TextView tv_status;


        public ItemViewHolder(View view) {
            super(view);

            im_state = (ImageView) view.findViewById(R.id.im_state);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
        }
    }

}
