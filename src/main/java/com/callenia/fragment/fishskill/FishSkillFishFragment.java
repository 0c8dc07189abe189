/*
 * Builds the fish tab of the fish-skill screen as a ViewPager with a TabPageIndicator. It parses a
 * FishSkillFish from a raw resource, finds the views and loads the titles from string arrays. It
 * then fills a page list whose first page is FishSkillAllFishFragment with the whole data,
 * followed by one FishSkillFishListFragment for each of the four groups. loadFishSkill and
 * loadTitles must run before initAdapter, because the pages and the page adapter take fishSkill
 * and titles when they are constructed.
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
import com.callenia.domain.fishskill.FishSkillFish;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.BitmapHelper;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.TabPageIndicator;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼技巧试试界面
 */
public class FishSkillFishFragment extends BaseFragment {

	private TabPageIndicator indicator;
	private ViewPager pager;
	private FishSkillFishPageAdapter pageAdapter;
	private List<Fragment> list;
	private FishSkillAllFishFragment allFishFragment;
	private FishSkillFish fishSkill;
	private String[] titles;
	private String[] catIds;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadFishSkill();
		initViews();
		loadTitles();
		initAdapter();
	}
	
	private void initAdapter(){
		if(getActivity()==null)
			return;
		list = new ArrayList<Fragment>(); 
		// Page 0 gets the whole FishSkillFish and the titles, so it can list all four groups on
		// one page.
		allFishFragment = new FishSkillAllFishFragment(fishSkill, titles);
		list.add(allFishFragment);
		addListFragments();
		
		pageAdapter = new FishSkillFishPageAdapter(this, list, titles);
		pager.setAdapter(pageAdapter);
		indicator.setViewPager(pager);
		// Keeps one page on each side of the current page alive while the user swipes.
		pager.setOffscreenPageLimit(1);
	}
	/**
	 * 添加各标题下的Fragment
	 */
	private void addListFragments(){
		// Pages 1 to 4 each get one group in the order one, two, three, four, the same order page
		// 0 uses for its list rows.
		FishSkillFishListFragment fragment1 = new FishSkillFishListFragment(fishSkill.getOne());
		list.add(fragment1);
		FishSkillFishListFragment fragment2 = new FishSkillFishListFragment(fishSkill.getTwo());
		list.add(fragment2);
		FishSkillFishListFragment fragment3 = new FishSkillFishListFragment(fishSkill.getThree());
		list.add(fragment3);
		FishSkillFishListFragment fragment4 = new FishSkillFishListFragment(fishSkill.getFour());
		list.add(fragment4);
	}
	private void loadTitles(){
		if(getActivity()==null)
			return;
		// titles feed both the page adapter's tab labels and page 0's list adapter.
		titles = getActivity().getResources().getStringArray(R.array.fish_skill_fish_array);
		catIds = getActivity().getResources().getStringArray(R.array.fish_skill_fish_array_catid);
	}
	
	private void initViews(){
		indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
		pager = (ViewPager) getView().findViewById(R.id.pager);
	}
	
	private void loadFishSkill(){
		if(getActivity()!=null){
			// The raw resource is read as UTF-8 and parsed into fishSkill. On failure the
			// exception is only printed and fishSkill stays null, while initAdapter still calls
			// its getters.
			InputStream is = getActivity().getResources().openRawResource(com.baidu.navisdk.R.dimen.activity_horizontal_margin);
			try{
				String content = BitmapHelper.getInstance().readStream(is, "UTF-8");
				// The full JSON text is written to the log at error level on each load.
				Log.e("LoveFish", content);
				fishSkill = JsonParser.getInstance().fromJson(content, FishSkillFish.class);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_skill_fish_fragment, container, false);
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
