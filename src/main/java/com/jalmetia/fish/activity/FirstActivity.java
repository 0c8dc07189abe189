/*
 * Hosts a FirstFragment without arguments in the first_fragment container of first_activity,
 * registering with the application singleton on creation.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.start.FirstFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FirstActivity extends BaseActivity {
	private FirstFragment firstFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.first_activity);
		initFragment();
	}

	private void initFragment() {
		firstFragment = new FirstFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.first_fragment, firstFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fragment reference is cleared after super.onDestroy and before checkAppInBackground,
		// in the same order CityActivity uses.
		firstFragment = null;
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	@Override
	public void onResume() {
		// The resume and pause overrides only delegate to the base class.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
