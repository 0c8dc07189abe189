/*
 * Hosts a FishJokeMainFragment without arguments in the fish_joke_main_fragment container of
 * fish_joke_activity. Creation registers the activity with the application singleton, and
 * destruction clears the fragment reference before calling checkAppInBackground.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.joke.FishJokeMainFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishJokeActivity extends BaseActivity {
	private FishJokeMainFragment jokeMainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_joke_activity);
		initFragment();
	}

	private void initFragment() {
		jokeMainFragment = new FishJokeMainFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_joke_main_fragment, jokeMainFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this activity's reference is dropped; nothing here reads the field afterwards.
		jokeMainFragment = null;
		JalmetiaApplication.getInstance().checkAppInBackground();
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
