/*
 * Feeds a list one row per description section, keeping the array it is given rather than a copy;
 * each row's title and body come from the same section object, and rows are recycled through a
 * Holder stored in the view's tag.
 */
package com.callenia.adapter.reward;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenia.domain.integral.MallItemInfoDataContents;
import com.jalmetia.fish.lovefish.R;

/**
 * 兑换条规: one titled text section per entry of an item's description.
 */
public class IntegralDetailAdapter extends BaseAdapter {

    private Activity context;
    /**
     * May be null; getCount then reports zero rows, so getItem and getView are never reached.
     */
    private MallItemInfoDataContents[] contents;

    public IntegralDetailAdapter(Activity context, MallItemInfoDataContents[] contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public int getCount() {
        return contents == null ? 0 : contents.length;
    }

    @Override
    public Object getItem(int position) {
        return contents[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row is inflated and its two text views looked up once; a recycled row gets them
        // back from its tag instead.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.integral_detail_adapter, null);
            holder.title = (TextView) convertView.findViewById(R.id.integral_detail_title);
            holder.content = (TextView) convertView.findViewById(R.id.integral_detail_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both texts are set on every call, so a recycled row never keeps the words of the section
        // it showed before.
        MallItemInfoDataContents section = contents[position];
        holder.title.setText(section.getTitle());
        holder.content.setText(section.getContents());
        return convertView;
    }

    private class Holder {
        private TextView title, content;
    }
}
