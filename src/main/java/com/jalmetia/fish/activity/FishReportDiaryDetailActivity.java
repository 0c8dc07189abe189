/*
 * Shows one diary entry of a fish report. The "blogid" string extra is copied into the arguments
 * of a FishReportDiaryDetailFragment placed in the fish_report_diary_detail_fragment container. If
 * getIntent() returns null, the id stays null and the fragment is still added with a null
 * "blogid".
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.FishReportDiaryDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishReportDiaryDetailActivity extends BaseActivity{
	
	private String blogid;
	private FishReportDiaryDetailFragment detailFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_diary_detail_activity);
		readIntentExtras();
		addDetailFragment();
	}

	private void readIntentExtras() {
		if (getIntent()!=null) {
			blogid=getIntent().getExtras().getString("blogid");
		}
	}

	private void addDetailFragment() {
		detailFragment=new FishReportDiaryDetailFragment();
		// Reuses the bundle field inherited from BaseActivity instead of a local, so after this
		// call that field holds the fragment's argument bundle.
		bundle=new Bundle();
		bundle.putString("blogid", blogid);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_report_diary_detail_fragment, detailFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the fragment reference after super.onDestroy() has run.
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
