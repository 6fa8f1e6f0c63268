/*
 * Supplies one SimpleDraweeView cell per image URL to an AdapterView. getView reuses the recycled
 * convertView when there is one and points its image at the URL for the position.
 */
package com.landevel.zhixin.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landevel.zhixin.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Thumbnails of a question's photos in the header grid, one cell per image URL.
 */
public class PhotoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each entry is parsed as a URI on display, so the array and its entries must be non-null.
     */
    private String[] urls;

    public PhotoAdapter(Context context, String[] urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public Object getItem(int position) {
        return urls[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are only stable while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated only when nothing is offered for reuse; a reused cell just has
        // its image URI replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        }
        ((SimpleDraweeView) convertView.findViewById(R.id.icon)).setImageURI(Uri.parse(urls[position]));
        return convertView;
    }
}
