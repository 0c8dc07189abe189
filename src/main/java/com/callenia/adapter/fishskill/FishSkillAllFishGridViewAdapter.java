/*
 * Binds an array of Fish to grid cells that hold an image and a title. getItem and getItemId
 * follow the array position, so a click position maps straight back to the same element. getView
 * inflates a cell once and keeps its two views in a Holder set as the tag. On every call it
 * rebinds the picture URL and title of the entry at that position.
 */
package com.callenia.adapter.fishskill;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.fishskill.Fish;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

/**
 * 鱼种网格: one cell per entry, picture over name, in array order (the callers' click
 * handlers index the same array). Gear and waters entries are drawn by the same cells.
 */
public class FishSkillAllFishGridViewAdapter extends BaseAdapter {

    private Activity context;
    private Fish[] array;

    public FishSkillAllFishGridViewAdapter(Activity context, Fish[] array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        // A null array counts as zero cells.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fish_skill_grid_adapter, null);
            holder.image = (ImageView) convertView.findViewById(R.id.fish_skill_grid_image);
            holder.title = (TextView) convertView.findViewById(R.id.fish_skill_grid_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Fish fish = array[position];
        // Both views are set on every call, because a recycled cell still shows the image and
        // title of the entry it last held.
        ImageHelper.getInstance().displayRouteImage(fish.getPic(), holder.image);
        holder.title.setText(fish.getTitle());
        return convertView;
    }

    /**
     * Keeps the cell's two child views so that recycled cells skip findViewById.
     */
    private class Holder {
        private ImageView image;
        private TextView title;
    }
}
