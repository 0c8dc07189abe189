/*
 * Hosts a FishNewsMainFragment with no arguments in the fish_news_main_fragment container of
 * fish_news_activity. It registers with the application singleton in onCreate and calls
 * checkAppInBackground after super.onDestroy.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.news.FishNewsMainFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishNewsActivity extends BaseActivity {
	private FishNewsMainFragment newsMainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_news_activity);
		initFragment();
	}

	private void initFragment() {
		newsMainFragment = new FishNewsMainFragment();
		// No extras are read, so the fragment is created without an arguments bundle.
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_news_main_fragment, newsMainFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
