/*
 * Launch screen: onCreate sets up ImageHelper and loads the stored configuration before choosing
 * the first fragment, then initialises HttpRequester. A private preference flag decides between
 * showing StartFragment at once and showing FirstFragment first, which later swaps itself for
 * StartFragment through a callback. requestConfig and the handler form a request and response
 * pair: the request sends device and user data, and the handler parses the reply into GetConfig
 * and stores it.
 */
package com.jalmetia.fish.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.callenia.adapter.all.FragmentCallBack;
import com.callenia.domain.start.GetConfig;
import com.callenia.fragment.start.FirstFragment;
import com.callenia.fragment.start.StartFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.ConfigStore;
import com.callenia.util.DeviceInfoHelper;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.jalmetia.fish.lovefish.R;

import java.util.HashMap;

public class StartActivity extends BaseActivity {
	private StartFragment startFragment;
	private FirstFragment firstFragment;
	private FragmentCallBack callBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.start_activity);
		initLogger();
		ConfigStore.getInstance().loadConfig(this);
		showStartPage();
		HttpRequester.getInstance().init();
	}

	/**
	 * 初始化ImageHelper
	 */
	private void initLogger() {
		ImageHelper.init(getApplicationContext());
	}

	/**
	 * The ISFIRST flag in the FIRST preferences defaults to false, so where it was never written
	 * FirstFragment is shown; true goes straight to StartFragment.
	 */
	private void showStartPage() {
		SharedPreferences preferences = this.getSharedPreferences("FIRST",
				Activity.MODE_PRIVATE);

		boolean isFirst = preferences.getBoolean("ISFIRST", false);
		if (isFirst) {
			startFragment = new StartFragment();
			FragmentSwitcher.getInstance().replaceFragment(this,
					R.id.start_fragment, startFragment);
		} else {
			// When FirstFragment calls back(), the same start_fragment container is replaced with
			// a new StartFragment, reaching the same end state as the true branch.
			callBack = new FragmentCallBack() {
				@Override
				public void back() {
					startFragment = new StartFragment();
					FragmentSwitcher.getInstance().replaceFragment(
							StartActivity.this, R.id.start_fragment,
							startFragment);
				}
			};
			firstFragment = new FirstFragment();
			firstFragment.setCallBack(callBack);
			FragmentSwitcher.getInstance().replaceFragment(this,
					R.id.start_fragment, firstFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startFragment = null;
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

	/**
	 * Sends os, the device id and the saved uid as parameters; the reply comes back on the handler
	 * below, not as a return value.
	 */
	private void requestConfig() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("os", "android");
		map.put("device",
				DeviceInfoHelper.getInstance().getActivityDeviceId(this));
		map.put("uid", UserPrefs.getInstance().getSavedUid(this));
		HttpRequester.getInstance()
				.request(this, "http://www.appserver.example/apiconfig.php", map, handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 1 is handled; its obj is taken as the JSON body, and a null parse
			// result leaves the stored config unchanged.
			switch (msg.what) {
			case 1:
				if (this != null) {
					String res = (String) msg.obj;
					GetConfig config = JsonParser.getInstance().fromJson(res,
							GetConfig.class);
					if (config != null) {
						ConfigStore.getInstance()
								.saveConfig(StartActivity.this, config);
					}
				}
				break;
			}
		}
	};
}
