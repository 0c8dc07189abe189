/*
 * Hosts NoticeFragment in user_notice_fragment and rebuilds it whenever a new intent reaches an
 * existing instance.
 */
package com.jalmetia.fish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.main.NoticeFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 短消息通知Activity
 */
public class NoticeActivity extends BaseActivity {
	private NoticeFragment fragment;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent fires only for an instance that is already running, so a fresh
		// NoticeFragment replaces the old one and its content is rebuilt; onCreate covers the
		// first launch.
		initFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.notice_activity);
		initFragment();
	}

	private void initFragment() {
		fragment = new NoticeFragment();
		FragmentSwitcher.getInstance().replaceFragment(
				this, R.id.user_notice_fragment, fragment);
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
