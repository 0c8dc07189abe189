/*
 * Hosts StateFragment: onCreate inflates the layout and places a new StateFragment in the
 * state_fragment container, and no intent data is read or passed on.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.my.StateFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class StateActivity extends BaseActivity {
	private StateFragment stateFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each screen registers with JalmetiaApplication on create and triggers its background check
		// on destroy.
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.state_activity);
		addStateFragment();
	}

	private void addStateFragment() {
		// No arguments bundle is set, so nothing from the intent reaches the fragment.
		stateFragment = new StateFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.state_fragment, stateFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
