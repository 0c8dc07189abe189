/*
 * Opens the detail view for one fish-report entry. The string "pid" and the int "pos" from the
 * intent are forwarded unchanged into a FishReportAutoDyneDetailFragment inside the
 * fish_report_autodyne_detail_fragment container. The extras are read before the fragment is
 * created, so its arguments carry them.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.FishReportAutoDyneDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishReportAutoDyneDetailActivity extends BaseActivity{
	
	private FishReportAutoDyneDetailFragment detailFragment;
	private String pid;
	/**
	 * Defaults to 0, and Bundle.getInt also returns 0 when "pos" is absent, so a missing position
	 * reaches the fragment as 0.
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
		detailFragment=new FishReportAutoDyneDetailFragment();
		bundle=new Bundle();
		bundle.putString("pid", pid);
		bundle.putInt("pos", pos);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_report_autodyne_detail_fragment, detailFragment);
		
	}
	private void readIntentExtras() {
		// Requires the launching intent to carry an extras bundle, because getExtras() is
		// dereferenced directly.
		pid=getIntent().getExtras().getString("pid");
		pos=getIntent().getExtras().getInt("pos");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		JalmetiaApplication.getInstance().checkAppInBackground();
	
	}
}
