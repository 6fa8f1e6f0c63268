/*
 * Supplies a ListView with one row per DeparmentBean, showing the department name. Tapping a row
 * returns the chosen name and id to whatever started the hosting activity, then closes that
 * activity. issearch decides which activity class the context is cast to and which result code is
 * sent.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.activity.DeparmentAct;
import com.landevel.zhixin.activity.SearchDeparmentAct;
import com.landevel.zhixin.entity.DeparmentBean;

import java.util.List;

public class DeparmentAdapter1 extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<DeparmentBean> deparmentBeans;
    /**
     * When true the context must be a SearchDeparmentAct, otherwise a DeparmentAct; a different
     * host makes the cast in the click handler throw ClassCastException.
     */
    private boolean issearch;

    public DeparmentAdapter1(List<DeparmentBean>deparmentBeans, Context context,boolean issearch) {
        this.deparmentBeans = deparmentBeans;
        this.context = context;
        this.issearch = issearch;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return deparmentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return deparmentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the department, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row view is inflated only when ListView has none to recycle. Its child views are
        // stored in a ViewHolder tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_deparment_change, null);
            viewHolder.coment = convertView.findViewById(R.id.coment);
            viewHolder.title = convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            final DeparmentBean deparmentBean = deparmentBeans.get(position);
            // The listener is replaced on every call so that it captures the bean for the current
            // position, not the one a recycled row showed before.
            viewHolder.coment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Both branches send the same extras: the name, changeDeparment false and the
                    // id. They differ only in the host cast and the result code, 1 for search and
                    // 8 otherwise.
                    if(issearch){
                        Intent intent = new Intent();
                        intent.putExtra("deparment", deparmentBean.getDepartmentName());
                        intent.putExtra("changeDeparment",false);
                        intent.putExtra("deparmentId",deparmentBean.getId());
                        ((SearchDeparmentAct)context).setResult(1,intent);
                        ((SearchDeparmentAct)context).finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("deparment", deparmentBean.getDepartmentName());
                        intent.putExtra("changeDeparment",false);
                        intent.putExtra("deparmentId",deparmentBean.getId());
                        ((DeparmentAct)context).setResult(8,intent);
                        ((DeparmentAct)context).finish();
                    }
                }
            });

            viewHolder.title.setText(deparmentBean.getDepartmentName());

        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout coment;
        private TextView title;
    }

}
