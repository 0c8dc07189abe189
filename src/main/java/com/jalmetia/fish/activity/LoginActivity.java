/*
 * Inflates login_activity and places a new LoginFragment in login_fragment.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.login.LoginFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts LoginFragment with no arguments and registers itself with JalmetiaApplication.
 */
public class LoginActivity extends BaseActivity {
	private LoginFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.login_activity);
		initFragment();
	}
	
	private void initFragment() {
		// The field keeps the instance handed to FragmentSwitcher so that onDestroy can clear it.
		fragment=new LoginFragment();
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.login_fragment, fragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground(); 
		// Drops this activity's reference to the fragment after the background check; nothing in
		// this class reads the field again.
		fragment=null;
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
