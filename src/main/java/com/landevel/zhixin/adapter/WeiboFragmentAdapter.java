/*
 * Shows a feed of Weibo posts below a header row handled by RecyclerWithHeaderAdapter, so adapter
 * positions are shifted by one: position 0 is the header and position n shows data element n-1.
 * Each post row shows the author, time, title, reply count and body. A joined tag line is shown or
 * hidden depending on the user type read from DemoApplication. Taps and long presses on a post row
 * reach the item listeners with only the row view, not a position.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.Interface.MyPhotoClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.Weibo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chatuidemo.DemoApplication;
import com.library.scroll.RecyclerWithHeaderAdapter;

import java.util.ArrayList;

public class WeiboFragmentAdapter extends RecyclerWithHeaderAdapter {
    private ArrayList<Weibo> data;

    private Context context;
    private MyPhotoClickListener myPhotoClickListener;
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;

    public WeiboFragmentAdapter(Context context, ArrayList<Weibo> data, MyPhotoClickListener myPhotoClickListener, MyItemClickListener myItemClickListener, MyItemLongClickListener myItemLongClickListener) {
        this.data = data;
        this.context = context;
        this.myPhotoClickListener = myPhotoClickListener;
        this.myItemClickListener = myItemClickListener;
        this.myItemLongClickListener = myItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        //首行为头部，数据为空时也保留头部
        return data.size() == 0 ? 1 : data.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder oncreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        // Inflated against the parent with attachToRoot false, so the row keeps the layout
        // parameters from its XML.
        View view = LayoutInflater.from(context).inflate(R.layout.item_weibo, viewGroup, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回调事件
                myItemClickListener.onItemClick(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myItemLongClickListener.onItemLongClick(v);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and is not bound here.
        if (position > 0) {
            // Shifts by one for the header, so position 1 shows data element 0.
            Weibo weibo = data.get(position - 1);
            Uri uri = Uri.parse(weibo.getHeadImg());
            ((ItemViewHolder) holder).icon.setImageURI(uri);
            ((ItemViewHolder) holder).name.setText(weibo.getUserName());
            ((ItemViewHolder) holder).time.setText(weibo.getIssueTime());
            ((ItemViewHolder) holder).title.setText(weibo.getQaTitle());
            ((ItemViewHolder) holder).discussCount.setText(weibo.getCount() + "");
            ((ItemViewHolder) holder).content.setText(weibo.getQaContent());
            //标签
            if (DemoApplication.getInstance().getUserType() == 1) {
                ((ItemViewHolder) holder).tag.setVisibility(View.GONE);
            } else if (weibo.getTagBean() != null && weibo.getTagBean().size() > 0) {
                // User type 1 never sees tags. For other users, tags are joined in list order with
                // "、" between them, so tags A, B and C become "A、B、C", and a null or empty tag
                // list hides the line.
                String tags = weibo.getTagBean().get(0).getTag();
                for (int i = 1; i < weibo.getTagBean().size(); i++) {
                    tags += "、" + weibo.getTagBean().get(i).getTag();
                }
                ((ItemViewHolder) holder).tag.setText(tags);
                ((ItemViewHolder) holder).tag.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).tag.setVisibility(View.GONE);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView tag;
        TextView time;
        TextView title;
        TextView discussCount;
        TextView content;


        public ItemViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            tag = (TextView) view.findViewById(R.id.tag);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
            discussCount = (TextView) view.findViewById(R.id.discussCount);
            content = (TextView) view.findViewById(R.id.content);
            // Post rows get their white background once, when the holder is created.
            view.setBackgroundResource(R.color.white);


        }
    }
}
