/*
 * Hosts a single AddInFragment. On creation the activity registers itself with the application
 * singleton, inflates its layout and reads the "tid" string from the launching intent. It then
 * passes that value to the fragment as an argument and places the fragment in the add_in_fragment
 * container. On destroy it calls the application's checkAppInBackground after the base teardown.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.navisdk.R;
import com.callenia.fragment.team.AddInFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;

public class AddInActivity extends BaseActivity {
	private AddInFragment addInFragment;
	private String tid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.nsdk_layout_rg_main_layout);
		// This must run before initFragment, which copies tid into the fragment's arguments; in
		// the reverse order the fragment would receive null.
		readExtras();
		initFragment();
	}

	private void initFragment() {
		addInFragment = new AddInFragment();
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		addInFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				com.jalmetia.fish.lovefish.R.id.add_in_fragment, addInFragment);
	}

	private void readExtras() {
		if (getIntent() != null) {
			tid = getIntent().getExtras().getString("tid");
		}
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
