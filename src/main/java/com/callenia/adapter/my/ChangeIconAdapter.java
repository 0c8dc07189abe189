/*
 * Shows each drawable resource id in images as one image cell in a grid, recycling an inflated
 * cell through the ImageView kept as its tag.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalmetia.fish.lovefish.R;

/**
 * 系统头像: one grid cell per preset avatar drawable; getItem gives the drawable id.
 */
public class ChangeIconAdapter extends BaseAdapter {

    private Activity context;
    private int[] images;

    public ChangeIconAdapter(Activity context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        // The item id is the drawable id itself, so an item-click listener's id argument is the
        // chosen avatar's resource; two equal entries would share one id.
        return images[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.change_icon_adapter, null);
            icon = (ImageView) convertView.findViewById(R.id.change_icon_image);
            convertView.setTag(icon);
        } else {
            icon = (ImageView) convertView.getTag();
        }
        // Resource ids load locally through setImageResource, so no URL image loader is involved.
        icon.setImageResource(images[position]);
        return convertView;
    }
}
