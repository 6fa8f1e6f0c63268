/*
 * Shows one topic page in a RecyclerView: position 0 is a header with the topic's name and
 * description, and every later position is a comment row with avatar, name, time, text, like count
 * and an embedded list of replies. The shared data list mixes types, so element 0 must be an
 * EnergyBean.Topic and every later element an EnergyBean.TopicCommentBean, because binding casts
 * by position. Taps in a comment row reach the host through MyItemViewClickListener with an action
 * code: 0 for reply, 1 for like, 2 for avatar and 3 for the comment body. Reply-list taps go to
 * the second click listener, and long presses go to MyLongClickListener.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.Interface.MyItemViewClickListener2;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.EnergyBean;
import com.landevel.zhixin.view.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class EnergyDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; index 0 is the header item and the rest are comments.
     */
    private ArrayList<Object>  data;
    /**
     * The view type depends only on position, never on the class of the element stored there.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_Header = 1;
    private MyItemViewClickListener myItemViewClickListener;
    private MyItemViewClickListener2 myItemViewClickListener2;
    private MyLongClickListener myItemLongClickListener;
    public EnergyDetailAdapter(Context context,ArrayList<Object> data,
                               MyItemViewClickListener myItemViewClickListener,
                               MyLongClickListener myItemLongClickListener,
                               MyItemViewClickListener2 myItemViewClickListener2) {
        this.data = data;
        this.context = context;
        this.myItemViewClickListener = myItemViewClickListener;
        this.myItemLongClickListener = myItemLongClickListener;
        this.myItemViewClickListener2 = myItemViewClickListener2;
    }

    @Override
    public int getItemCount() {
        // The count includes the header, so one topic plus three comments gives 4 rows; an empty
        // list shows no header at all.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is a header, so if data.get(0) is not a Topic the cast in
        // onBindViewHolder throws ClassCastException.
        return position==0?TYPE_Header:TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder){

            // Any non-comment element past index 0 makes this cast throw ClassCastException.
            final EnergyBean.TopicCommentBean commentBean = (EnergyBean.TopicCommentBean) data.get(position);
            Uri uri = Uri.parse(commentBean.getHeadImg());
            ((ItemViewHolder) holder).icon.setImageURI(uri);
            ((ItemViewHolder) holder).time.setText(commentBean.getIssueTime());
            // User types 20 and 21 get a blue and a red name. Any other type, 22 among them, gets
            // the layout's colour back, whatever this recycled row showed last.
            if(commentBean.getUserType()==20){
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.blue));
            }else if(commentBean.getUserType()==21){
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.red));
            }else{
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.base_text_color));
            }

            ((ItemViewHolder) holder).name.setText(commentBean.getUserName());
            ((ItemViewHolder) holder).content.setText(commentBean.getContent());
            ((ItemViewHolder) holder).zanText.setText(commentBean.getPraseCount() + "");
            // The reply list shows only when there is at least one reply; otherwise it is hidden
            // so a recycled row does not keep the replies it showed last. A new reply adapter is
            // built on every bind.
            if (commentBean.getTwotopicCommentsBean() != null && commentBean.getTwotopicCommentsBean().size() > 0) {
                EnergyDetailDiscussAdapter disAdapter = new EnergyDetailDiscussAdapter(context, commentBean.getTwotopicCommentsBean());
                ((ItemViewHolder) holder).listView.setAdapter(disAdapter);
                ((ItemViewHolder) holder).listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                        // Reports the comment's position, captured when the row was bound,
                        // together with p, the index of the tapped reply in the nested list.
                        myItemViewClickListener2.onItemViewClick(position,p);
                    }
                });
                ((ItemViewHolder) holder).listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int p, long id) {
                        myItemLongClickListener.onItemLongClick(position,p);
                        // Returning true consumes the long press, so the list does not go on to
                        // fire an item click for the same touch.
                        return true;
                    }
                });
                ((ItemViewHolder) holder).listView.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).listView.setVisibility(View.GONE);
            }

            ((ItemViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Avatar taps are forwarded only for user types 20 and 21; for any other type
                    // the tap does nothing.
                    if (commentBean.getUserType()==20||commentBean.getUserType()==21) {
                        myItemViewClickListener.onItemViewClick(position,2);
                    }
                }
            });
            ((ItemViewHolder) holder).reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemViewClickListener.onItemViewClick(position,0);
                }
            });
            // The like icon depends only on the total count: a comment with 3 likes shows the
            // filled icon, and one with 0 shows the grey icon.
            if (commentBean.getPraseCount() > 0) {
                ((ItemViewHolder) holder).zan.setImageResource(R.mipmap.icon_zan2);
            } else {
                ((ItemViewHolder) holder).zan.setImageResource(R.mipmap.ic_gray_zan);
            }
            ((ItemViewHolder) holder).zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The like icon and the count text beside it both send code 1, so the host
                    // treats them as the same action.
                    myItemViewClickListener.onItemViewClick(position,1);
                }
            });
            ((ItemViewHolder) holder).zanText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemViewClickListener.onItemViewClick(position,1);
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
                    // The comment body uses the one-argument long-press callback; reply long
                    // presses use the two-argument form.
                    myItemLongClickListener.onItemLongClick(position);
                    return true;
                }
            });
        }else if(holder instanceof HeaderViewHolder){
            // The header always reads element 0 directly instead of the bound position.
            EnergyBean.Topic energyBean = (EnergyBean.Topic)data.get(0);
            ((HeaderViewHolder) holder).title.setText(energyBean.getTopicName());
            ((HeaderViewHolder) holder).content.setText(energyBean.getTopicDescription());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated with no parent, so the layout's own root parameters are dropped; the
            // explicit params below make the row fill the width and wrap its height.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_energy_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_Header) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_energy_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new HeaderViewHolder(view);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView icon;
        TextView time,name,content,zanText,reply;
        ImageView zan;
        MyListView listView;
        LinearLayout repalContent;
        public ItemViewHolder(View view) {
            super(view);
            repalContent = (LinearLayout)view.findViewById(R.id.repalContent);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            time = (TextView)view.findViewById(R.id.time);
            name = (TextView)view.findViewById(R.id.name);
            content = (TextView)view.findViewById(R.id.content);
            listView = (MyListView)view.findViewById(R.id.listView);
            zanText = (TextView)view.findViewById(R.id.zanText);
            zan = (ImageView)view.findViewById(R.id.zan);
            reply = (TextView)view.findViewById(R.id.reply);
            // The white background is set once per holder, not on each bind.
            view.setBackgroundResource(R.color.white);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView title,content;
        public HeaderViewHolder(View view) {
            super(view);
            title = (TextView)view.findViewById(R.id.title);
            content = (TextView)view.findViewById(R.id.content);
        }
    }

    /**
     * The one-argument method is for a long press on a comment body. The two-argument method is
     * for a long press on a reply and passes the comment position and the reply index.
     */
    public interface MyLongClickListener{
        void onItemLongClick(int position);
        void onItemLongClick(int position,int cposition);
    }
}
