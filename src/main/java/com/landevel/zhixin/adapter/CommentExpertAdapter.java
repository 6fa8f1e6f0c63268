/*
 * Fills a RecyclerView with one row per MyCommentExpertBean from the list passed in. Each row
 * shows a head image, a name, a comment text and five dots for a rating from 1 to 5.
 * onCreateViewHolder inflates the row and attaches the click listener once per created view.
 * onBindViewHolder writes a bean's fields into a recycled ItemViewHolder. The list is held by
 * reference, so the caller owns it and must notify the adapter when its contents change.
 */
package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyCommentExpertBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CommentExpertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    private ArrayList<MyCommentExpertBean> data;
    /**
     * Receives row clicks from the listener set up in onCreateViewHolder.
     */
    private MyItemClickListener myItemClickListener;

    public CommentExpertAdapter(ArrayList<MyCommentExpertBean> data, MyItemClickListener l) {
        this.data = data;
        this.myItemClickListener = l;

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true here, because onCreateViewHolder creates only ItemViewHolder instances.
        if (holder instanceof ItemViewHolder) {
            MyCommentExpertBean myCommentExpertBean = data.get(position);
            // The head image string is parsed into a Uri and handed to the Fresco
            // SimpleDraweeView, which loads the image from it.
            Uri uri = Uri.parse(myCommentExpertBean.getHeadImg());
            ((ItemViewHolder) holder).icon.setImageURI(uri);
            ((ItemViewHolder) holder).title.setText(myCommentExpertBean.getSpeName());
            ((ItemViewHolder) holder).content.setText(myCommentExpertBean.getContent());
            // The dots start hidden, so empty text, the literal string "null" and a rating outside
            // one to five show none, whatever this recycled row showed before.
            ((ItemViewHolder) holder).dot1.setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).dot2.setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).dot3.setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).dot4.setVisibility(View.INVISIBLE);
            ((ItemViewHolder) holder).dot5.setVisibility(View.INVISIBLE);
            // The rating arrives as a string and empty text or the text null is skipped. Any other
            // value must be a decimal integer, since Integer.parseInt throws NumberFormatException
            // otherwise.
            if (!TextUtils.isEmpty(myCommentExpertBean.getComprehensive()) && !TextUtils.equals(myCommentExpertBean.getComprehensive(), "null")) {
                int comment = Integer.parseInt(myCommentExpertBean.getComprehensive());
                // Each branch lights the first n dots and hides the rest; for example a rating of
                // 3 shows dot1 to dot3 and leaves dot4 and dot5 hidden. Values below 1 or above 5
                // match no branch and keep all five dots hidden from the reset above.
                if (comment == 1) {
                    ((ItemViewHolder) holder).dot1.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot2.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot3.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot4.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot5.setVisibility(View.INVISIBLE);
                } else if (comment == 2) {
                    ((ItemViewHolder) holder).dot1.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot2.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot3.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot4.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot5.setVisibility(View.INVISIBLE);
                } else if (comment == 3) {
                    ((ItemViewHolder) holder).dot1.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot2.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot3.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot4.setVisibility(View.INVISIBLE);
                    ((ItemViewHolder) holder).dot5.setVisibility(View.INVISIBLE);
                } else if (comment == 4) {
                    ((ItemViewHolder) holder).dot1.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot2.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot3.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot4.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot5.setVisibility(View.INVISIBLE);
                } else if (comment == 5) {
                    ((ItemViewHolder) holder).dot1.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot2.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot3.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot4.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).dot5.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters of the row's root, so the next
        // line sets full width and content height explicitly.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_expert, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is attached once per created view, not once per bind. It passes only the
        // clicked row view, with no position or bean, so the receiver must work out the item from
        // the view itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myItemClickListener.onItemClick(v);
            }
        });
        return new ItemViewHolder(view);
    }

    /**
     * Caches the row's child views, looked up once at creation, so binding does not search the
     * view tree again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        ImageView dot1;
        ImageView dot2;
        ImageView dot3;
        ImageView dot4;
        ImageView dot5;
        TextView content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            dot1 = itemView.findViewById(R.id.dot1);
            dot2 = itemView.findViewById(R.id.dot2);
            dot3 = itemView.findViewById(R.id.dot3);
            dot4 = itemView.findViewById(R.id.dot4);
            dot5 = itemView.findViewById(R.id.dot5);
        }
    }
}
