package com.callenia.adapter.publish;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenia.domain.publish.PublishFishGetPic;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 发布渔获的图片格: one cell per picked photo, showing its thumbnail bitmap. The callers keep
 * their "add" tile as the last entry, so it is drawn the same way, after the photos.
 */
public class PublishFishGetAdapter extends BaseAdapter {

    private Activity context;
    private List<PublishFishGetPic> list;

    public PublishFishGetAdapter(Activity context, List<PublishFishGetPic> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.publish_fish_get_adapter, null);
            image = (ImageView) convertView.findViewById(R.id.publish_fish_get_image);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        image.setImageBitmap(list.get(position).getBitmap());
        return convertView;
    }
}
