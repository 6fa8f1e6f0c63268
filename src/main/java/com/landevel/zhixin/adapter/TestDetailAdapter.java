/*
 * Shows the answer options of one question as a RecyclerView list, labelling rows A, B, C and so
 * on by position. The row whose index is stored in pos is highlighted. Each row's click goes to
 * the caller's MyItemClickListener with only the clicked View. The highlight moves only when
 * notifyData is called with a new index, since nothing else in the adapter changes pos.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.QFormBean;

import java.util.ArrayList;

public class TestDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private ArrayList<QFormBean.QuestionItemBeansEntity> data;
    private Context context;
    private MyItemClickListener myItemClickListener;
    /**
     * -1 matches no position, so until notifyData runs every option is drawn unselected.
     */
    private int pos=-1;

    public TestDetailAdapter(Context context, ArrayList<QFormBean.QuestionItemBeansEntity> data,MyItemClickListener listener) {
        this.context=context;
        this.data = data;
        this.myItemClickListener = listener;
    }

    /**
     * Stores the selected index and redraws every row. For example, notifyData(2) paints the third
     * row, labelled C, with the selected shape and white text, and leaves every other row
     * unselected.
     */
    public void notifyData(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * There is only one view type, so onCreateViewHolder always builds an ItemViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    private static final int TYPE_ITEM = 0; //普通Item View
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            QFormBean.QuestionItemBeansEntity entity=data.get(position);
            // Labels cover positions 0 to 13 only, giving A through N; a row at position 14 or
            // later keeps whatever label text its layout or a recycled holder last had.
            if(position==0){
                ((ItemViewHolder) holder).radio.setText("A");
            }else if(position==1){
                ((ItemViewHolder) holder).radio.setText("B");
            }else if(position==2){
                ((ItemViewHolder) holder).radio.setText("C");
            }else if(position==3){
                ((ItemViewHolder) holder).radio.setText("D");
            }else if(position==4){
                ((ItemViewHolder) holder).radio.setText("E");
            }else if(position==5){
                ((ItemViewHolder) holder).radio.setText("F");
            }else if(position==6){
                ((ItemViewHolder) holder).radio.setText("G");
            }else if(position==7){
                ((ItemViewHolder) holder).radio.setText("H");
            }else if(position==8){
                ((ItemViewHolder) holder).radio.setText("I");
            }else if(position==9){
                ((ItemViewHolder) holder).radio.setText("J");
            }else if(position==10){
                ((ItemViewHolder) holder).radio.setText("K");
            }else if(position==11){
                ((ItemViewHolder) holder).radio.setText("L");
            }else if(position==12){
                ((ItemViewHolder) holder).radio.setText("M");
            }else if(position==13){
                ((ItemViewHolder) holder).radio.setText("N");
            }
            // Both branches set the background and text colour. A recycled holder that last showed
            // the selected option is therefore reset to the unselected look.
            if(pos==position){
                ((ItemViewHolder) holder).radio.setBackgroundResource(R.drawable.shape_round_selected);
                ((ItemViewHolder) holder).radio.setTextColor(context.getResources().getColor(R.color.white));
            }else{
                ((ItemViewHolder) holder).radio.setBackgroundResource(R.drawable.shape_round_unselected);
                ((ItemViewHolder) holder).radio.setTextColor(context.getResources().getColor(R.color.question_item_color));
            }
            ((ItemViewHolder) holder).content.setText(entity.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating with a null parent drops the layout root's own params, which is why width
            // MATCH_PARENT and height WRAP_CONTENT are set by hand on the next line.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the row View rather than a position, so mapping it
                    // back to an option index is left to the listener.
                    myItemClickListener.onItemClick(v);
                }
            });
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView radio;
        TextView content;

        public ItemViewHolder(final View view) {
            super(view);
            radio=(TextView)view.findViewById(R.id.radio);
            content=(TextView)view.findViewById(R.id.content);
        }
    }

}
