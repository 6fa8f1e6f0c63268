/*
 * Lists MyTagsBean entries as rows showing an avatar and a user name. Tapping a row records that
 * user in the local UserDataBaseService and then opens ChatActivity for them. getView reads the
 * list passed to the constructor directly at each position. The click handler captures the bean
 * bound at that moment.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landevel.zhixin.R;
import com.landevel.zhixin.entity.MyTagsBean;
import com.landevel.zhixin.util.UserDataBaseService;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import java.util.List;

public class MyTagsAdapter extends BaseAdapter {

    private List<MyTagsBean> myTagsBeans;
    private Context context;
    private LayoutInflater inflater;
    private UserDataBaseService db;
    
    public MyTagsAdapter(List<MyTagsBean> myTagsBeans,Context context) {
        this.myTagsBeans = myTagsBeans;
        this.context=context;
        inflater = LayoutInflater.from(this.context);
        // One database helper is created per adapter and shared by every row's click handler.
        db = new UserDataBaseService(context);
    }

    @Override
    public int getCount() {
        return myTagsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return myTagsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ViewHolder and row are made on every call and any convertView passed in is
        // overwritten, so rows are never recycled and the holder is never stored as a tag.
        final ViewHolder holder;
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_tags, null);
            holder.myPostLayout = (LinearLayout)convertView.findViewById(R.id.myPostLayout);
            holder.posterImg = (SimpleDraweeView)convertView.findViewById(R.id.posterImg);
            holder.posterName = (TextView)convertView.findViewById(R.id.posterName);

        final MyTagsBean myTagsBean = myTagsBeans.get(position);

        holder.myPostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upsert keyed by login name: an unknown login is inserted with its user id, name
                // and image, while a known one has its name and image updated.
                if(db.find(myTagsBean.getLoginName()) == null) {
                    db.add(myTagsBean.getUserId(),myTagsBean.getLoginName(), myTagsBean.getUserName(), myTagsBean.getImg());
                }else {
                    db.update(myTagsBean.getLoginName(), myTagsBean.getUserName(), myTagsBean.getImg());
                }
                Intent intent = new Intent(context, ChatActivity.class);
                    // The chat target is the login name in lower case, passed under the "userId"
                    // extra.
                    intent.putExtra("userId", myTagsBean.getLoginName().toLowerCase());
               context.startActivity(intent);
            }
        });

        Uri uri = Uri.parse(myTagsBean.getImg());
        holder.posterImg.setImageURI(uri);
        holder.posterName.setText(myTagsBean.getUserName());
        return convertView;
    }

    private class ViewHolder{

        private LinearLayout myPostLayout;
        private SimpleDraweeView posterImg ;
        private TextView posterName ;
    }
}
