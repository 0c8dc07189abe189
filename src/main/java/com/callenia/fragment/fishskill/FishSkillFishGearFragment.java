/*
 * Builds the bait tab of the fish-skill screen as a ViewPager with a TabPageIndicator. When the
 * activity is created, it finds the views, parses a FishSkillFishGear from a raw resource and
 * reads the tab titles. It then fills the page list with FishSkillAllFishGearFragment as page 0,
 * followed by one FishSkillFishGearListFragment for each of the ten bait groups, eleven pages in
 * all. The page adapter and page 0 both take the titles array, and the indicator is bound after
 * the pager has its adapter. loadFishSkillGear and loadTitles have to finish before initAdapter,
 * because the pages are built from their results.
 */
package com.callenia.fragment.fishskill;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenia.adapter.fishskill.FishSkillFishPageAdapter;
import com.callenia.domain.fishskill.FishSkillFishGear;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.BitmapHelper;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.TabPageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼技巧试试饵料
 */
public class FishSkillFishGearFragment extends BaseFragment {

	private ViewPager pager;
	private FishSkillFishPageAdapter pageAdapter;
	private List<Fragment> list;
	private FishSkillFishGear fishSkillGear;
	private String[] titles;
	private TabPageIndicator indicator;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadFishSkillGear();
		loadTitles();
		initAdapter();
	}
	
	private void initAdapter(){
		// loadTitles makes the same check, so past this line titles has been read and
		// titles.length is safe.
		if(getActivity()==null)
			return;
		list = new ArrayList<Fragment>(); 
		// Page 0 gets the whole FishSkillFishGear and the titles, so it can show all ten groups in
		// one list.
		FishSkillAllFishGearFragment fragment = new FishSkillAllFishGearFragment(fishSkillGear, titles);
		list.add(fragment);
		addListFragments();
		// Logs the page count next to the title count, for example "11 11" when each page has one
		// title.
		Log.i("LoveFish", list.size()+" "+titles.length);
		pageAdapter = new FishSkillFishPageAdapter(this, list, titles);
		pager.setAdapter(pageAdapter);
		// setViewPager is called only after pager.setAdapter, because the indicator builds its
		// tabs from the pager's adapter.
		indicator.setViewPager(pager);
		// Keeps one neighbouring page on each side alive while swiping.
		pager.setOffscreenPageLimit(1);
	}
	
	private void addListFragments(){
		// Pages 1 to 10 each get one group in getter order one through ten, the same order page 0
		// uses for its rows. fishSkillGear must be non-null here.
		FishSkillFishGearListFragment fragment1 = new FishSkillFishGearListFragment(fishSkillGear.getOne());
		list.add(fragment1);
		FishSkillFishGearListFragment fragment2 = new FishSkillFishGearListFragment(fishSkillGear.getTwo());
		list.add(fragment2);
		FishSkillFishGearListFragment fragment3 = new FishSkillFishGearListFragment(fishSkillGear.getThree());
		list.add(fragment3);
		FishSkillFishGearListFragment fragment4 = new FishSkillFishGearListFragment(fishSkillGear.getFour());
		list.add(fragment4);
		FishSkillFishGearListFragment fragment5 = new FishSkillFishGearListFragment(fishSkillGear.getFive());
		list.add(fragment5);
		FishSkillFishGearListFragment fragment6 = new FishSkillFishGearListFragment(fishSkillGear.getSix());
		list.add(fragment6);
		FishSkillFishGearListFragment fragment7 = new FishSkillFishGearListFragment(fishSkillGear.getSeven());
		list.add(fragment7);
		FishSkillFishGearListFragment fragment8 = new FishSkillFishGearListFragment(fishSkillGear.getEight());
		list.add(fragment8);
		FishSkillFishGearListFragment fragment9 = new FishSkillFishGearListFragment(fishSkillGear.getNine());
		list.add(fragment9);
		FishSkillFishGearListFragment fragment10 = new FishSkillFishGearListFragment(fishSkillGear.getTen());
		list.add(fragment10);
	}
	private void loadTitles(){
		if(getActivity()==null)
			return;
		// The titles come from the fish_skill_fish_gear_array resource, and the indicator shows
		// them as tab labels.
		titles = getActivity().getResources().getStringArray(R.array.fish_skill_fish_gear_array);
	}
	
	private void initViews(){
		indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
		pager = (ViewPager) getView().findViewById(R.id.pager);
	}
	
	private void loadFishSkillGear(){
		if(getActivity()!=null){
			// The raw resource is read as UTF-8 and parsed into fishSkillGear. On failure the
			// exception is only printed, and fishSkillGear stays null for initAdapter.
			InputStream is = getActivity().getResources().openRawResource(com.baidu.navisdk.R.dimen.nsdk_indicator_right_padding);
			try{
				String content = BitmapHelper.getInstance().readStream(is, "UTF-8");
				fishSkillGear = JsonParser.getInstance().fromJson(content, FishSkillFishGear.class);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_skill_fish_gear_fragment, container, false);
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
