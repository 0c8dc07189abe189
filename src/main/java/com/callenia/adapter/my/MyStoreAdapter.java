/*
 * Binds Store entries to rows that hold three panels and shows one of them according to the
 * entry's datatype. "self" shows avatar, user, time, title and a picture grid. "blog" shows the
 * same header plus a box, filled with the summary and logo, that opens the diary detail when
 * tapped. "data" shows the header, the summary, and the logo image when there is one. getView
 * inflates each row once, caches its views in a Holder through the view tag, and reassigns every
 * shown field on each bind because rows are recycled.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenia.domain.my.Store;
import com.callenia.domain.my.StorePic;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class MyStoreAdapter extends BaseAdapter {
    /**
     * Backing entries, read directly by getCount, getItem and getView; unlike context it has
     * package visibility.
     */
    List<Store> list;
    private Activity context;

    public MyStoreAdapter(List<Store> list, Activity context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_store_adapter, null);

            holder.self_icon = (ImageView) convertView.findViewById(R.id.self_icon);
            holder.self_username = (TextView) convertView.findViewById(R.id.self_username);
            holder.self_time = (TextView) convertView.findViewById(R.id.self_time);
            holder.self_title = (TextView) convertView.findViewById(R.id.self_title);
            holder.self_store_gridview = (GridView) convertView.findViewById(R.id.self_store_gridview);

            holder.blog_icon = (ImageView) convertView.findViewById(R.id.blog_icon);
            holder.blog_username = (TextView) convertView.findViewById(R.id.blog_username);
            holder.blog_time = (TextView) convertView.findViewById(R.id.blog_time);
            holder.blog_title = (TextView) convertView.findViewById(R.id.blog_title);
            holder.store_layout = (LinearLayout) convertView.findViewById(R.id.store_layout);

            holder.data_icon = (ImageView) convertView.findViewById(R.id.data_icon);
            holder.data_username = (TextView) convertView.findViewById(R.id.data_username);
            holder.data_time = (TextView) convertView.findViewById(R.id.data_time);
            holder.data_title = (TextView) convertView.findViewById(R.id.data_title);
            holder.data_layout = (TextView) convertView.findViewById(R.id.data_layout);
            holder.data_image = (ImageView) convertView.findViewById(R.id.data_image);

            holder.self = (RelativeLayout) convertView.findViewById(R.id.self);
            holder.blog = (RelativeLayout) convertView.findViewById(R.id.blog);
            holder.data = (RelativeLayout) convertView.findViewById(R.id.data);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final Store store = list.get(position);
        // Each branch sets all three panel visibilities, because the recycled row may have shown
        // another panel.
        if (store.getDatatype().equals("self")) {
            holder.self.setVisibility(View.VISIBLE);
            holder.blog.setVisibility(View.GONE);
            holder.data.setVisibility(View.GONE);

            ImageHelper.getInstance().displayAvatar(store.getAvatar(), holder.self_icon);
            holder.self_username.setText(store.getUsername());
            holder.self_time.setText(store.getDateline());
            holder.self_title.setText(store.getTitle());
            final List<StorePic> pic = store.getPic();
            // A new grid adapter on each bind keeps a recycled grid from showing another entry's
            // pictures.
            MyStoreGridViewAdapter adapter = new MyStoreGridViewAdapter(context, pic);
            holder.self_store_gridview.setAdapter(adapter);

            holder.self_store_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

        } else if (store.getDatatype().equals("blog")) {
            holder.self.setVisibility(View.GONE);
            holder.blog.setVisibility(View.VISIBLE);
            holder.data.setVisibility(View.GONE);

            ImageHelper.getInstance().displayAvatar(store.getAvatar(), holder.blog_icon);
            holder.blog_username.setText(store.getUsername());
            holder.blog_time.setText(store.getDateline());
            holder.blog_title.setText(store.getTitle());

            // The summary text and logo views are created anew on every bind and added into
            // store_layout in that order.
            TextView content = new TextView(context);
            content.setText(store.getSummary());
            ImageView image = new ImageView(context);
            ImageHelper.getInstance().displayGreenEllipseImage(store.getLogo(),image);

            // Clearing first matters: without it, each rebind of a recycled row would append
            // another text and image pair.
            holder.store_layout.removeAllViews();
            holder.store_layout.addView(content);
            holder.store_layout.addView(image);

            // Only the store_layout box opens the diary detail, passing this entry's blogid; no
            // listener is set on the rest of the panel here.
            holder.store_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FishReportDiaryDetailActivity.class);
                    intent.putExtra("blogid", store.getBlogid());
                    context.startActivity(intent);
                }
            });
        } else if (store.getDatatype().equals("data")) {
            holder.self.setVisibility(View.GONE);
            holder.blog.setVisibility(View.GONE);
            holder.data.setVisibility(View.VISIBLE);

            ImageHelper.getInstance().displayAvatar(store.getAvatar(), holder.data_icon);
            holder.data_username.setText(store.getUsername());
            holder.data_time.setText(store.getDateline());
            holder.data_title.setText(store.getTitle());
            holder.data_layout.setText(store.getSummary());
            // A null logo hides the image so a recycled row cannot keep showing the previous
            // entry's picture; FIT_XY stretches the image to the view bounds regardless of aspect
            // ratio.
            if (store.getLogo() != null) {
                holder.data_image.setVisibility(View.VISIBLE);
                holder.data_image.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageHelper.getInstance().displayRouteImage(store.getLogo(), holder.data_image);
            } else {
                holder.data_image.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Replaces the backing list without notifying, so call notifyDataSetChanged afterwards for the
     * list to rebind.
     */
    public void setList(List<Store> list) {
        this.list = list;
    }

    /**
     * Groups the cached child views by panel: self_* with self, blog_* plus store_layout with
     * blog, and data_* with data.
     */
    private static class Holder {
        private ImageView self_icon;

        private TextView self_username;
        private TextView self_time;
        private TextView self_title;
        private GridView self_store_gridview;
        private RelativeLayout self;

        private ImageView blog_icon;
        private TextView blog_username;
        private TextView blog_time;
        private TextView blog_title;
        private LinearLayout store_layout;
        private RelativeLayout blog;

        private ImageView data_icon;
        private TextView data_username;
        private TextView data_time;
        private TextView data_title;
        private TextView data_layout;
        private ImageView data_image;
        private RelativeLayout data;
    }
}
