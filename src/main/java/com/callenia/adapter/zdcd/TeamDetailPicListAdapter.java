/*
 * Shows a team's picture addresses as equal square thumbnails: each bind sizes the cell from the
 * screen width, loads the address through ImageHelper and sets a tap that starts
 * FishTalkImageShowActivity with the address under the "url" extra.
 */
package com.callenia.adapter.zdcd;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.FishTalkImageShowActivity;
import com.jalmetia.fish.lovefish.R;

/**
 * 组队图片: the team's pictures as square thumbnails; a tap shows the picture full screen.
 */
public class TeamDetailPicListAdapter extends BaseAdapter {

    private Activity context;
    /**
     * May be null, in which case the grid has no cells.
     */
    private String[] pics;

    public TeamDetailPicListAdapter(Activity context, String[] pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics == null ? 0 : pics.length;
    }

    @Override
    public Object getItem(int position) {
        return pics[position];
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
        // Multiplying before dividing keeps the integer result close: a screen size of 720 gives
        // 720 * 140 / 640 = 157, where dividing first would give 1 * 140 = 140.
        int side = AppUtils.getInstance().getScreenSize(context, 1) * 140 / 640;
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // A view without layout params gets new ones of the target size, so the width and height
        // writes below always have an object to change.
        if (params == null) {
            params = new ViewGroup.LayoutParams(side, side);
        }
        params.width = side;
        params.height = side;
        image.setLayoutParams(params);
        final String url = pics[position];
        ImageHelper.getInstance().displayRouteImage(url, image);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FishTalkImageShowActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
