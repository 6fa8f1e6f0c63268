/*
 * Displays a test result as a RecyclerView whose data list mixes types: position 0 holds an
 * ExamHeaderBean and every later position an ExamResultBean. getItemViewType picks the header type
 * for position 0 and the item type elsewhere, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder casts each element to the bean type that fits its holder. Taps on the header's
 * comment and share areas go to the MyItemViewClickListener with action codes 0 and 1.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.ExamHeaderBean;
import com.landevel.zhixin.entity.ExamResultBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class TestResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The list is typed as Object because it carries both the header bean and the result beans.
     * The casts in onBindViewHolder throw ClassCastException if an element's type does not match
     * its position.
     */
    private ArrayList<Object> data;
    private Context context;
    private MyItemViewClickListener listener;

    public TestResultAdapter(Context context, ArrayList<Object> data, MyItemViewClickListener listener) {
        this.context=context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of one header and three results has size 4, giving the header type
        // at position 0 and the item type at positions 1 to 3.
        if (position == 0) {
            return TYPE_Header;
        } else return TYPE_ITEM;
    }

    //定义数据的view的类型，有两种，一种是item，一种是Header
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_Header = 1; // HeaderView
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ExamResultBean examResultBean=(ExamResultBean)data.get(position);
            // A null entry is skipped, which leaves the row showing whatever its recycled holder
            // last bound.
            if(examResultBean!=null)
            {
                // The head image string is parsed as a URI and handed to the SimpleDraweeView,
                // which loads the image from it.
                Uri uri = Uri.parse(examResultBean.getHeadImg());
                ((ItemViewHolder)holder).icon.setImageURI(uri);
                ((ItemViewHolder)holder).name.setText(examResultBean.getUserName());
                ((ItemViewHolder)holder).content.setText(examResultBean.getContext());
                ((ItemViewHolder)holder).time.setText(examResultBean.getIssueTime());
            }
        } else if (holder instanceof HeaderViewHolder) {
            final ExamHeaderBean examHeaderBean=(ExamHeaderBean)data.get(position);
            if(examHeaderBean!=null)
            {
                ((HeaderViewHolder)holder).personNum.setVisibility(View.GONE);
                ((HeaderViewHolder)holder).desc.setText(examHeaderBean.getShortDesc());
                ((HeaderViewHolder)holder).title.setText(examHeaderBean.getExamtitle());
                ((HeaderViewHolder)holder).commentRel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position here is the header's bind position, 0. The second argument
                        // tells the listener which control was tapped, with 0 meaning the comment
                        // area.
                        listener.onItemViewClick(position,0);
                    }
                });
                ((HeaderViewHolder)holder).shareRel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Action code 1 marks the share area.
                        listener.onItemViewClick(position,1);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_result, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_Header) {
            // Both layouts are inflated without a parent, so full width and wrap-content height
            // are set explicitly on each one.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_test_result, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new TestResultAdapter.HeaderViewHolder(view);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView icon;
        TextView name;
        TextView content;
        TextView time;

        public ItemViewHolder(final View view) {
            super(view);
            icon=(SimpleDraweeView)view.findViewById(R.id.icon);
            name = (TextView)view.findViewById(R.id.name);
            content=(TextView)view.findViewById(R.id.content);
            time=(TextView)view.findViewById(R.id.time);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{

        TextView personNum;
        TextView desc;
        RelativeLayout commentRel;
        RelativeLayout shareRel;
        TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            personNum=(TextView)view.findViewById(R.id.personNum);
            desc=(TextView)view.findViewById(R.id.desc);
            commentRel = (RelativeLayout)view.findViewById(R.id.commentRel);
            shareRel=(RelativeLayout)view.findViewById(R.id.shareRel);
            title=(TextView)view.findViewById(R.id.title);
        }
    }

}
