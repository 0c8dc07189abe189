/*
 * Shows each string of a list as one text row: getView inflates a row once, reuses it through the
 * TextView kept as its tag, and sets the string at that position. getCount, getItem and getView
 * all read whichever list setList last stored, and a null list counts as zero rows.
 */
package com.callenia.adapter.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmetia.fish.lovefish.R;

import java.util.List;

/**
 * Plain one-line text rows, one per string (e.g. the search history).
 */
public class CommonAdapter extends BaseAdapter {

    private Activity context;
    private List<String> list;

    public CommonAdapter(Activity context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Only swaps the reference; the caller calls notifyDataSetChanged.
     */
    public void setList(List<String> list) {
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
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_adapter, null);
            text = (TextView) convertView.findViewById(R.id.common_adapter_text);
            // The tag is the TextView itself, so the recycled branch casts it straight back
            // without another lookup.
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        text.setText(list.get(position));
        return convertView;
    }
}
