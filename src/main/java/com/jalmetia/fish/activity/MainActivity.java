/*
 * Entry screen that, on create, logs the public DCIM directory, registers with JalmetiaApplication
 * and stores a screen-size value in AppConstants.imageSize. It then initializes the Baidu map SDK,
 * inflates main_activity, starts UserService, mounts NewMainFragment and registers four Umeng
 * share handlers. Pressing back sends the whole task to the background instead of finishing, so
 * this activity normally stays alive.
 */
package com.jalmetia.fish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.baidu.mapapi.SDKInitializer;
import com.callenia.fragment.main.NewMainFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.JalmetiaApplication;
import com.callenia.service.UserService;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 主Activity,装载NewMainFragment
 */
public class MainActivity extends BaseActivity {
	private NewMainFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.getInstance().logError("========="+Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		JalmetiaApplication.getInstance().addActivity(this);
		AppConstants.imageSize=AppUtils.getInstance().getScreenSize(this, 3);
		// Runs with the application context and before setContentView, because that SDK must be
		// initialized before any of its views are inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.main_activity);
		startUserService();
		initPlaceholder();
		initFragment();
		initSocialShare();
	}
	
	
	private void initSocialShare() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		String appIdWx="YOUR_WX_APP_ID";
		
		// The QQ and QZone handlers share one app id and key, and both WeChat handlers share one
		// id; only the second WeChat handler is switched to circle mode with setToCircle(true).
		UMQQSsoHandler umqqSsoHandler = new UMQQSsoHandler(MainActivity.this,appId,appKey);
	    umqqSsoHandler.addToSocialSDK();
	    
	    UMWXHandler wxHandler = new UMWXHandler(MainActivity.this,appIdWx);
	    wxHandler.addToSocialSDK();
		
		QZoneSsoHandler qqSsoHandler = 
				new QZoneSsoHandler(MainActivity.this, appId, appKey);
        qqSsoHandler.addToSocialSDK();
		
		UMWXHandler wxCircleHandler = new UMWXHandler(MainActivity.this,appIdWx);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	private void startUserService(){
		Intent intent=new Intent(this,UserService.class);
		// startService is called on every onCreate; a service that is already running receives
		// another onStartCommand rather than a second instance.
		startService(intent);
	}
	private void initFragment() {
		fragment=new NewMainFragment();
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.main_fragment, fragment);
	}
	
	private void initPlaceholder() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			MainActivity.this.moveTaskToBack(false);
			flag=true;
		}else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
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
