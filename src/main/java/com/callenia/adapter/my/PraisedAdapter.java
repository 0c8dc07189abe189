/*
 * Binds Praised entries to rows with two panels, picked by the datatype of the entry's
 * PraisedInfo. "self" shows the author's avatar, name and time, the info title, the note and a
 * grid of the info's pictures. "blog" shows the same header and rebuilds blog_layout from the
 * info's title, summary and logo. Author, time and note come from the Praised entry itself, while
 * title, pictures, summary and logo come from its info. Each row is inflated once with its views
 * cached in a Holder through the view tag, then refilled on every bind.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.my.MyFishGetPic;
import com.callenia.domain.my.Praised;
import com.callenia.domain.my.PraisedInfo;
import com.callenia.util.ImageHelper;
import com.callenia.view.FishGridView;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class PraisedAdapter extends BaseAdapter {
    /**
     * Backing entries, read directly by getCount, getItem and getView, so it has to be non-null.
     */
    private List<Praised> list;
    private Activity context;

    public PraisedAdapter(List<Praised> list, Activity context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.praised_adapter, null);


            holder.self_icon = (ImageView) convertView.findViewById(R.id.self_icon);
            holder.self_name = (TextView) convertView.findViewById(R.id.self_name);
            holder.self_time = (TextView) convertView.findViewById(R.id.self_time);
            holder.self_title = (TextView) convertView.findViewById(R.id.self_title);
            holder.self_who = (TextView) convertView.findViewById(R.id.self_who);
            holder.self_gridview = (FishGridView) convertView.findViewById(R.id.self_gridview);
            holder.self = (LinearLayout) convertView.findViewById(R.id.self);


            holder.blog_icon = (ImageView) convertView.findViewById(R.id.blog_icon);
            holder.blog_name = (TextView) convertView.findViewById(R.id.blog_name);
            holder.blog_time = (TextView) convertView.findViewById(R.id.blog_time);
            holder.blog_title = (TextView) convertView.findViewById(R.id.blog_title);
            holder.blog_who = (TextView) convertView.findViewById(R.id.blog_who);
            holder.blog = (LinearLayout) convertView.findViewById(R.id.blog);
            holder.blog_layout = (LinearLayout) convertView.findViewById(R.id.blog_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Praised praised = list.get(position);
        PraisedInfo info = praised.getInfo();
        // The datatype of the nested info, not of the Praised entry, picks the panel, and it is
        // written to the error log on every bind.
        String type = info.getDatatype();
        Log.e("LoveFish" , type);
        if (type.equals("self")) {
            // Each branch hides the other panel because the recycled row may have shown it for a
            // different entry.
            holder.self.setVisibility(View.VISIBLE);
            holder.blog.setVisibility(View.GONE);

            holder.self_name.setText(praised.getAuthor());
            holder.self_time.setText(praised.getDateline());
            holder.self_title.setText(praised.getInfo().getTitle());
            holder.self_who.setText(praised.getNote());

            ImageHelper.getInstance().displayAvatar(praised.getAuthor_avatar(), holder.self_icon);
            List<MyFishGetPic> pic = praised.getInfo().getPic();
            // A new grid adapter is built on each bind, reusing MyFishGetGridViewAdapter with the
            // info's MyFishGetPic list; no item click listener is attached to this grid.
            MyFishGetGridViewAdapter adapter = new MyFishGetGridViewAdapter(pic, context);
            holder.self_gridview.setAdapter(adapter);
            holder.self_gridview.setFadingEdgeLength(0);
            holder.self_gridview.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
            holder.self_gridview.setCacheColorHint(0);
        } else if (type.equals("blog")) {
            holder.self.setVisibility(View.GONE);
            holder.blog.setVisibility(View.VISIBLE);
            holder.blog_name.setText(praised.getAuthor());
            holder.blog_time.setText(praised.getDateline());
            holder.blog_title.setText(praised.getInfo().getTitle());
            holder.blog_who.setText(praised.getNote());
            ImageHelper.getInstance().displayAvatar(praised.getAuthor_avatar(), holder.blog_icon);

            // The title, image and summary views are made fresh on each bind, and they are added
            // as title, then summary, then image, not in the order they are created.
            TextView title = new TextView(context);
            ImageView image = new ImageView(context);
            title.setText(info.getTitle());
            ImageHelper.getInstance().displayRouteImage(info.getLogo(), image);
            TextView content = new TextView(context);
            content.setText(info.getSummary());

            // Removing the old children first stops a recycled row from stacking another set of
            // three views.
            holder.blog_layout.removeAllViews();
            holder.blog_layout.addView(title);
            holder.blog_layout.addView(content);
            holder.blog_layout.addView(image);
        }

        return convertView;
    }

    /**
     * Cached child views: the blog_* fields belong to the blog panel and the self_* fields to the
     * self panel.
     */
    private static class Holder {
        private ImageView blog_icon;
        private TextView blog_name;
        private TextView blog_time;
        private TextView blog_title;
        private TextView blog_who;
        private LinearLayout blog;
        private LinearLayout blog_layout;

        private ImageView self_icon;
        private TextView self_name;
        private TextView self_time;
        private TextView self_title;
        private TextView self_who;
        private FishGridView self_gridview;
        private LinearLayout self;
    }
}
