/*
 * Shows a list of ReadHeart articles as RecyclerView rows, each with a picture, title, time, read
 * count and praise count. onCreateViewHolder inflates item_read_heart and wraps it in an
 * ItemViewHolder. The holder looks up the child views once and attaches the tap and long-press
 * handlers to that row view. onBindViewHolder then only copies the fields of the item at the given
 * position into those cached views. Both listeners are optional, and the list is read in place on
 * every count and bind.
 */
package com.landevel.zhixin.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.Interface.MyItemLongClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.ReadHeart;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Article rows: picture, title, time, read and praise counts. Clicks hand the row's root view to
 * the listeners, which find the position with getChildAdapterPosition.
 */
public class FragmentReadHeartAdapter extends RecyclerView.Adapter<FragmentReadHeartAdapter.ItemViewHolder> {

    /**
     * Stored as given, not copied, so the caller's later edits are what getItemCount and
     * onBindViewHolder see; it must not be null.
     */
    private ArrayList<ReadHeart> data;
    /**
     * Either listener may be null; the row handlers check before calling, so a null one just
     * ignores that gesture.
     */
    private MyItemClickListener myItemClickListener;
    private MyItemLongClickListener myItemLongClickListener;

    public FragmentReadHeartAdapter(ArrayList<ReadHeart> data, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
        this.data = data;
        this.myItemClickListener = listener;
        this.myItemLongClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_read_heart, parent, false);
        return new ItemViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // position comes from RecyclerView and stays within 0..getItemCount()-1, which is
        // data.size().
        ReadHeart readHeart = data.get(position);
        // A null picture path skips the setImageURI call and leaves the image view as it is.
        if (readHeart.getImgPath() != null) {
            holder.icon.setImageURI(Uri.parse(readHeart.getImgPath()));
        }
        holder.title.setText(readHeart.getArticleTitle());
        holder.time.setText(readHeart.getIssuetime());
        // The count is joined to a fixed label, so readCount 12 shows "阅读 12"; praiseCount 3 on
        // the next line shows "赞 3".
        holder.readCount.setText("阅读 " + readHeart.getReadCount());
        holder.praiseCount.setText("赞 " + readHeart.getPraiseCount());
    }

    /**
     * An inner, non-static class, so the handlers it installs can read the adapter's listener
     * fields.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title, time, readCount, praiseCount;

        public ItemViewHolder(View root) {
            super(root);
            icon = (SimpleDraweeView) root.findViewById(R.id.icon);
            title = (TextView) root.findViewById(R.id.title);
            time = (TextView) root.findViewById(R.id.time);
            readCount = (TextView) root.findViewById(R.id.readCount);
            praiseCount = (TextView) root.findViewById(R.id.praiseCount);
            // The handler is attached once per inflated row and passes the row view itself, not an
            // index, so it stays correct when the row is rebound to another position.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myItemClickListener != null)
                        myItemClickListener.onItemClick(v);
                }
            });
            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (myItemLongClickListener != null)
                        myItemLongClickListener.onItemLongClick(v);
                    // Returning true consumes the long press, so a long press never also fires the
                    // tap listener, even when the long-press listener is null.
                    return true;
                }
            });
        }
    }
}
