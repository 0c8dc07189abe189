/*
 * Shows ForUserFishGetAutoDyneFragment in this screen's container and forwards the pid and pos
 * extras it was started with. onCreate registers with JalmetiaApplication, reads the extras and
 * then builds the fragment. The read must come before the build because the fragment's Bundle is
 * filled from the pid and pos fields.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.fishreport.ForUserFishGetAutoDyneFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class ForUserFishReportAutoDyneDetailActivity extends BaseActivity {
	private ForUserFishGetAutoDyneFragment fragment;
	private String pid;
	private int pos = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_report_autoayne_detail_activity);
		loadIntentArgs();
		initFragment();
	}
	
	private void initFragment() {
		fragment = new ForUserFishGetAutoDyneFragment();
		f = new Bundle();
		f.putString("pid", pid);
		f.putInt("pos", pos);
		fragment.setArguments(f);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.fish_report_autodyne_detail_fragment, fragment);
	}
	
	private void loadIntentArgs() {
		pid = getIntent().getExtras().getString("pid");
		// Bundle.getInt yields 0 when "pos" is absent, which matches the field's default.
		pos = getIntent().getExtras().getInt("pos");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground(); 
	}
}
