/*
 * Binds a list of WeatherWeek entries to rows that each hold a collapsed layout and an expanded
 * layout. A parallel list of integers, read at the same position, picks which one is visible: 1
 * expands the row and any other value collapses it. getView inflates or reuses a row, caches its
 * views in a WeatherHolder tag, and fills both layouts on every bind. updateView toggles
 * visibility directly on rows already on screen, through the ListView given to setListView, which
 * must be set before updateView runs.
 */
package com.callenia.adapter.weather;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.domain.weather.WeatherWeek;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

public class WeatherAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<WeatherWeek> list;
	/**
	 * Indexed by the same position as list, so it needs at least as many entries as list. Each
	 * Integer is unboxed when compared to 1.
	 */
	private List<Integer> show;
	/**
	 * Read only by updateView and stays null until setListView is called.
	 */
	private ListView listView;

	public WeatherAdapter(Activity context, ArrayList<WeatherWeek> list,List<Integer> show) {
		super();
		this.list = list;
		this.context = context;
		this.show = show;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * Does not call notifyDataSetChanged, so the new flags take effect only when getView next
	 * binds a row.
	 */
	public void setShow(List<Integer> show) {
		this.show = show;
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
		// The id is the position itself, so a row's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WeatherHolder holder = null;
		// A fresh row is inflated with no parent and its holder is stored as the tag. Recycled
		// rows reuse it, and updateView reads the same tag.
		if (convertView == null) {
			holder = new WeatherHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weather_adapter, null);
			holder.weather_date = (TextView) convertView
					.findViewById(R.id.weather_date);
			holder.weather_image = (ImageView) convertView
					.findViewById(R.id.weather_image);
			holder.weather_normal = (LinearLayout) convertView
					.findViewById(R.id.weather_normal);
			holder.weather_select = (LinearLayout) convertView
					.findViewById(R.id.weather_select);
			holder.weather_select_date = (TextView) convertView
					.findViewById(R.id.weather_select_date);
			holder.weather_select_desc = (TextView) convertView
					.findViewById(R.id.weather_select_desc);
			holder.weather_select_image = (ImageView) convertView
					.findViewById(R.id.weather_select_image);
			holder.weather_select_qiya = (TextView) convertView
					.findViewById(R.id.weather_select_qiya);
			holder.weather_select_sun = (TextView) convertView
					.findViewById(R.id.weather_select_sun);
			holder.weather_select_temperature = (TextView) convertView
					.findViewById(R.id.weather_select_temperature);
			holder.weather_select_wind = (TextView) convertView
					.findViewById(R.id.weather_select_wind);
			holder.weather_temperature = (TextView) convertView
					.findViewById(R.id.weather_temperature);
			holder.weather_select_wind = (TextView) convertView
					.findViewById(R.id.weather_select_wind);
			holder.weather_temperature = (TextView) convertView
					.findViewById(R.id.weather_temperature);
			holder.weather_wind = (TextView) convertView
					.findViewById(R.id.weather_wind);
			convertView.setTag(holder);
		} else {
			holder = (WeatherHolder) convertView.getTag();
		}
		// 显示页面内容
		WeatherWeek w = list.get(position);
		// 判断是否显示 伸展信息或者收缩信息
		if (show.get(position) == 1) {
			holder.weather_normal.setVisibility(View.GONE);
			holder.weather_select.setVisibility(View.VISIBLE);
		} else {
			holder.weather_normal.setVisibility(View.VISIBLE);
			holder.weather_select.setVisibility(View.GONE);
		}
		holder.weather_date.setText(w.getDate()); // 日期
		// The two layouts order the temperatures differently. For a min of 12 and a max of 20, the
		// collapsed row shows "12-20" and the expanded row shows "20/12".
		holder.weather_temperature.setText(w.getDergee_min() + "-"
				+ w.getDergee_max()); // 温度
		holder.weather_wind.setText(w.getWind()); // 风
		ImageHelper.getInstance().displayRouteImage(w.getSky_img1(),
				holder.weather_image); // 图片
		holder.weather_select_date.setText(w.getDate()); // 日期
		holder.weather_select_desc.setText(w.getSky_title1()); // 描述
		// The label comes from a string resource in another package's R class, resolved through
		// getRString, with the pressure value appended.
		holder.weather_select_qiya.setText(getRString(com.baidu.navisdk.R.string.nsdk_string_dl_update_all) + w.getPressure()); // 气压
		// 预警信息
		if (w.getWarning() == null) {
			holder.weather_select_sun
					.setText(getRString(com.baidu.navisdk.R.string.nsdk_string_dl_title_downloading));
		} else if (w.getWarning().equals(getRString(com.baidu.navisdk.R.string.nsdk_string_od_del_common_data_notification))) {
			holder.weather_select_sun
					.setText(getRString(com.baidu.navisdk.R.string.nsdk_string_dl_title_downloading));
		} else {
			holder.weather_select_sun
					.setText(getRString(com.baidu.navisdk.R.string.nsdk_string_dl_title_downloaded)
							+ " " + w.getWarning());
		}
		// 温度
		holder.weather_select_temperature.setText(w.getDergee_max() + "/"
				+ w.getDergee_min());
		// 风
		holder.weather_select_wind.setText(w.getWind());
		// 图片
		ImageHelper.getInstance().displayRouteImage(w.getSky_big_img1(),
				holder.weather_select_image);
		// Both layouts are filled whatever the current flag, so updateView can switch between them
		// without rebinding data.
		return convertView;
	}

	/**
	 * Declared static so holders keep no reference to the adapter.
	 */
	private static class WeatherHolder {
		private LinearLayout weather_normal;
		private LinearLayout weather_select;
		private TextView weather_date;
		private TextView weather_temperature;
		private TextView weather_wind;
		private ImageView weather_image;
		private ImageView weather_select_image;
		private TextView weather_select_date;
		private TextView weather_select_desc;
		private TextView weather_select_sun;
		private TextView weather_select_temperature;
		private TextView weather_select_qiya;
		private TextView weather_select_wind;
	}

	/**
	 * Applies newShow directly to rows already on screen without rebinding them. newShow is not
	 * saved into show, which getView reads when rows are rebound. The loop returns at the first
	 * index past the visible range.
	 */
	public void updateView(List<Integer> newShow) {
		int length = newShow.size();
		for (int i = 0; i < length; i++) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();
			if (i - firstVisiblePosition >= 0 && i <= lastVisiblePosition) {
				// The child index is relative to the first visible row: with rows 3 to 6 on
				// screen, i = 5 maps to child 2.
				View view = listView.getChildAt(i - firstVisiblePosition);
				WeatherHolder holder = (WeatherHolder) view.getTag();
				int vis = newShow.get(i);
				Log.e("LoveFish", "---" + vis);
				if (vis == 1) {
					holder.weather_normal.setVisibility(View.GONE);
					holder.weather_select.setVisibility(View.VISIBLE);
				} else {
					holder.weather_normal.setVisibility(View.VISIBLE);
					holder.weather_select.setVisibility(View.GONE);
				}
			} else if (i > lastVisiblePosition) {
				return;
			}
		}
	}
	
	/**
	 * Looks the id up in the hosting activity's resources.
	 */
	private String getRString(int id) {
		return context.getResources().getString(id);
	}
}
