/*
 * Fills the friend_fragment container of friend_request_activity with a fresh FriendFragmnet.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.my.FriendFragmnet;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts FriendFragmnet with no arguments. It registers with JalmetiaApplication on create and calls
 * checkAppInBackground on destroy.
 */
public class FriendActivity extends BaseActivity {
	private FriendFragmnet fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.friend_request_activity);
		initFragment();
	}
	
	private void initFragment() {
		// A new fragment instance is created on every onCreate, including re-creation after a
		// configuration change, and replaces whatever the container holds.
		fragment = new FriendFragmnet();
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.friend_fragment, fragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and pairs with the addActivity call made in onCreate.
		JalmetiaApplication.getInstance().checkAppInBackground(); 
	}

}
