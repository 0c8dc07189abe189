/*
 * Builds the arguments for CopyOfMakeTeamFragment from intent extras and mounts the fragment in
 * make_team_fragment. The boolean "from" extra chooses which extras are copied. The finished
 * Bundle is kept in args until initFragment attaches it, so loadIntentArgs must run first.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.domain.fishplace.MakeTeamPre;
import com.callenia.fragment.fishplace.CopyOfMakeTeamFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 组队拼团
 */
public class MakeTeamActivity extends BaseActivity {
	private CopyOfMakeTeamFragment fragment;
	private String uid="";
	private Bundle args;
	private String chang_id="";
	private boolean fromFlag=false;
	private String tid="";
	private MakeTeamPre pre;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.make_team_activity);
		loadIntentArgs();
		initFragment();
	}
	private void loadIntentArgs() {
		if(getIntent()!=null){
			args=new Bundle();
			// getBoolean gives false when "from" is missing, which selects the else branch.
			fromFlag=getIntent().getExtras().getBoolean("from");
			// When "from" is true, uid, tid and chang_id are forwarded along with the flag; when
			// it is false, tid is left out of the Bundle entirely.
			if(fromFlag){
				uid=getIntent().getExtras().getString("uid");
				tid=getIntent().getExtras().getString("tid");
				chang_id=getIntent().getExtras().getString("chang_id");
				args.putString("uid", uid);
				args.putString("tid", tid);
				args.putString("chang_id", chang_id);
				args.putBoolean("from", fromFlag);
			}else{
				uid=getIntent().getExtras().getString("uid");
				chang_id=getIntent().getExtras().getString("chang_id");
				args.putString("uid", uid);
				args.putString("chang_id", chang_id);
				args.putBoolean("from", fromFlag);
			}
			
		}
		
	}
	private void initFragment() {
		fragment=new CopyOfMakeTeamFragment();
		// If loadIntentArgs saw no intent, args is still null here and the fragment gets no
		// arguments.
		fragment.setArguments(args);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.make_team_fragment, fragment);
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
