/*
 * Opens a recommended report entry. "pid" and "pos" from the intent become arguments of a
 * ForFishReportAutoDyneDetailFragment in fish_report_autodyne_detail_fragment. The layout is set
 * first so that the container exists, then the extras are read, then the fragment is added.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.ForFishReportAutoDyneDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class ForRecommendFishReportAutoDyneDetailActivity extends  BaseActivity{
	
	private ForFishReportAutoDyneDetailFragment detailFragment;
	private String pid;
	/**
	 * Stays 0 when "pos" is absent, because getInt defaults to 0.
	 */
	private int pos=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_autoayne_detail_activity);
		readIntentExtras();
		addDetailFragment();
	}
	private void addDetailFragment() {
		detailFragment=new ForFishReportAutoDyneDetailFragment();
		bundle=new Bundle();
		bundle.putString("pid", pid);
		bundle.putInt("pos", pos);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_report_autodyne_detail_fragment, detailFragment);
		
	}
	private void readIntentExtras() {
		// getExtras() is dereferenced directly, so the intent must carry an extras bundle.
		pid=getIntent().getExtras().getString("pid");
		pos=getIntent().getExtras().getInt("pos");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		JalmetiaApplication.getInstance().checkAppInBackground();
		
	}
}
