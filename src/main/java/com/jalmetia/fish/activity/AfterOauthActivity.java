/*
 * Hosts an AfterOauthFragment, forwarding the "openid" and "source" intent extras to it as
 * arguments and placing it in the after_oauth_fragment container; it calls checkAppInBackground
 * after the base onDestroy.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.baidu.navisdk.R;
import com.callenia.fragment.login.AfterOauthFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;

public class AfterOauthActivity extends BaseActivity {
	private String openId;
     private AfterOauthFragment afterOauthFragment;
     private String source;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		// This fills openId and source, which initFragment reads, so it has to come first.
		readExtras();
		initFragment();
		
	}

	

	private void initFragment() {
		afterOauthFragment= new AfterOauthFragment();
		Bundle bundle=new Bundle();
		bundle.putString("openid", openId);
		bundle.putString("source", source);
		afterOauthFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this, com.jalmetia.fish.lovefish.R.id.after_oauth_fragment, afterOauthFragment);
	}



	/**
	 * Either key missing from the extras leaves its field null, and the fragment then receives a
	 * null argument.
	 */
	private void readExtras() {
		openId=getIntent().getExtras().getString("openid");
		source=getIntent().getExtras().getString("source");
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
