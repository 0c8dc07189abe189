/*
 * Reads the tid extra into a field, then copies it into the arguments of a new
 * InviteMyFriendFragment placed in invite_my_friend_fragment. loadIntentArgs must come before
 * initFragment, or the fragment receives a null tid. The screen registers with JalmetiaApplication
 * on create and calls checkAppInBackground after super.onDestroy.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.zdcd.InviteMyFriendFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class InviteMyFriendActivity extends BaseActivity {
	private InviteMyFriendFragment fragment;
	private String tid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_my_friend_activity);
		JalmetiaApplication.getInstance().addActivity(this);
		loadIntentArgs();
		initFragment();
	}
	private void loadIntentArgs() {
		if(getIntent()!=null){
			// Bundle.getString returns null when the key is absent, and that null is forwarded
			// unchanged.
			tid=getIntent().getExtras().getString("tid");
		}
	}
	
	private void initFragment() {
		fragment=new InviteMyFriendFragment();
		f=new Bundle();
		f.putString("tid", tid);
		fragment.setArguments(f);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.invite_my_friend_fragment, fragment);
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
