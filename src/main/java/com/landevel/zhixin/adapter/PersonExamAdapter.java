/*
 * Shows a list of PersonExamBean test records with their time and title, and tapping a row opens
 * TestResultActivity for that record. getView recycles rows through a ViewHolder kept in the
 * view's tag. Text and the click listener are rebound on every call, so a reused row always acts
 * on the bean at its current position.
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
import com.landevel.zhixin.activity.TestResultActivity;
import com.landevel.zhixin.entity.PersonExamBean;

import java.util.List;

public class PersonExamAdapter extends BaseAdapter {

    private List<PersonExamBean> personExamBeans;
    private Context context;
    private LayoutInflater inflater;

    
    public PersonExamAdapter(List<PersonExamBean> personExamBeans,Context context) {
        this.personExamBeans = personExamBeans;
        this.context=context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return personExamBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return personExamBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflation and view lookups happen only for a new row; a recycled convertView already
        // carries its holder from setTag, which avoids repeated findViewById calls.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_person_exam, null);
            holder.coment = (RelativeLayout)convertView.findViewById(R.id.coment);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        final PersonExamBean personExamBean = personExamBeans.get(position);

        holder.coment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TestResultActivity.class);
                // TestResultActivity receives the record id, a myTest flag set to true and the
                // record title as extras under these keys.
                intent.putExtra("id",personExamBean.getId());
                intent.putExtra("myTest",true);
                intent.putExtra("title",personExamBean.getTitle());
                context.startActivity(intent);
            }
        });
        holder.time.setText(personExamBean.getTime());
        holder.title.setText(personExamBean.getTitle());

        return convertView;
    }

    private class ViewHolder{

        private TextView time;
        private RelativeLayout coment;
        private TextView title;
    }
}
