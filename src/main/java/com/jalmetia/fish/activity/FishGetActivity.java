/*
 * Builds a screen from a TopFragment, configured with a TopPre that carries fixed text, and a
 * MyFishGetFragment without arguments. Each is placed in its own container of fish_get_activity,
 * and the top fragment is placed first.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.my.MyFishGetFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishGetActivity extends BaseActivity {
	private TopFragment topFragment;
	private MyFishGetFragment fishGetFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_get_activity);
		initTopFragment();
		initFishGetFragment();
		initViews();
	}

	private void initTopFragment() {
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// TopPre carries fixed values here, with the text set to 我的渔获 instead of the empty string
		// the comment and detail screens pass.
		TopPre topPre = new TopPre(0, 0, "我的渔获", 0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);

		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.my_fish_get_top_fragment, topFragment);
	}

	private void initViews() {

	}

	private void initFishGetFragment() {
		// Unlike the top fragment, this one gets no arguments bundle.
		fishGetFragment = new MyFishGetFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.my_fish_get_fragment, fishGetFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

}
