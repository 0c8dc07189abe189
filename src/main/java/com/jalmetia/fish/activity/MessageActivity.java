/*
 * Stacks two fragments in message_activity: a TopFragment titled "消息" in my_messag_top_fragment,
 * then a MyMessageFragment in message_fragment. No intent extras are read, so every launch shows
 * the same setup. The screen registers with JalmetiaApplication on create and runs
 * checkAppInBackground after destruction.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.my.MyMessageFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 消息Acvitity
 */
public class MessageActivity extends BaseActivity {
	private MyMessageFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.message_activity);
		initTopBar();
		initFragment();
		initViews();
	}

	private void initTopBar() {
		TopFragment topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// This TopPre passes 0 for its first, second and last values, the same pattern
		// MyFriendActivity uses.
		TopPre topPre = new TopPre(0, 0,
				"消息", 0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.my_messag_top_fragment, topFragment);
	}

	private void initViews() {

	}

	private void initFragment() {
		fragment=new MyMessageFragment();
		FragmentSwitcher.getInstance()
				.replaceFragment(this, R.id.message_fragment, fragment);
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
