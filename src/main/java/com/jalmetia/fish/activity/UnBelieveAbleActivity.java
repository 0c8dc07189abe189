/*
 * Shows UnbelievableFragment for one int id: onCreate reads the "unbelievable" extra, then passes
 * it under the same key to a new fragment in the unbelievable_fragment container. On destroy it
 * triggers the application's background check, while the key, resume and pause overrides only
 * delegate to the base class.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.UnbelievableFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class UnBelieveAbleActivity extends BaseActivity {

	private UnbelievableFragment unbelievableFragment;
	private int unbelievableId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.unbelievable_avtivity);
		readUnbelievableId();
		addUnbelievableFragment();
	}

	private void readUnbelievableId() {
		if (getIntent() != null) {
			// Bundle.getInt returns 0 when the key is missing, and with no intent the field keeps
			// its default 0, so the fragment receives 0 in both cases.
			unbelievableId = getIntent().getExtras().getInt("unbelievable");
		}
	}

	private void addUnbelievableFragment() {
		unbelievableFragment = new UnbelievableFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("unbelievable", unbelievableId);
		unbelievableFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.unbelievable_fragment, unbelievableFragment);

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
