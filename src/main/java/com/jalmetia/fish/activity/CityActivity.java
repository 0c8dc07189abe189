/*
 * Hosts a CityFragment without arguments in the city_fragment container. The activity registers
 * with the application singleton on creation, and on destroy it clears the fragment reference
 * before calling checkAppInBackground.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.city.CityFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class CityActivity extends BaseActivity {
	private CityFragment cityFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.city_activity);
		initFragment();
	}

	private void initFragment() {
		cityFragment = new CityFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.city_fragment, cityFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity's reference to the fragment once the activity is being destroyed.
		cityFragment = null;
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
