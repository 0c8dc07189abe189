package com.callenia.adapter.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenia.domain.my.MyFishGetPic;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * The photos of one post as square thumbnails in the row's grid (own catches, friends' posts,
 * praised and commented posts). A tap is handled by the grid's own click listener, whose
 * position indexes the same list.
 */
public class MyFishGetGridViewAdapter extends BaseAdapter {

    private List<MyFishGetPic> list;
    private Activity context;

    public MyFishGetGridViewAdapter(List<MyFishGetPic> list, Activity context) {
        this.list = list;
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_pic_adapter, null);
            image = (ImageView) convertView.findViewById(R.id.my_grid_pic_image);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // Square cells of 140/640 of the screen width, e.g. 236 px on a 1080 px screen.
        int side = AppUtils.getInstance().getScreenSize(context, 1) * 140 / 640;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(side, side);
        }
        params.width = side;
        params.height = side;
        image.setLayoutParams(params);
        ImageHelper.getInstance().displayRouteImage(list.get(position).getMaxpic(), image);
        return convertView;
    }

}
