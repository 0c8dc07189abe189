/*
 * Shows every fish group of a fish-skill tab in one list. The constructor stores an already parsed
 * FishSkillFish and the tab titles. Once the activity exists, onActivityCreated finds the
 * ListView, copies four Fish[] groups from the FishSkillFish into a list, and hands that list with
 * the titles to FishSKillAllFishAdapter. That order matters, because initAdapter needs both
 * listView and list set.
 */
package com.callenia.fragment.fishskill;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callenia.adapter.fishskill.FishSKillAllFishAdapter;
import com.callenia.domain.fishskill.Fish;
import com.callenia.domain.fishskill.FishSkillFish;
import com.callenia.util.BitmapHelper;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼技巧全部鱼种界面
 */
@SuppressLint("ValidFragment") 
public class FishSkillAllFishFragment extends Fragment {

	private ListView listView;
	private List<Fish[]> list;
	private FishSKillAllFishAdapter adapter;
	private FishSkillFish fishSkill;
	private String[] titles;
	
	/**
	 * fishSkill must be non-null before onActivityCreated, because fillList calls its getters
	 * without a check.
	 */
	public FishSkillAllFishFragment(FishSkillFish fishSkill,String[] titles){
		this.fishSkill = fishSkill;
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
		adapter = new FishSKillAllFishAdapter(getActivity(), list, titles);
		listView.setAdapter(adapter);
	}
	
	private void initViews(){
		listView = (ListView) getView().findViewById(R.id.fish_skill_all_fish_listview);
		listView.setFadingEdgeLength(0);
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		listView.setCacheColorHint(0);
		listView.setSelector(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_skill_all_fish_fragment, container, false);
	}

	private void fillList(){
		// The list is rebuilt on each call and holds the groups in the fixed order one, two,
		// three, four, so the adapter sees them at positions 0 to 3.
		list = new ArrayList<Fish[]>();
		list.add(fishSkill.getOne());
		list.add(fishSkill.getTwo());
		list.add(fishSkill.getThree());
		list.add(fishSkill.getFour());
	}
	private void loadFishSkill(){
		if(getActivity()!=null){
			// Reads a raw resource as UTF-8 text and parses it into a FishSkillFish that replaces
			// fishSkill. If reading or parsing throws, the exception is printed and the assignment
			// is skipped.
			InputStream is = getActivity().getResources().openRawResource(com.baidu.navisdk.R.dimen.activity_horizontal_margin);
			try{
				String content = BitmapHelper.getInstance().readStream(is, "UTF-8");
				fishSkill = JsonParser.getInstance().fromJson(content, FishSkillFish.class);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
