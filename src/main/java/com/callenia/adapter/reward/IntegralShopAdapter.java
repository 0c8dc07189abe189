/*
 * Binds mall items to grid cells: each bind sizes the cover square from the screen width, loads
 * the cover through ImageHelper, fills title and credits, and attaches a tap that starts
 * IntegralShopDetailActivity with the item id. setList replaces the list reference, after which
 * the caller refreshes the grid.
 */
package com.callenia.adapter.reward;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.integral.MallItemResult;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.IntegralShopDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 积分商城: one cell per item in the two-column grid: cover picture, title and credits. A tap
 * opens the item's detail screen.
 */
public class IntegralShopAdapter extends BaseAdapter {

    private Activity context;
    /**
     * May be null, in which case getCount reports no cells.
     */
    private List<MallItemResult> list;

    public IntegralShopAdapter(Activity context, List<MallItemResult> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged.
     */
    public void setList(List<MallItemResult> list) {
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integral_shop_adapter, null);
            holder.image = (ImageView) convertView.findViewById(R.id.integral_shop_image);
            holder.title = (TextView) convertView.findViewById(R.id.integral_shop_title);
            holder.credits = (TextView) convertView.findViewById(R.id.integral_shop_credits);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MallItemResult item = list.get(position);
        // Square covers, half the screen wide less the grid spacing.
        int side = AppUtils.getInstance().getScreenSize(context, 1) / 2 - 5;
        // The image's existing layout params are changed in place and set back so the new size
        // takes effect; for a screen size of 720 the side is 720 / 2 - 5 = 355.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = side;
        params.height = side;
        holder.image.setLayoutParams(params);
        // Cover, title and credits are set on every bind, so a recycled cell shows the current
        // item.
        ImageHelper.getInstance().displayRouteImage(item.getPic_url(), holder.image);
        holder.title.setText(item.getTitle());
        holder.credits.setText(item.getCredits());
        // A new listener replaces the old one on each bind; the item is captured as final, so a
        // recycled cell opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen reads the item id under the same resource-named key.
                Intent intent = new Intent(context, IntegralShopDetailActivity.class);
                // The extra's key is read from a resource string at tap time, and its value is the
                // item id from getItemid.
                intent.putExtra(context.getResources().getString(
                        com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord), item.getItemid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class Holder {
        private ImageView image;
        private TextView title;
        private TextView credits;
    }
}
