/*
 * Shows a fish report album. The "albumid" and "albumname" extras are forwarded as arguments to a
 * FishReportGreatDetailFragment in the fish_report_great_detail_fragment container. The extras are
 * read before the fragment is built, so both values are set when the arguments are written.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.FishReportGreatDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.lovefish.R;

public class FishReportGreatDetailActivity extends  BaseActivity{

	private String albumid;
	private String albumname;
	private FishReportGreatDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_great_detail_activity);
		readIntentExtras();
		addDetailFragment();
	}

	private void readIntentExtras() {
		// If getIntent() returns null, both fields stay null and are still written into the
		// arguments.
		if (getIntent()!=null) {
			albumid=getIntent().getExtras().getString("albumid");
			albumname= getIntent().getExtras().getString("albumname");
		}
	}

	private void addDetailFragment() {
		detailFragment=new FishReportGreatDetailFragment();
		bundle=new Bundle();
		bundle.putString("albumid", albumid);
		bundle.putString("albumname", albumname);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_report_great_detail_fragment, detailFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		detailFragment=null;
		// On destroy, the fragment reference is dropped and ImageHelper's noop() runs before the
		// application's background check.
		ImageHelper.getInstance().noop();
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
