/*
 * Opens a fish-place entry's detail. The "pid" and "pos" extras go into the arguments of a
 * ForFishPlaceAutoDyneDetailFragment placed in fish_report_autodyne_detail_fragment inside the
 * fish_report_autoayne_detail_activity layout. The extras are read before the fragment is built.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.ForFishPlaceAutoDyneDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class ForFishPlaceAutoDyneDetailActivity extends BaseActivity{
	
	private ForFishPlaceAutoDyneDetailFragment detailFragment;
	private String pid;
	/**
	 * Stays 0 unless the intent supplies "pos"; Bundle.getInt also returns 0 for a missing key.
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
		detailFragment=new ForFishPlaceAutoDyneDetailFragment();
		// bundle is the inherited field, replaced here by a new Bundle.
		bundle=new Bundle();
		bundle.putString("pid", pid);
		bundle.putInt("pos", pos);
		detailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_report_autodyne_detail_fragment, detailFragment);
		
	}
	private void readIntentExtras() {
		pid=getIntent().getExtras().getString("pid");
		pos=getIntent().getExtras().getInt("pos");
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		JalmetiaApplication.getInstance().checkAppInBackground();
	
	}
}
