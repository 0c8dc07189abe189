/*
 * Shows a user's profile from two fragments that each get the same uid from the starting intent,
 * one in user_information_fragment and one in user_fishget_fragment, plus a title back button that
 * closes the activity. onCreate reads the uid first, then finds the button, binds its listener and
 * only then adds the fragments.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenia.fragment.my.UserFishGetFragment;
import com.callenia.fragment.my.UserInformationFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class UserInformationActivity extends BaseActivity {

	private UserInformationFragment informationFragment;
	private Button backButton;
	private BackClickListener backListener;
	private String uid;
	private UserFishGetFragment fishGetFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.user_information_activity);
		readUid();
		initViews();
		// Depends on initViews having run first, because backButton is null until findViewById
		// assigns it.
		bindBackButton();
		addFragments();
	}

	private void readUid() {
		uid = getIntent().getExtras().getString("uid");
	}

	private void addFragments() {
		informationFragment = new UserInformationFragment();
		// Each fragment gets its own Bundle holding the same uid.
		Bundle bundleTwo = new Bundle();
		bundleTwo.putString("uid", uid);
		informationFragment.setArguments(bundleTwo);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.user_information_fragment, informationFragment);

		fishGetFragment = new UserFishGetFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		fishGetFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.user_fishget_fragment, fishGetFragment);
	}

	private void bindBackButton() {
		backListener = new BackClickListener();
		backButton.setOnClickListener(backListener);
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.all_title_back);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	/**
	 * Finishes the activity only for a view whose id is all_title_back; it is attached to that
	 * button alone, so any other id falls through unhandled.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				finish();
				break;
			}
		}
	}

}
