/*
 * Opens a chat screen: the touid and username extras from the starting intent are copied into
 * fields and forwarded under the same keys to a new TalkFragment in the talk_fragment container.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.talk.TalkFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class TalkActivity extends BaseActivity {

	private TalkFragment talkFragment;
	private String touid;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.talk_activity);
		// Must run before addTalkFragment, which builds the fragment's bundle from the fields; if
		// the two calls were reversed, both values would be passed as null.
		readTalkArgs();
		addTalkFragment();
	}

	private void addTalkFragment() {
		talkFragment = new TalkFragment();
		Bundle bundle = new Bundle();
		bundle.putString("touid", touid);
		bundle.putString("username", username);
		talkFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.talk_fragment, talkFragment);
	}

	private void readTalkArgs() {
		touid = getIntent().getExtras().getString("touid");
		username = getIntent().getExtras().getString("username");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
