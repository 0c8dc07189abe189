/*
 * Hosts a ChangeIconFragment with no arguments in the change_icon_fragment container. It registers
 * with the application singleton on creation and calls checkAppInBackground after destruction.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.my.ChangeIconFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class ChangeIconActivity extends BaseActivity {
	private ChangeIconFragment changeIconFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.change_icon_activity);
		// No extras are read, so the fragment is built without an arguments bundle.
		initFragment();
	}

	private void initFragment() {
		changeIconFragment = new ChangeIconFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.change_icon_fragment, changeIconFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
