/*
 * Shows every bait group of the fish-skill bait tab in one list. It is given an already parsed
 * FishSkillFishGear and the tab titles. When the activity is created, it finds its ListView,
 * collects ten FishGear[] groups into a list, and passes list and titles to
 * FishSKillAllFishGearAdapter. That order is required because the adapter needs the filled list
 * and a found listView.
 */
package com.callenia.fragment.fishskill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenia.adapter.fishskill.FishSKillAllFishGearAdapter;
import com.callenia.domain.fishskill.FishGear;
import com.callenia.domain.fishskill.FishSkillFishGear;
import com.callenia.fragment.base.BaseFragment;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼技巧全部鱼饵
 */
@SuppressLint("ValidFragment") 
public class FishSkillAllFishGearFragment extends BaseFragment {

	private ListView listView;
	private List<FishGear[]> list;
	private FishSKillAllFishGearAdapter adapter;
	private FishSkillFishGear fishSkillGear;
	private String[] titles;
	
	/**
	 * fishSkillGear must be non-null by onActivityCreated, since fillList calls its ten getters
	 * directly.
	 */
	public FishSkillAllFishGearFragment(FishSkillFishGear fishSkillGear,String[] titles){
		this.fishSkillGear = fishSkillGear;
		this.titles = titles;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		fillList();
		initAdapter();
	}
	
	private void initAdapter(){
		// Without an attached activity, no adapter can be built and the list stays empty.
		if(getActivity()==null) return;
		adapter = new FishSKillAllFishGearAdapter(getActivity(), list, titles);
		listView.setAdapter(adapter);
	}
	
	private void initViews(){
		listView = (ListView) getView().findViewById(R.id.fish_skill_all_fish_gear_listview);
		listView.setFadingEdgeLength(0);
		// A cache color hint of 0 is transparent, so the background shows through while the list
		// scrolls.
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_skill_all_fish_gear_fragment, container, false);
	}

	private void fillList(){
		// Positions 0 to 9 of the list hold the groups in getter order, one through ten. A fresh
		// list is made on each call.
		list = new ArrayList<FishGear[]>();
		list.add(fishSkillGear.getOne());
		list.add(fishSkillGear.getTwo());
		list.add(fishSkillGear.getThree());
		list.add(fishSkillGear.getFour());
		list.add(fishSkillGear.getFive());
		list.add(fishSkillGear.getSix());
		list.add(fishSkillGear.getSeven());
		list.add(fishSkillGear.getEight());
		list.add(fishSkillGear.getNine());
		list.add(fishSkillGear.getTen());
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
