/*
 * Screen that only hosts a QRShowFragment: on create it registers with the application object,
 * sets its layout and places the fragment. On destroy it asks the application object to check the
 * background state.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.QRShowFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts QRShowFragment, which shows the logged-in user's own QR code. No extras.
 */
public class QRShowActivity extends BaseActivity {

	private QRShowFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.qr_show_activity);

		fragment = new QRShowFragment();

		// A new fragment is placed on every onCreate, including a re-creation after a
		// configuration change.
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.qr_show_fragment, fragment);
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
