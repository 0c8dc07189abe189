/*
 * Binds a list of StorePic entries to square grid thumbnails. getView inflates a cell once and
 * tags it with its ImageView. It then resizes that view to a square derived from the screen width
 * and loads either the small or the full picture URL into it.
 */
package com.callenia.adapter.my;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenia.domain.my.StorePic;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * The photos of one stored post as square thumbnails, in the same cell as the catch grids. The
 * small copy is shown when the reply has one, else the full picture.
 */
public class MyStoreGridViewAdapter extends BaseAdapter {

    private Activity context;
    private List<StorePic> list;

    public MyStoreGridViewAdapter(Activity context, List<StorePic> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.my_grid_pic_adapter, null);
            image = (ImageView) convertView.findViewById(R.id.my_grid_pic_image);
            convertView.setTag(image);
        } else {
            image = (ImageView) convertView.getTag();
        }
        // Multiplying before dividing keeps integer precision; for example, a 720 px wide screen
        // gives 720 * 140 / 640 = 157 px.
        int side = AppUtils.getInstance().getScreenSize(context, 1) * 140 / 640;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // When the view has no layout params yet, new ones are made so the size can still be set.
        if (params == null) {
            params = new ViewGroup.LayoutParams(side, side);
        }
        params.width = side;
        params.height = side;
        image.setLayoutParams(params);
        StorePic pic = list.get(position);
        // A null or empty small URL falls back to maxpic.
        String url = pic.getSmall() == null || pic.getSmall().equals("") ? pic.getMaxpic() : pic.getSmall();
        ImageHelper.getInstance().displayRouteImage(url, image);
        return convertView;
    }

}
