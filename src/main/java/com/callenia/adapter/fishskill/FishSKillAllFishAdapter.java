/*
 * Shows a list of titled sections, each holding a FishGridView of Fish. Row i shows titles[i] and
 * the array list.get(i), so titles needs at least as many entries as list. getView inflates a row
 * only when no recycled view is passed in, and keeps the title and grid in an AllHolder tag. Each
 * bind then gives the grid a new FishSkillAllFishGridViewAdapter for that row's array. Tapping a
 * cell opens FishSkillDetailActivity for that fish with type "fish".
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

import com.callenia.domain.fishskill.Fish;
import com.callenia.view.FishGridView;
import com.jalmetia.fish.activity.FishSkillDetailActivity;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishSKillAllFishAdapter extends BaseAdapter {

	private Activity context;
	private List<Fish[]> list;
	/**
	 * Section headings, read by the same position as list; a shorter array makes getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String titles[];

	public FishSKillAllFishAdapter(Activity context,List<Fish[]> list,String titles[]) {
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
		// Returns the whole Fish array of a section, not a single Fish.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final AllHolder holder;
		if (view == null) {
			holder = new AllHolder();
			// Inflated with a null parent, so the root layout params from the XML are not resolved
			// against the list.
			view = LayoutInflater.from(context).inflate(R.layout.fish_skill_all_fish_adapter, null);
			holder.title = (TextView) view.findViewById(R.id.fish_skill_all_fish_adapter_title);
			holder.gridView = (FishGridView) view.findViewById(R.id.fish_skill_all_fish_adapter_gridview);
			view.setTag(holder);
		} else {
			holder = (AllHolder) view.getTag();
		}
		holder.title.setText(titles[position]);
		final Fish array[] = list.get(position);
		
		// A new inner adapter on every bind, because a recycled row may last have shown another
		// section's array.
		FishSkillAllFishGridViewAdapter fishSkillAllFishGridViewAdapter = new FishSkillAllFishGridViewAdapter(context,array);
		holder.gridView.setAdapter(fishSkillAllFishGridViewAdapter);
		holder.gridView.setCacheColorHint(0);
		holder.gridView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
        holder.gridView.setFadingEdgeLength(0);
		// The listener is replaced on every bind and captures this row's array, so tapping the
		// third cell of section 1 sends the aid of list.get(1)[2].
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> gridParent, View itemView, int itemPosition, long itemId) {
				Intent intent = new Intent(context,FishSkillDetailActivity.class);
				intent.putExtra("aid", array[itemPosition].getAid()+"");
				intent.putExtra("type", "fish");
				context.startActivity(intent);
			}
			
		});
		return view;
	}

	/**
	 * Holds the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class AllHolder {
		private TextView  title;
		private FishGridView gridView;
	}

}
