/*
 * Shows a list of titled sections of fishing gear, each section a FishGridView. Row i shows
 * titles[i] and the FishGear array list.get(i), so titles must be at least as long as list. Rows
 * are inflated once and reused through the AllHolder tag. Each bind gives the grid a fresh
 * FishSkillFishGearListAdapter over that row's array. Tapping a cell opens FishSkillDetailActivity
 * with the gear's aid and type "fishing".
 */
package com.callenia.adapter.fishskill;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callenia.domain.fishskill.FishGear;
import com.callenia.view.FishGridView;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishSKillAllFishGearAdapter extends BaseAdapter {

	private Activity context;
	private List<FishGear[]> list;
	/**
	 * Headings aligned by position with list; too few entries throw ArrayIndexOutOfBoundsException
	 * in getView.
	 */
	private String titles[];

	public FishSKillAllFishGearAdapter(Activity context,List<FishGear[]> list,String titles[]) {
		this.context = context;
		this.list = list;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns a section's whole FishGear array.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AllHolder holder;
		if (view == null) {
			holder = new AllHolder();
			// Null parent on inflate, so the layout's root params are not resolved against the
			// list.
			view = LayoutInflater.from(context).inflate(R.layout.fish_skill_all_fish_gear_adapter, null);
			holder.title = (TextView) view.findViewById(R.id.fish_skill_all_fish_gear_adapter_title);
			holder.gridView = (FishGridView) view.findViewById(R.id.fish_skill_all_fish_gear_adapter_gridview);
			view.setTag(holder);
		} else {
			holder = (AllHolder) view.getTag();
		}
		holder.title.setText(titles[position]);
		final FishGear array[] = list.get(position);
		// Rebuilt per bind because a reused row may have shown another section.
		FishSkillFishGearListAdapter fishSkillAllFishGridViewAdapter = new FishSkillFishGearListAdapter(context,array);
		holder.gridView.setAdapter(fishSkillAllFishGridViewAdapter);
		holder.gridView.setCacheColorHint(0);
		holder.gridView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
		// Replaced on every bind; it captures this row's array, so itemPosition 0 in section 2
		// sends list.get(2)[0].getAid() as a string.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridParent, View itemView, int itemPosition, long itemId) {
				Intent intent = new Intent(context,FishSkillDetailActivity.class);
				intent.putExtra("aid", array[itemPosition].getAid()+"");
				intent.putExtra("type", "fishing");
				context.startActivity(intent);
			}
			
		});
		return view;
	}

	/**
	 * Holds views found on first inflate so reused rows skip findViewById.
	 */
	private class AllHolder {
		private TextView  title;
		private FishGridView gridView;
	}

}
