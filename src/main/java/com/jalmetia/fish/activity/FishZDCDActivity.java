/*
 * Hosts a FishZDCDFragment for a fishing place and forwards four string extras (tid, uid, chang_id
 * and "to") as its arguments in the fish_zdcd_fragment container. When the intent is present,
 * readIntentExtras gives uid and "to" defaults so neither reaches the fragment as null, while tid
 * and chang_id pass through as read. The onKeyDown, onResume, onPause and onActivityResult
 * overrides only call the superclass.
 */
package com.jalmetia.fish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.zdcd.FishZDCDFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishZDCDActivity extends BaseActivity{

	private FishZDCDFragment zdcdFragment;
	private String  tid;
	private String uid;
	private String toId;
	private String chang_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.fish_place_zdcd_activity);
		
		readIntentExtras();
		addZdcdFragment();
	}
	private void readIntentExtras() {
		if (getIntent()!=null) {
			tid=getIntent().getExtras().getString("tid");
			uid=getIntent().getExtras().getString("uid");
			chang_id=getIntent().getExtras().getString("chang_id");
			// A missing "uid" becomes an empty string; for example, a launch with only tid and
			// chang_id sends uid "" and to "0".
			if (uid==null) {
				uid = "";
			}
			// The extra key is "to" while the field is toId; the fragment argument uses "to"
			// again.
			toId=getIntent().getExtras().getString("to");
			if (toId==null) {
				// A missing "to" defaults to the string "0".
				toId="0";
			}
		}
	}

	private void addZdcdFragment() {
		zdcdFragment=new FishZDCDFragment();
		Bundle b=new Bundle();
		b.putString("tid", tid);
		b.putString("uid", uid);
		b.putString("chang_id", chang_id);
		b.putString("to", toId);
		zdcdFragment.setArguments(b);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_zdcd_fragment, zdcdFragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		zdcdFragment=null;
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
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}
}
