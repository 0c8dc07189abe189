/*
 * Shows friend-search results: the response text passed as the "res" extra is forwarded in a
 * Bundle to a SearchFriendResaultFragment placed in the activity's layout.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.SearchFriendResaultFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class SearchFriendResaultActivity extends BaseActivity {

	private SearchFriendResaultFragment resultFragment;
	private String result;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_friend_resault_activity);
		readIntentExtras();
		showResultFragment();
	}

	private void readIntentExtras() {
		// Only the intent's presence is checked, so its extras bundle must also exist. A missing
		// "res" leaves result null, and it is passed to the fragment as is.
		if (getIntent() != null) {
			result = getIntent().getExtras().getString("res");
		}
	}

	private void showResultFragment() {
		resultFragment = new SearchFriendResaultFragment();
		Bundle bundle = new Bundle();
		bundle.putString("res", result);
		resultFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.search_friend_resault_fragment, resultFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		JalmetiaApplication.getInstance().checkAppInBackground();

	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent keyevent) {

		return super.onKeyDown(KeyCode, keyevent);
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
