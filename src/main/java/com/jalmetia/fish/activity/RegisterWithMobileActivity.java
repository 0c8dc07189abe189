/*
 * Hosts the mobile-number registration screen. onCreate reads the source and username extras from
 * the launching intent and hands them unchanged to a RegisterWithMobileFragment placed in the
 * activity's container.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.callenia.fragment.login.RegisterWithMobileFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class RegisterWithMobileActivity extends FragmentActivity {

	private String source;
	private RegisterWithMobileFragment fragment;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.register_with_mobile_activity);
		readIntentExtras();
		showRegisterFragment();

	}

	private void readIntentExtras() {
		// Both values are read with keys from AppConstants. The launching intent must carry an
		// extras bundle, though either value may be absent and then stays null.
		source = getIntent().getExtras().getString(AppConstants.source);
		username = getIntent().getExtras().getString(AppConstants.username);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fragment = null;
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	private void showRegisterFragment() {
		// The fragment gets the two values under the same keys they arrived with, so it reads them
		// back with AppConstants.username and AppConstants.source.
		RegisterWithMobileFragment registerFragment = new RegisterWithMobileFragment();
		Bundle bundle = new Bundle();
		
		bundle.putString(AppConstants.username, username);
		bundle.putString(AppConstants.source, source);
		
		registerFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.register_with_mobile_fragment, registerFragment);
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
