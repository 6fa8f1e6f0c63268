/*
 * Shows a detail page as a RecyclerView whose first row is a header for one ExpertBean and whose
 * other rows are DoctorCommentBean comments, all held in one list of Object. getItemViewType picks
 * the header type for position 0 only, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder casts the list element to the bean type for that row. Header buttons report
 * taps to the MyItemViewClickListener with position 0 and a code per button. The caller feeds the
 * follow state back through notify, which rebinds only the header.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.DoctorCommentBean;
import com.landevel.zhixin.entity.ExpertBean;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class DoctorDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Element 0 must be an ExpertBean and every later element a DoctorCommentBean, because
     * onBindViewHolder casts by position; any other order throws ClassCastException.
     */
    private ArrayList<Object> data;
    /**
     * View type constants; TYPE_Header is returned only for position 0.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_Header = 1;
    private Context context;

    private MyItemViewClickListener myItemViewClickListener;
    /**
     * Follow state shown on the header button; false until notify is called.
     */
    private Boolean hasFollow = false;

    /**
     * The list is kept by reference, so the caller must notify the adapter before later changes to
     * it appear.
     */
    public DoctorDetailAdapter(Context context, ArrayList<Object> data,MyItemViewClickListener myItemViewClickListener) {
        this.data = data;
        this.context = context;
        this.myItemViewClickListener = myItemViewClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the index, so inserting a comment at position 0 would turn it
        // into the header and break the cast in onBindViewHolder.
        if (position == 0) {
            return TYPE_Header;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two handled, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            // Both branches inflate with a null parent and then set full width and content height,
            // since the root's own layout parameters are dropped without a parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doctor_comment, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ItemViewHolder(view);
        } else if (viewType == TYPE_Header) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_doctor_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            //添加自己的评论布局
            DoctorCommentBean doctorCommentBean = (DoctorCommentBean) data.get(position);
            // The comment's image path is parsed into a Uri for the Fresco view to load.
            Uri uri = Uri.parse(doctorCommentBean.getPath());
            ((ItemViewHolder)holder).icon.setImageURI(uri);
            ((ItemViewHolder)holder).name.setText(doctorCommentBean.getName());
            ((ItemViewHolder)holder).content.setText(doctorCommentBean.getContent());
            ((ItemViewHolder)holder).time.setText(doctorCommentBean.getTime());
            // An empty rating hides all hearts, so a recycled row cannot keep hearts from an
            // earlier comment.
            if(TextUtils.isEmpty(doctorCommentBean.getCommentItem())){
                ((ItemViewHolder) holder).heart1.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).heart2.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).heart3.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).heart4.setVisibility(View.INVISIBLE);
                ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
            } else {
                if(!TextUtils.isEmpty(doctorCommentBean.getCommentItem())){
                    // A non-empty rating must be a decimal integer, as parseInt throws
                    // NumberFormatException otherwise. Values 1 to 5 light that many hearts from
                    // heart1; for example 4 shows heart1 to heart4 and hides heart5.
                    switch (Integer.parseInt(doctorCommentBean.getCommentItem())){
                        case 1:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
                            break;
                        case 4:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.VISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.VISIBLE);
                            break;
                        // Any other number, such as 0 or 6, hides all hearts, matching the empty
                        // case.
                        default:
                            ((ItemViewHolder) holder).heart1.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart2.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart3.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart4.setVisibility(View.INVISIBLE);
                            ((ItemViewHolder) holder).heart5.setVisibility(View.INVISIBLE);
                            break;
                    }

                }

            }

        } else if (holder instanceof HeaderViewHolder) {
            // Position 0 always holds the expert shown in the header. Its image, name, school,
            // level and texts are filled from it, and the fan count is wrapped in fixed label
            // text.
            ExpertBean expertBean = (ExpertBean) data.get(position);
            //第一个item的点击事件
            Uri uri = Uri.parse(expertBean.getImgHead());
            ((HeaderViewHolder)holder).icon.setImageURI(uri);
            ((HeaderViewHolder) holder).name.setText(expertBean.getSpecialName());
            ((HeaderViewHolder) holder).university.setText(expertBean.getSchoolName());
            ((HeaderViewHolder) holder).fun.setText("粉丝：" + expertBean.getFunsCount() + "人");

            ((HeaderViewHolder) holder).focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 0 reports the follow button; the listener decides what to do and can
                    // call notify with the new state to update the label.
                    myItemViewClickListener.onItemViewClick(0,0);
                }
            });
            // The label is set on every bind, so a rebind triggered by notify reflects the current
            // hasFollow value.
            if(hasFollow){
                ((HeaderViewHolder) holder).focus.setText("取消关注");
            } else {
                ((HeaderViewHolder) holder).focus.setText("关注");
            }

            ((HeaderViewHolder) holder).degree.setText(expertBean.getLevel());

            ((HeaderViewHolder) holder).title.setText(expertBean.getIntroduction());
            ((HeaderViewHolder) holder).time.setText(expertBean.getConsultTimeRange());
            ((HeaderViewHolder) holder).desc.setText(expertBean.getExpertDetail());
            ((HeaderViewHolder) holder).chatRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 reports the chat row.
                    myItemViewClickListener.onItemViewClick(0,1);
                }
            });

            // The order row is shown for every specialType except the strings 5 and 3. Otherwise
            // it is hidden with GONE, so it takes no space.
            if(!expertBean.getSpecialType().equals("5") && !expertBean.getSpecialType().equals("3")
                    ){
                ((HeaderViewHolder) holder).orderRel.setVisibility(View.VISIBLE);
            }else{
                ((HeaderViewHolder) holder).orderRel.setVisibility(View.GONE);
            }

            ((HeaderViewHolder) holder).orderRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 2 reports the order row. It is wired even while the row is hidden, but
                    // a GONE view cannot be tapped.
                    myItemViewClickListener.onItemViewClick(0,2);
                }
            });
        }
    }

    /**
     * Stores the new follow state and rebinds only position 0, so comment rows are not redrawn.
     */
    public void notify(Boolean hasFollow){
        this.hasFollow = hasFollow;
        notifyItemChanged(0);
    }
    /**
     * Caches the comment row's avatar, name, five rating hearts, text and time views.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        ImageView heart1;
        ImageView heart2;
        ImageView heart3 ;
        ImageView heart4;
        ImageView heart5 ;
        TextView content;
        TextView time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            heart1 = itemView.findViewById(R.id.heart1);
            heart2 = itemView.findViewById(R.id.heart2);
            heart3 = itemView.findViewById(R.id.heart3);
            heart4 = itemView.findViewById(R.id.heart4);
            heart5 = itemView.findViewById(R.id.heart5);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
        }
    }


    /**
     * Caches the header's views, looked up once when the header is created; onBindViewHolder fills
     * the text fields and wires the focus, chat and order rows.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        ImageView heart1;
        ImageView heart2;
        ImageView heart3 ;
        ImageView heart4;
        ImageView heart5 ;

        TextView university;
        TextView fun;
        TextView focus;


        TextView title;
        TextView time;
        TextView desc;
        RelativeLayout chatRel;
        ImageView goChat;
        RelativeLayout orderRel;
        ImageView goOrder;
        TextView text;
        TextView degree;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
            heart1 = itemView.findViewById(R.id.heart1);
            heart2 = itemView.findViewById(R.id.heart2);
            heart3 = itemView.findViewById(R.id.heart3);
            heart4 = itemView.findViewById(R.id.heart4);
            heart5 = itemView.findViewById(R.id.heart5);
            university = itemView.findViewById(R.id.university);
            fun = itemView.findViewById(R.id.fun);
            focus = itemView.findViewById(R.id.focus);


            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            desc = itemView.findViewById(R.id.desc);
            chatRel = itemView.findViewById(R.id.chat_rel);
            goChat = itemView.findViewById(R.id.go_chat);
            orderRel = itemView.findViewById(R.id.order_rel);
            goOrder = itemView.findViewById(R.id.go_order);
            text = itemView.findViewById(R.id.text);
            degree = itemView.findViewById(R.id.degree);
        }
    }
}
