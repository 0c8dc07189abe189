/*
 * Hosts a BesideFragment for the value passed as the "tid" extra. onCreate registers with the
 * application, inflates beside_friend_activity, reads and logs tid, then hands it to the fragment
 * as an argument in the beside_fragment container.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.BesideFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class BesideFriendActivity extends BaseActivity {
	/**
	 * Starts as an empty string, which is what the fragment receives only if getIntent returns
	 * null; an intent without the key overwrites it with null.
	 */
	private String tid = "";
	private BesideFragment besideFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.beside_friend_activity);
		readExtras();
		// This runs after readExtras so the bundle carries the value just read.
		initFragment();
	}

	private void readExtras() {
		if (getIntent() != null) {
			tid = getIntent().getExtras().getString("tid");
			AppUtils.getInstance().logInfo(
					"tid--------------------------" + tid);
		}
	}

	private void initFragment() {
		besideFragment = new BesideFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		besideFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.beside_fragment, besideFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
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
