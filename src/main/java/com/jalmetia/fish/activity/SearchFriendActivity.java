/*
 * Screen that reads an optional "tid" extra and hands it to a new SearchFriendFragment as an
 * argument under the same key. It registers with the application object on create and asks that
 * object to check the background state on destroy.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.SearchFriendFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts SearchFriendFragment (find users, invite friends). The "tid" extra ("" outside a team) is
 * passed on as a fragment argument.
 */
public class SearchFriendActivity extends BaseActivity {

	private SearchFriendFragment fragment;
	/**
	 * Stays null when the intent has no extras or no "tid", and that null is what the fragment
	 * then receives.
	 */
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_friend_activity);
		// The extras must be read before the arguments Bundle is filled, or the fragment would
		// always get a null tid.
		readExtras();
		fragment = new SearchFriendFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		fragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.search_friend_fragment, fragment);
	}

	private void readExtras() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			tid = getIntent().getExtras().getString("tid");
		}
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
