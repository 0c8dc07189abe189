/*
 * Hosts the fishing-skill main screen. Once the layout is set, it places a FishSkillMainFragment,
 * with no arguments, into the fish_skill_fragment_main container; no intent extras are read.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishskill.FishSkillMainFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 垂钓技巧Activity
 */
public class FishSkillActivity extends BaseActivity{

	private FishSkillMainFragment mainFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_skill_activity);
		addMainFragment();
	}

	private void addMainFragment() {
		mainFragment=new FishSkillMainFragment();
		// setContentView has already run in onCreate, so the container id passed here exists in
		// the current layout.
		FragmentSwitcher.getInstance().replaceFragment(FishSkillActivity.this, R.id.fish_skill_fragment_main, mainFragment);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the fragment reference after destruction.
		mainFragment=null;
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
