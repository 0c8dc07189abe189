/*
 * Forwards the tid extra to a new InviteFriendFragment in the invite_friend_fragment container and
 * logs the received value first. Here setContentView runs before addActivity registers the screen
 * with JalmetiaApplication. The only required order is loadIntentArgs before initFragment, since
 * initFragment copies the tid field into the fragment's Bundle.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.zdcd.InviteFriendFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class InviteFriendActivity extends BaseActivity{
	private InviteFriendFragment fragment;
	private String tid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_friend_activity);
		JalmetiaApplication.getInstance().addActivity(this);
		loadIntentArgs();
		initFragment();
	}
	
	private void loadIntentArgs() {
		if(getIntent()!=null){
			tid=getIntent().getExtras().getString("tid");
			// The value is concatenated into the log line, so a missing "tid" is logged as the
			// text null.
			AppUtils.getInstance().logInfo("receive tid================="+tid);
		}
		
	}
	
	private void initFragment() {
		fragment=new InviteFriendFragment();
		f=new Bundle();
		f.putString("tid", tid);
		fragment.setArguments(f);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.invite_friend_fragment, fragment);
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
