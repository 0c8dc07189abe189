package com.callenia.adapter.fishreport;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishReportAutoDyneDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * 自拍瀑布流: one cell per photo in a two-column waterfall list. The photo is half the screen
 * wide and keeps its aspect ratio; below it come the caption and the author. A tap opens the
 * full-screen pager at this photo.
 */
public class FishReportAutoDyneListAdapter extends BaseAdapter {

    protected Activity context;
    private List<? extends FishReportAutoDyneList> list;

    public FishReportAutoDyneListAdapter(Activity context, List<? extends FishReportAutoDyneList> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged.
     */
    public void setList(List<? extends FishReportAutoDyneList> list) {
        this.list = list;
    }

    protected List<? extends FishReportAutoDyneList> getList() {
        return list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.fish_report_autodyne_list_adapter, null);
            holder.image = (ImageView) convertView.findViewById(R.id.fish_report_autodyne_list_image);
            holder.title = (TextView) convertView.findViewById(R.id.fish_report_autodyne_list_title);
            holder.username = (TextView) convertView.findViewById(R.id.fish_report_autodyne_list_username);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final FishReportAutoDyneList item = list.get(position);
        // Bigpic sizes default to "300" in the bean; a 600x800 photo on a 1080 screen gets 540x720.
        float w = parseSize(item.getBigpic_width());
        float h = parseSize(item.getBigpic_height());
        float x = AppUtils.getInstance().getScreenSize(context, 1) / 2f;
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = (int) x;
        params.height = (w > 0 && h > 0) ? (int) (x / w * h) : (int) x;
        holder.image.setLayoutParams(params);
        ImageHelper.getInstance().displayGreenEllipseImage(item.getMaxpic(), holder.image);
        holder.title.setText(item.getTitle());
        holder.username.setText(item.getUsername());
        holder.image.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(item, position);
            }
        });
        return convertView;
    }

    /**
     * Opens the self-photo pager at position; it pages over DataCache's list, which is the list
     * this adapter shows.
     */
    protected void openDetail(FishReportAutoDyneList item, int position) {
        Intent intent = new Intent(context, FishReportAutoDyneDetailActivity.class);
        intent.putExtra("pid", item.getPicid());
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }

    private float parseSize(String size) {
        try {
            return size == null ? 0 : Float.valueOf(size);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private class Holder {
        private ImageView image;
        private TextView title;
        private TextView username;
    }
}
