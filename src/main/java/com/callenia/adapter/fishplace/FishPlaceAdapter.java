/*
 * Fills list rows with FishPlaceList entries: a sized picture, title, address, price, distance, a
 * new-team badge and a rating icon chosen from the fit value. getView reuses rows through a Holder
 * kept in the view tag, sets the picture size from screen measures, then writes each field from
 * the item. Several fields switch their view's visibility when the value is the string "0".
 */
package com.callenia.adapter.fishplace;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.fishplace.FishPlaceList;
import com.callenia.util.AppUtils;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.text.DecimalFormat;
import java.util.List;

public class FishPlaceAdapter extends BaseAdapter {
	private Activity context;
	private List<FishPlaceList> list;
	public FishPlaceAdapter(Activity context, List<FishPlaceList> list) {
		this.list = list;
		this.context = context;
	}
	
	/**
	 * Replaces the backing list without notifying; call notifyDataSetChanged afterwards so the
	 * rows refresh.
	 */
	public void setList(List<FishPlaceList> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fish_place_adapter, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.cout = (TextView) convertView.findViewById(R.id.cout);
			holder.pre_cout = (TextView) convertView.findViewById(R.id.pre_cout);
			holder.star = (ImageView) convertView.findViewById(R.id.star);
			holder.new_team = (ImageView) convertView.findViewById(R.id.new_team);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		FishPlaceList fishPlaceList = list.get(position);
		// The picture takes 241/640 of getScreenSize(context, 1) as its width and 135/960 of
		// getScreenSize(context, 2) as its height; for example, results of 1280 and 1920 give 482
		// and 270 pixels.
		float x = (241 * AppUtils.getInstance().getScreenSize(context, 1)) / 640;
		float y = (135 * AppUtils.getInstance().getScreenSize(context, 2)) / 960;
		AppUtils.getInstance().logInfo(x+" "+y);
		ViewGroup.LayoutParams params = holder.image.getLayoutParams();
		params.width = (int) x;
		params.height = (int) y;
		holder.image.setLayoutParams(params);
		
		// A new_team of "0" hides the badge while keeping its space (INVISIBLE); any other value
		// shows it.
		String new_team = fishPlaceList.getNew_team();
		if(new_team!=null){
			AppUtils.getInstance().logInfo("new_team=================" + new_team);
			if(new_team.equals("0")){
				holder.new_team.setVisibility(View.INVISIBLE);
			}else{
				holder.new_team.setVisibility(View.VISIBLE);
			}
		}
		
		ImageHelper.getInstance().displayGreenEllipseImage(fishPlaceList.getPic_path(), holder.image);
		holder.name.setText(fishPlaceList.getTitle());
		holder.address.setText(fishPlaceList.getAddress());
		// A price of "0" hides the pre_cout view and writes a fixed text label in place of a
		// number; any other price is shown as given.
		if(fishPlaceList.getPrice() != null){
			if(fishPlaceList.getPrice().equals("0")){
				holder.pre_cout.setVisibility(View.GONE);
				holder.cout.setText("免费");
			}else{
				holder.pre_cout.setVisibility(View.VISIBLE);
				holder.cout.setText(fishPlaceList.getPrice());
			}
		}
		
		// A distance of "0" removes the view from layout (GONE). Otherwise the integer string is
		// divided by 1000 and formatted with one decimal: "1500" gives "1.5km", and "800" gives
		// "0.8km" because the pattern keeps a leading zero.
		if(fishPlaceList.getDistance().equals("0")){
			holder.distance.setVisibility(View.GONE);
		}else{
			float a=Integer.valueOf(fishPlaceList.getDistance())/(float)1000;
			DecimalFormat fnum = new DecimalFormat("##0.0");
			String dd=fnum.format(a);
			holder.distance.setText(dd + "km");
			holder.distance.setVisibility(View.VISIBLE);
		}
		// Fit is parsed as an integer and mapped to one of six drawables from an external resource
		// class; values outside 0 to 5 reuse the drawable of case 1. A non-numeric fit makes
		// Integer.valueOf throw NumberFormatException.
		if(fishPlaceList.getFit() != null){
			int starid = Integer.valueOf(fishPlaceList.getFit());
			
			switch (starid) {
			case 0:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_unselected);
				break;
			case 1:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s);
				break;
			case 2:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_via_1_s);
				break;
			case 3:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_via_1);
				break;
			case 4:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate);
				break;
			case 5:
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_start_s);
				break;
			default:
				
				holder.star.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s);
				break;
			}
		}
		
		return convertView;
	}
	/**
	 * Caches the row's child views; it is attached as the row tag when the layout is inflated.
	 */
	private class Holder {
		private ImageView image;
		
		private TextView name;
		private TextView address;
		private TextView state;
		private TextView distance;
		private TextView cout;
		private TextView pre_cout;
		private ImageView star;
		private ImageView new_team;
	}
}
