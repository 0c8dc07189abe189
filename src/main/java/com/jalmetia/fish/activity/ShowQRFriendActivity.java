/*
 * Shows a QR screen for one user: onCreate registers the activity with the application object,
 * inflates its layout, reads the uid extra and hands it to a new ShowQRFriendFragment placed in
 * the show_qr_friend_fragment container. On destroy it asks the application object to check
 * whether the app went to the background.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.ShowQRFriendFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class ShowQRFriendActivity extends BaseActivity {

	private ShowQRFriendFragment qrFriendFragment;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.show_qr_firend_activity);
		readUid();
		addQrFragment();
	}

	/**
	 * With no intent the field keeps its default null, and that null is then passed on as the
	 * fragment's uid.
	 */
	private void readUid() {
		if (getIntent() != null) {
			uid = getIntent().getExtras().getString("uid");
		}
	}

	private void addQrFragment() {
		qrFriendFragment = new ShowQRFriendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		qrFriendFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.show_qr_friend_fragment, qrFriendFragment);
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
