/*
 * Puts a TopFragment titled "好友" into my_friend_top_fragment and a MyFriendFragment into
 * friend_fragment inside friend_activity. The top bar is created first, then the list fragment,
 * and neither takes arguments from the intent. Registration with JalmetiaApplication happens
 * before the layout is set, and checkAppInBackground runs after super.onDestroy.
 */
package com.jalmetia.fish.activity;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.my.MyFriendFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class MyFriendActivity extends BaseActivity {
	private MyFriendFragment fragment;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.friend_activity);
		initTopBar();
		initFragment();
		initViews();
	}

	private void initTopBar() {
		TopFragment topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		TopPre topPre = new TopPre(0,
				0, "好友",
				0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance()
				.replaceFragment(this,
						R.id.my_friend_top_fragment, topFragment);
	}

	private void initViews() {

	}

	private void initFragment() {
		fragment = new MyFriendFragment();
		// friend_fragment is the same container id FriendActivity uses, but here it is resolved
		// inside the friend_activity layout rather than friend_request_activity.
		FragmentSwitcher.getInstance()
				.replaceFragment(this, R.id.friend_fragment, fragment);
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
