/*
 * Binds a list of NewRecommendMenu entries to rows that show an icon, a title and a summary.
 * getView inflates a row once, keeps its three child views in a Holder set as the row's tag, and
 * on each call rebinds all three from the entry at that position. getItem returns that entry for a
 * click listener to read. There is no setter, so the adapter always reads the list given to its
 * constructor.
 */
package com.callenia.adapter.main;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.main.NewRecommendMenu;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 首页菜单: one row per menu entry (skills, news, jokes): icon, title and a short line.
 * The tap is handled by the list's own click listener.
 */
public class RecommendMenuAdapter extends BaseAdapter {

    private Activity context;
    private List<NewRecommendMenu> list;

    public RecommendMenuAdapter(Activity context, List<NewRecommendMenu> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.recommend_menu_adapter, null);
            holder.image = (ImageView) convertView.findViewById(R.id.recommend_menu_image);
            holder.title = (TextView) convertView.findViewById(R.id.recommend_menu_title);
            holder.summary = (TextView) convertView.findViewById(R.id.recommend_menu_summary);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        NewRecommendMenu menu = list.get(position);
        // All three views are reset here, since a recycled row still holds the previous entry's
        // icon and text.
        ImageHelper.getInstance().displayRouteImage(menu.getPic(), holder.image);
        holder.title.setText(menu.getTitle());
        holder.summary.setText(menu.getSummary());
        return convertView;
    }

    private class Holder {
        private ImageView image;
        private TextView title;
        private TextView summary;
    }
}
