/*
 * Shows one row per FishSkillList entry, with an image loaded from its pic URL, its title and its
 * summary. Rows are inflated once and then reused through a FishHolder tag. setList swaps the
 * backing list in place; the list view shows the new entries only after it is told the data set
 * changed.
 */
package com.callenia.adapter.fishskill;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenia.domain.fishskill.FishSkillList;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

import java.util.List;

public class FishSKillListAdapter extends BaseAdapter {

	private Activity context;
	private List<FishSkillList> list;

	/**
	 * Replaces the backing list without notifying observers; passing null makes the next getCount
	 * throw NullPointerException.
	 */
	public void setList(List<FishSkillList> list) {
		this.list = list;
	}

	public FishSKillListAdapter(Activity context,List<FishSkillList> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the FishSkillList at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FishHolder holder;
		if (view == null) {
			holder = new FishHolder();
			// Inflated with a null parent, so the root layout params come from defaults rather
			// than the list.
			view = LayoutInflater.from(context).inflate(R.layout.fish_skill_list_adapter, null);
			holder.image = (ImageView) view.findViewById(R.id.fish_skill_list_item_image);
			holder.title = (TextView) view.findViewById(R.id.fish_skill_list_item_title);
			holder.content = (TextView) view.findViewById(R.id.fish_skill_list_item_content);
			view.setTag(holder);
		} else {
			holder = (FishHolder) view.getTag();
		}
		FishSkillList fishSkillList = list.get(position);
		// ImageHelper loads the picture into the reused ImageView; each bind targets the same
		// holder image.
		ImageHelper.getInstance().displayRouteImage(fishSkillList.getPic(), holder.image);
		holder.title.setText(fishSkillList.getTitle());
		holder.content.setText(fishSkillList.getSummary());
		return view;
	}

	private class FishHolder {
		private TextView  title,content;
		private ImageView image;
	}

}
