/*
 * Shows the settings screen by placing a new SettingFragment in the layout's setting_fragment
 * container when the activity is created.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.setting.SettingFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {

	private SettingFragment settingFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.settings_activity);
		showSettingFragment();

	}

	private void showSettingFragment() {
		settingFragment = new SettingFragment();
		// A fresh fragment replaces whatever occupies the container on every onCreate, including
		// when the activity is recreated.
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.setting_fragment, settingFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
}
