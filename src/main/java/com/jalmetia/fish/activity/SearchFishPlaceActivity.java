/*
 * Screen that hosts a SearchFishPlaceFragment in its layout. It registers with the application
 * object on create and asks that object to check the background state on destroy. Its other
 * lifecycle and key overrides only call through to the superclass.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.fishplace.SearchFishPlaceFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts SearchFishPlaceFragment: search history and keyword entry for fishing places. The fragment
 * broadcasts the chosen keyword (SEARCH_FISH_PLACE) and closes this screen. No extras.
 */
public class SearchFishPlaceActivity extends BaseActivity {

	private SearchFishPlaceFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.search_fish_place_activity);

		fragment = new SearchFishPlaceFragment();

		// Each onCreate places a fresh fragment, so a re-created screen replaces whatever fragment
		// the container held.
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.search_fish_place_fragment, fragment);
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
