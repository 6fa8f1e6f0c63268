/*
 * Lists payment accounts, each row showing a selection mark, the account type and number, and a
 * delete icon. The adapter only reports taps: a tap on the row sends code 1 and a tap on the
 * delete icon sends code 2, each with the row's position, through MyItemViewClickListener.
 * Changing which account is selected or removing one is left to the host. The host then passes the
 * updated list to refresh, which redraws every row.
 */
package com.landevel.zhixin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.Interface.MyItemViewClickListener;
import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.MyGoldActivity;

import java.util.List;

public class MyAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MyGoldActivity.AccountBean> data;
    private MyItemViewClickListener myItemViewClickListener;
    public MyAccountAdapter(List<MyGoldActivity.AccountBean> data,MyItemViewClickListener myItemViewClickListener){
        this.data = data;
        this.myItemViewClickListener = myItemViewClickListener;
    }

    /**
     * Replaces the list and rebinds every row, which is what redraws the selection marks after the
     * host changes them.
     */
    public void refresh(List<MyGoldActivity.AccountBean> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_account, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder){
            MyGoldActivity.AccountBean accountBean = data.get(position);
            // Both branches set an image, so a recycled row never keeps the mark of the account it
            // showed before.
            if(accountBean.isSelect()){
                ((ItemViewHolder)holder).ImgSelect.setImageResource(R.mipmap.ic_account_selected);
            }else{
                ((ItemViewHolder)holder).ImgSelect.setImageResource(R.mipmap.ic_account_unselect);
            }
            ((ItemViewHolder)holder).TXTName.setText(accountBean.getType()+"   "+accountBean.getAccountNumber());

            ((ItemViewHolder)holder).RLAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the index captured when this row was last bound.
                    myItemViewClickListener.onItemViewClick(position,1);
                }
            });

            ((ItemViewHolder)holder).ImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myItemViewClickListener.onItemViewClick(position,2);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four child views once, so binding does not search the layout again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView TXTName;
        RelativeLayout RLAccount;
        ImageView ImgSelect,ImgDelete;


        public ItemViewHolder(View view) {
            super(view);
            RLAccount = (RelativeLayout)view.findViewById(R.id.RLAccount);
            ImgSelect = (ImageView)view.findViewById(R.id.ImgSelect);
            TXTName = (TextView)view.findViewById(R.id.TXTName);
            ImgDelete = (ImageView)view.findViewById(R.id.ImgDelete);
        }
    }
}
