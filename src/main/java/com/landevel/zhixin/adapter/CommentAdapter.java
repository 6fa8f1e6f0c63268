/*
 * Displays top-level comments in a RecyclerView. Each row has an avatar, a time, an author name
 * coloured by user type, the text, and a nested list of second-level replies. The adapter does not
 * act on taps or long presses itself. The reply button, the comment body and the nested list's
 * items forward the comment position, and for replies also the reply index, to the three listeners
 * given to the constructor. Each bind builds a fresh SecondCommentAdapter for the nested
 * MyListView, or hides that list when there are no replies.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.Interface.MyItemViewClickListener2;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.CommentBean;
import com.landevel.zhixin.view.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Typed as Object, but every element is cast to CommentBean when bound, so any other element
     * type throws ClassCastException.
     */
    private ArrayList<Object> data;
    private MyItemViewClickListener myItemViewClickListener;
    private MyLongClickListener myItemLongClickListener;
    private MyItemViewClickListener2 myItemViewClickListener2;
    private Context context;

    /**
     * All three listeners are called without null checks, so each must be supplied if its gesture
     * can occur.
     */
    public CommentAdapter(Context context, ArrayList<Object> data, MyItemViewClickListener listener, MyLongClickListener myLongClickListener, MyItemViewClickListener2 myItemViewClickListener2){
        this.data = data;
        this.context = context;
        myItemViewClickListener = listener;
        myItemLongClickListener = myLongClickListener;
        this.myItemViewClickListener2 = myItemViewClickListener2;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the XML root's layout params are dropped; the next line
        // replaces them with full width and content height.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(root);
    }

    /**
     * The listeners set below capture position as it was at bind time. If rows are inserted or
     * removed without rebinding, they report the old index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            CommentBean commentBean = (CommentBean)data.get(position);
            // Parsed into a Uri for the SimpleDraweeView, which loads the avatar from it.
            Uri image = Uri.parse(commentBean.getHeadImg());
            ((ItemViewHolder) holder).icon.setImageURI(image);
            ((ItemViewHolder) holder).time.setText(commentBean.getIssueTime());
            ((ItemViewHolder) holder).name.setText(commentBean.getUserName());
            ((ItemViewHolder) holder).content.setText(commentBean.getContent());
            // Types 2 and 3 use blue, 5 uses red and 1 the base text colour. Any other value
            // leaves the current colour unchanged, which on a recycled row is the previous
            // comment's colour.
            if (commentBean.getUserType().equals("2") || commentBean.getUserType().equals("3")){
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.blue));
            } else if (commentBean.getUserType().equals("5")){
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.red));
            }else if (commentBean.getUserType().equals("1")){
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.base_text_color));
            }
            // A null or empty reply list takes the else branch, and GONE hides the nested list so
            // it takes no space.
            if (commentBean.getSecondCommentBeans() != null && commentBean.getSecondCommentBeans().size() > 0){
                SecondCommentAdapter disAdapter = new SecondCommentAdapter(context,commentBean.getSecondCommentBeans());
                ((ItemViewHolder) holder).listView.setAdapter(disAdapter);
                ((ItemViewHolder) holder).listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // Passes the outer comment position and the tapped reply's index, e.g. (4,
                        // 1) for the second reply under the fifth comment.
                        myItemViewClickListener2.onItemViewClick(position, pos);
                    }
                });
                ((ItemViewHolder) holder).listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
                        myItemLongClickListener.onItemLongClick(position,pos);
                        // Returning true consumes the long press, so the nested list does not also
                        // fire its item click.
                        return true;
                    }
                });

                ((ItemViewHolder) holder).listView.setVisibility(View.VISIBLE);
            }else {
                ((ItemViewHolder) holder).listView.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 marks a tap on the reply button, which the listener tells apart from
                    // code 3 for a tap on the comment body.
                    myItemViewClickListener.onItemViewClick(position,0);
                }
            });
            ((ItemViewHolder) holder).repalContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemViewClickListener.onItemViewClick(position,3);
                }
            });
            ((ItemViewHolder) holder).repalContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The one-argument overload reports a long press on the comment itself rather
                    // than on a nested reply; returning true stops the body's click from also
                    // firing.
                    myItemLongClickListener.onItemLongClick(position);
                    return true;
                }
            });
        }
    }

    /**
     * Caches the row's views once per inflated row; the white background is set here rather than
     * on each bind.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        LinearLayout repalContent;
        SimpleDraweeView icon;
        TextView time,name,content,reply;
        MyListView listView;

        public ItemViewHolder(View root) {
            super(root);
            repalContent = (LinearLayout) root.findViewById(R.id.repalContent);
            icon = (SimpleDraweeView) root.findViewById(R.id.icon);
            time = (TextView) root.findViewById(R.id.time);
            name = (TextView) root.findViewById(R.id.name);
            content = (TextView) root.findViewById(R.id.content);
            listView = (MyListView) root.findViewById(R.id.listView);
            reply = (TextView) root.findViewById(R.id.reply);
            root.setBackgroundResource(R.color.white);
        }
    }
    /**
     * Two overloads: pos alone reports a long press on a comment, and pos with pos2 reports one on
     * reply pos2 under comment pos.
     */
    public interface MyLongClickListener {
         void onItemLongClick(int pos);
         void onItemLongClick(int pos,int pos2);
    }
}
