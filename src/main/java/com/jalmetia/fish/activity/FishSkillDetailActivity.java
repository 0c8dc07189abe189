/*
 * Shows one fishing-skill article. The "aid" string extra is passed to a FishSkillDetailFragment
 * in the fish_skill_detail_fragment container, but only when that value is non-empty.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishskill.FishSkillDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishSkillDetailActivity extends BaseActivity{

	private FishSkillDetailFragment detailFragment;
	/**
	 * Starts empty. getStringExtra returns null when "aid" is absent, so after reading it can be
	 * null, empty or an id.
	 */
	private String aid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.fish_skill_detail_activity);
		
		readIntentExtras();
		addDetailFragment();
	}
	private void readIntentExtras() {
		if (getIntent()!=null) {
			aid=getIntent().getStringExtra("aid");
		}
	}

	private void addDetailFragment() {
		// Covers both null and empty: in either case no fragment is created, the container stays
		// empty and detailFragment stays null.
		if (aid!=null&&!aid.equals("")) {
			detailFragment=new FishSkillDetailFragment();
			bundle=new Bundle();
			bundle.putString("aid", aid);
			detailFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_skill_detail_fragment, detailFragment);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		detailFragment=null;
		JalmetiaApplication.getInstance().checkAppInBackground();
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
