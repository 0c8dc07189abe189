/*
 * Shows a BindMobileFragment inside a plain FragmentActivity with its own back button. onCreate
 * sets fixed empty username and source arguments, wires the back button to finish, and places the
 * fragment in register_with_mobile_fragment. Nothing is read from the intent, so the fragment
 * always receives two empty strings.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.callenia.fragment.login.BindMobileFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class BindMobileActivity extends FragmentActivity {
	private BindMobileFragment mobileFragment;
	private Button backButton;
	private String source;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.bind_mobile_activity);
		initArgs();
		initViews();
		initFragment();
	}

	private void initArgs() {
		source = "";
		username = "";
	}

	private void initFragment() {
		mobileFragment = new BindMobileFragment();
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("source", source);
		mobileFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.register_with_mobile_fragment, mobileFragment);
	}

	private void initViews() {
		// The button is looked up in the activity's own layout, so setContentView must already
		// have run. A layout without all_title_back would make findViewById return null, and the
		// following setOnClickListener would then throw.
		backButton = (Button) findViewById(R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
