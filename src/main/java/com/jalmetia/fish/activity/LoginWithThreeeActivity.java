/*
 * Copies two extras, keyed by AppConstants.source and AppConstants.username, from the starting
 * intent into a new LoginWithThreeFagment's arguments under the same keys. onCreate registers the
 * screen, inflates the layout and reads the extras into fields. Only after that does it build the
 * fragment from those fields.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.login.LoginWithThreeFagment;
import com.callenia.global.AppConstants;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class LoginWithThreeeActivity extends BaseActivity {
	private LoginWithThreeFagment fragment;
	/**
	 * The empty-string defaults survive only when there is no intent; Bundle.getString overwrites
	 * them with null for absent keys.
	 */
	private String source="";
	private String username="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.login_with_three_activity);
		loadIntentArgs();
		initFragment();
	}
	private void loadIntentArgs() {
		if(getIntent()!=null){
			source=getIntent().getExtras().getString(AppConstants.source);
			username=getIntent().getExtras().getString(AppConstants.username);
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared before the application's background check runs.
		fragment=null;
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
	private void initFragment() {
		fragment=new LoginWithThreeFagment();
		Bundle bundle=new Bundle();
		bundle.putString(AppConstants.source, source);
		bundle.putString(AppConstants.username, username);
		fragment.setArguments(bundle);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.login_with_three_fragment, fragment);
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
