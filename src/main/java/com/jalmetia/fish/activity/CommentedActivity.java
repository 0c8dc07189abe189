/*
 * Hosts a CommentedFragment, built without arguments, in the commented_fragment container of
 * comment_activity. The activity registers with the application singleton on creation and calls
 * checkAppInBackground after destruction.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.my.CommentedFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class CommentedActivity extends BaseActivity {
	private CommentedFragment commentedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.comment_activity);
		initFragment();
	}

	private void initFragment() {
		commentedFragment = new CommentedFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.commented_fragment, commentedFragment);
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs first, so the application check happens after the activity's own
		// teardown.
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();

	}


}
