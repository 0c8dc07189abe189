package com.callenia.adapter.city;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalmetia.fish.lovefish.R;

/**
 * 城市列表适配器. The array mixes index headers with city names: a single letter or "热门城市"
 * is drawn as a header row, every other entry as a city row.
 */
public class CityAdapter extends BaseAdapter {

    private Activity context;
    private String[] cityArray;

    public CityAdapter(Activity context, String[] cityArray) {
        this.context = context;
        this.cityArray = cityArray;
    }

    @Override
    public int getCount() {
        return cityArray == null ? 0 : cityArray.length;
    }

    @Override
    public Object getItem(int position) {
        return cityArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Same rule as CityFragment's click handler: headers are not cities. */
    private boolean isHeader(String name) {
        return name.length() <= 1 || name.equals("热门城市");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.city_adapter, null);
            holder.letter = (TextView) convertView.findViewById(R.id.city_adapter_letter);
            holder.name = (TextView) convertView.findViewById(R.id.city_adapter_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String city = cityArray[position];
        // A row shows either its header text or its city name, never both.
        if (isHeader(city)) {
            holder.letter.setText(city);
            holder.letter.setVisibility(View.VISIBLE);
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setText(city);
            holder.name.setVisibility(View.VISIBLE);
            holder.letter.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class Holder {
        private TextView letter;
        private TextView name;
    }
}
