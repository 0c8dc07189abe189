/*
 * Renders a list of district entries as rows of a name, a check image and a clickable container,
 * reusing row views through a holder kept in each view's tag. The row whose name equals the select
 * string passed at construction is drawn in the highlight color with its check image shown, and
 * all other rows are black with the image gone. A tap on a row's container hands the entry, the
 * adapter's type value and the row position to the callback given to the five-argument
 * constructor.
 */
package com.callenia.adapter.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenia.domain.main.DistrictCommon;
import com.callenia.util.AppUtils;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class DistrictAdapter extends BaseAdapter {
	private Activity context;
	private List<DistrictCommon> list;
	private DistrictAdapterCallBack callBack;
	/**
	 * Name of the highlighted entry. It is compared by equals against each entry's name, so null
	 * leaves every row unhighlighted.
	 */
	private String select;
	/**
	 * Passed back unchanged on every click, so one callback can tell several lists apart.
	 */
	private int type;

	public DistrictAdapter(Activity context, List<DistrictCommon> list) {
		this.context = context;
		this.list = list;
	}

	public DistrictAdapter(Activity context, List<DistrictCommon> list,
			DistrictAdapterCallBack callBack, int type, String select) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
		this.type = type;
		this.select = select;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.district_item, null);
			holder = new Holder();
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
			// The layout params and screen sizes are only logged; they do not change the row.
			ViewGroup.LayoutParams p = holder.item.getLayoutParams();
			AppUtils.getInstance().logInfo(p.width + " " + p.height);
			AppUtils.getInstance().logInfo(AppUtils.getInstance().getScreenSize(context, 1) + " " + AppUtils.getInstance().getScreenSize(context, 2) + " " + AppUtils.getInstance().getScreenSize(context, 3));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final DistrictCommon common = list.get(position);
		final String name = common.getName();
		// Both branches set the color and the visibility, so a recycled row never keeps the
		// highlight of the entry it showed before.
		if (select != null && select.equals(name)) {
			holder.item.setTextColor(context.getResources().getColor(R.color.select_blue_color));
			holder.select.setVisibility(View.VISIBLE);
		} else {
			holder.item.setTextColor(Color.BLACK);
			holder.select.setVisibility(View.GONE);
		}
		holder.item.setText(common.getName());
		// A new listener is set on every bind, so a reused row reports the entry and position it
		// shows now.
		holder.layout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callBack.back(common,type,position);
			}
		});
		return convertView;
	}

	/**
	 * Receives the tapped entry together with the adapter's type and the row position.
	 */
	public interface DistrictAdapterCallBack {
		public void back(DistrictCommon common, int type, int position);
	}

	private class Holder {
		private TextView item;
		private LinearLayout layout;
		private ImageView select;
	}

}
