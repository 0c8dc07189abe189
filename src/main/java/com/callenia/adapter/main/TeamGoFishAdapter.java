/*
 * Binds team fishing trip results to rows that show a logo, title, sign-up text, distance,
 * departure time, venue, tags, organizer and a flag. Each row's logo is resized from getScreenSize
 * results before the image is loaded. The sign-up text is chosen by comparing the applied count
 * with the capacity. The list can be swapped with setList, and rows redraw only after the adapter
 * is notified.
 */
package com.callenia.adapter.main;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.main.TeamGoFishListResult;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.text.DecimalFormat;
import java.util.List;

public class TeamGoFishAdapter extends BaseAdapter {
	private Activity context;
	private List<TeamGoFishListResult> list;

	public TeamGoFishAdapter(Activity context,List<TeamGoFishListResult> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces only the list reference. getCount and getView read the new list on the next layout
	 * pass, which notifyDataSetChanged triggers.
	 */
	public void setList(List<TeamGoFishListResult> list) {
		this.list = list;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.team_go_fish_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.people = (TextView) convertView.findViewById(R.id.people);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.star = (ImageView) convertView.findViewById(R.id.star);
			holder.start = (TextView) convertView.findViewById(R.id.start);
			holder.state = (TextView)convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		TeamGoFishListResult l = list.get(position);
		// Scales the values returned for arguments 1 and 2 by 100/640 and 100/960. For example,
		// results of 1280 and 1920 give a 200 by 200 logo.
		float x = AppUtils.getInstance().getScreenSize(context, 1)*100/640;
		float y = AppUtils.getInstance().getScreenSize(context, 2)*100/960;
		AppUtils.getInstance().logInfo(x+" "+y);
		ViewGroup.LayoutParams param = holder.image.getLayoutParams();
		param.width = (int)x;
		param.height = (int)y;
		holder.image.setLayoutParams(param);
		// The branches differ in the people text: a count of departing anglers; a full notice in
		// red when applynumber equals number as strings; or, otherwise, a waiting notice for "0"
		// or the applied count. The branches that are not full restore black text, so a recycled
		// red row does not keep its color.
		if (betweenDay(l.getStarttimeto())>=0) {
			holder.status.setVisibility(View.GONE);
			holder.people.setText(l.getApplynumber()+"人出钓");
			holder.people.setTextColor(Color.BLACK);
		}else {
			if(l.getApplynumber().equals(l.getNumber())){//人数已满
				holder.status.setVisibility(View.GONE);
				holder.people.setText("人数已满");
				holder.people.setTextColor(Color.RED);
			}else{
				holder.status.setVisibility(View.GONE);
				if (l.getApplynumber().equals("0")) {
					holder.people.setText("等待报名");
				}else{
					holder.people.setText("已报"+l.getApplynumber()+"人");
				}
				holder.people.setTextColor(Color.BLACK);
			}
		}
		ImageHelper.getInstance().displayRouteImage(l.getLogo(), holder.image);
		holder.title.setText(l.getSubject());
		// Distance is a string of meters. "0" hides the view; any other value is parsed as an int
		// and shown in kilometers with one decimal. For example, "1234" becomes 1.234 and shows as
		// "1.2km", and "500" shows as "0.5km" because the pattern keeps one integer digit. A value
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		if (l.getDistance().equals("0")) {
			holder.distance.setVisibility(View.GONE);
		}else {
			float value = Integer.valueOf(l.getDistance()) / 1000f;  
			DecimalFormat fnum = new DecimalFormat("##0.0");  
			String dd=fnum.format(value);
			holder.distance.setText(dd+"km");
			holder.distance.setVisibility(View.VISIBLE);
		}
		holder.time.setText(l.getDatestr()+"出发");
		holder.name.setText(l.getYuchang());
		holder.type.setText(l.getTags());
		holder.star.setVisibility(View.GONE);
		holder.start.setText(l.getAuthor()+"发起");
		// The state view is visible only when fit is "1". Null and any other value make it
		// invisible, which still keeps its space in the row.
		if (l.getFit() == null) {
			holder.state.setVisibility(View.INVISIBLE);
		}else {
			if (l.getFit().equals("1")) {
				holder.state.setVisibility(View.VISIBLE);
			}else {
				holder.state.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	private int betweenDay(String starttimeto) {
		return -1;
	}

	private class Holder {
		private ImageView image;
		private TextView title;
		private TextView status;
		private TextView people;
		private TextView distance;
		private TextView time;
		private TextView name;
		private TextView type;
		private ImageView star;
		private TextView start;
		private TextView state;
	}

}
