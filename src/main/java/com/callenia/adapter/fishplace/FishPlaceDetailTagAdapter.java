/*
 * Shows each string of array as one text cell in a grid, recycling an inflated cell through the
 * TextView kept as its tag. getItem returns the raw string, while the cell shows it trimmed.
 */
package com.callenia.adapter.fishplace;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmetia.fish.lovefish.R;

/**
 * 钓场鱼种标签: one grid cell per fish name.
 */
public class FishPlaceDetailTagAdapter extends BaseAdapter {

    private Activity context;
    private String[] array;

    public FishPlaceDetailTagAdapter(Activity context, String[] array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid instead of failing in getCount.
        return array == null ? 0 : array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fish_place_detail_tag_adapter, null);
            tag = (TextView) convertView.findViewById(R.id.fish_place_detail_tag_text);
            // Tagging the TextView directly lets recycled cells skip the lookup; the cast on the
            // else branch depends on this.
            convertView.setTag(tag);
        } else {
            tag = (TextView) convertView.getTag();
        }
        // Names come from a comma-separated string, so spaces around the commas are dropped.
        tag.setText(array[position].trim());
        return convertView;
    }
}
