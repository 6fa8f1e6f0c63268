/*
 * Renders a question thread. Position 0 is the question header, built from a
 * WeiboDetail.QaInfoEntity, and every later position is an answer, built from a
 * WeiboDetail.AnswerInfosEntity, so the list must hold those classes in that order or the casts in
 * onBindViewHolder fail. Each answer row shows the author, a label and colour chosen by answer
 * type, a like icon and count, and a nested list of replies. Taps are not handled here; they are
 * forwarded to the constructor's listeners with the row position and an action code, and those
 * listeners own any change to the data.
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
import com.landevel.zhixin.Interface.MyPhotoClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.WeiboDetail;
import com.landevel.zhixin.view.MyGridView;
import com.landevel.zhixin.view.MyListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class WeiboDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mixed list: element 0 is the question, every other element an answer; getItemViewType and
     * both bind branches rely on this order.
     */
    private ArrayList<Object> data;


    private Context context;
    private MyPhotoClickListener myPhotoClickListener;
    private MyItemViewClickListener myItemViewClickListener;
    private MyLongClickListener myItemLongClickListener;
    private MyItemViewClickListener2 myItemViewClickListener2;

    /**
     * The one-argument form is called for a long press on an answer body, the two-argument form
     * for a reply in an answer's nested list, giving the answer position and the reply index.
     */
    public interface MyLongClickListener {
        void onItemLongClick(int position);

        void onItemLongClick(int position, int selectedPosition);
    }

    public WeiboDetailAdapter(Context context, ArrayList<Object> data, MyPhotoClickListener myPhotoClickListener,
                              MyItemViewClickListener myItemViewClickListener, MyLongClickListener myItemLongClickListener, MyItemViewClickListener2 myItemViewClickListener2) {
        this.data = data;
        this.context = context;
        this.myPhotoClickListener = myPhotoClickListener;
        this.myItemViewClickListener = myItemViewClickListener;
        this.myItemLongClickListener = myItemLongClickListener;
        this.myItemViewClickListener2 = myItemViewClickListener2;
    }

    @Override
    public int getItemCount() {
        // The header counts as a row, so a question with 3 answers reports 4.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from position alone, not from the element's class; positions 0, 1 and 2
        // give 1, 0 and 0.
        return position == 0 ? TYPE_Header : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // This is the adapter position, so answers start at 1, and the same number is passed
            // to every listener set below.
            final WeiboDetail.AnswerInfosEntity answerInfosEntity = (WeiboDetail.AnswerInfosEntity) data.get(position);
            Uri uri = Uri.parse(answerInfosEntity.getHeadImg());
            ((ItemViewHolder) holder).icon.setImageURI(uri);
            ((ItemViewHolder) holder).time.setText(answerInfosEntity.getAnswerDate());
            // Types 20, 21 and 22 each set the label text and a matching colour on both the name
            // and the label; any other value sets neither text nor colour here.
            if (answerInfosEntity.getAnswerType() == 20) {//专家回复
                ((ItemViewHolder) holder).answerType.setText("专家回复");
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.blue));
                ((ItemViewHolder) holder).answerType.setTextColor(context.getResources().getColor(R.color.blue));
            } else if (answerInfosEntity.getAnswerType() == 21) {//天使回复
                ((ItemViewHolder) holder).answerType.setText("天使回复");
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.red));
                ((ItemViewHolder) holder).answerType.setTextColor(context.getResources().getColor(R.color.red));
            } else if (answerInfosEntity.getAnswerType() == 22) {//网友回复
                ((ItemViewHolder) holder).answerType.setText("网友回复");
                ((ItemViewHolder) holder).name.setTextColor(context.getResources().getColor(R.color.base_text_color));
                ((ItemViewHolder) holder).answerType.setTextColor(context.getResources().getColor(R.color.base_text_color));
            }


            ((ItemViewHolder) holder).name.setText(answerInfosEntity.getUserName());
            ((ItemViewHolder) holder).content.setText(answerInfosEntity.getAnswerContent());
            ((ItemViewHolder) holder).zanText.setText(answerInfosEntity.getPralseCounts() + "");
            // The nested list is shown only when the answer has at least one reply; otherwise it
            // is hidden so it takes no space.
            if (answerInfosEntity.getReplyBean() != null && answerInfosEntity.getReplyBean().size() > 0) {
                // A new reply adapter is built on each bind, from this answer's own reply list.
                WeiboDetailDiscussAdapter disAdapter = new WeiboDetailDiscussAdapter(context, answerInfosEntity.getReplyBean());
                ((ItemViewHolder) holder).listView.setAdapter(disAdapter);
                ((ItemViewHolder) holder).listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        // Reports the answer position and the tapped reply's index within it; the
                        // second reply under position 3 gives (3, 1).
                        myItemViewClickListener2.onItemViewClick(position, i);
                    }
                });
                ((ItemViewHolder) holder).listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
                        myItemLongClickListener.onItemLongClick(position, i);
                        // Returning true consumes the long press, so the item click does not also
                        // fire.
                        return true;
                    }
                });
                ((ItemViewHolder) holder).listView.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).listView.setVisibility(View.GONE);
            }
            //头像点击
            ((ItemViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only answer types 20 and 21 react to an avatar tap, with action code 2; for
                    // any other type the tap does nothing.
                    if (answerInfosEntity.getAnswerType() == 20 || answerInfosEntity.getAnswerType() == 21) {
                        myItemViewClickListener.onItemViewClick(position, 2);
                    }
                }
            });
            //回复
            ((ItemViewHolder) holder).reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action code 0 marks the reply button.
                    myItemViewClickListener.onItemViewClick(position, 0);
                }
            });
            // The liked state arrives as text; only the exact string "yes" shows the liked icon,
            // and any other value shows the gray one.
            if (answerInfosEntity.getHasZan().equals("yes")) {
                ((ItemViewHolder) holder).zan.setImageResource(R.mipmap.icon_zan2);
            } else {
                ((ItemViewHolder) holder).zan.setImageResource(R.mipmap.ic_gray_zan);
            }
            ((ItemViewHolder) holder).zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon and the count share action code 1, so tapping either one triggers
                    // the same like action.
                    myItemViewClickListener.onItemViewClick(position, 1);
                }
            });
            ((ItemViewHolder) holder).zanText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemViewClickListener.onItemViewClick(position, 1);
                }
            });

            //回复内容点击与长按
            ((ItemViewHolder) holder).repalContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action code 3 is a tap on the answer body; a long press on the same area
                    // goes to the one-argument long-click callback instead.
                    myItemViewClickListener.onItemViewClick(position, 3);
                }
            });
            ((ItemViewHolder) holder).repalContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    myItemLongClickListener.onItemLongClick(position);
                    return true;
                }
            });
        } else if (holder instanceof HeaderViewHolder) {
            // The header is filled only when the question has an avatar URL; if that URL is null,
            // all header views are left unset.
            if (((WeiboDetail.QaInfoEntity) data.get(0)).getHeadImg() != null) {
                final WeiboDetail.QaInfoEntity headData = (WeiboDetail.QaInfoEntity) data.get(0);
                Uri uri = Uri.parse(headData.getHeadImg());
                ((HeaderViewHolder) holder).icon.setImageURI(uri);
                ((HeaderViewHolder) holder).name.setText(headData.getUserName());
                ((HeaderViewHolder) holder).title.setText(headData.getQaTitle());
                ((HeaderViewHolder) holder).readCount.setText(headData.getReadCounts() + "");
                ((HeaderViewHolder) holder).time.setText(headData.getIssueTime());
                ((HeaderViewHolder) holder).disCount.setText(headData.getCount() + "");
                ((HeaderViewHolder) holder).content.setText(headData.getQaContent());
                // Image URLs arrive as one comma-separated string, so "a.jpg,b.jpg" gives a
                // two-cell grid; an empty string skips both the grid and its click listener.
                if (headData.getImgs().length() > 0) {
                    PhotoAdapter adapter = new PhotoAdapter(context, headData.getImgs().split(","));
                    ((HeaderViewHolder) holder).gridView.setAdapter(adapter);
                    ((HeaderViewHolder) holder).gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                            // Position is 0 here, because only the row at position 0 gets a
                            // HeaderViewHolder; position2 is the tapped image's index in the split
                            // list.
                            myPhotoClickListener.onPhotoClick(position, position2);
                        }
                    });
                }

            }
        }

    }


    /**
     * Row type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_Header = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflated without a parent, so layout parameters are set explicitly to full width and
            // content height.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weibo_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(view);
        } else if (viewType == TYPE_Header) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_weibo_detail, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new HeaderViewHolder(view);
        }

        // getItemViewType only returns 0 or 1, so one branch above always replaces the null start
        // value.
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout repalContent;
        TextView answerType;
        SimpleDraweeView icon;
        TextView time;
        TextView name;
        TextView content;
        MyListView listView;
        TextView zanText;
        ImageView zan;
        TextView reply;

        public ItemViewHolder(View view) {
            super(view);
            repalContent = (LinearLayout) view.findViewById(R.id.repalContent);
            answerType = (TextView) view.findViewById(R.id.answerType);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            time = (TextView) view.findViewById(R.id.time);
            name = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.content);
            listView = (MyListView) view.findViewById(R.id.listView);
            zanText = (TextView) view.findViewById(R.id.zanText);
            zan = (ImageView) view.findViewById(R.id.zan);
            reply = (TextView) view.findViewById(R.id.reply);
            // Answer rows get their white background once, when the holder is created, not on each
            // bind.
            view.setBackgroundResource(R.color.white);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView name;
        TextView title;
        TextView readCount;
        TextView time;
        TextView disCount;
        TextView content;
        MyGridView gridView;

        public HeaderViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            title = (TextView) view.findViewById(R.id.title);
            readCount = (TextView) view.findViewById(R.id.readCount);
            time = (TextView) view.findViewById(R.id.time);
            disCount = (TextView) view.findViewById(R.id.disCount);
            content = (TextView) view.findViewById(R.id.content);
            gridView = (MyGridView) view.findViewById(R.id.gridView);
        }
    }
}
