/*
 * Builds a screen from two fragments placed in separate containers: a TopFragment header added
 * first, then a MyStoreFragment body. No intent data is read, and on destroy the application
 * object is asked to check whether the app went to the background.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.my.MyStoreFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class StoreActivity extends BaseActivity {

	private MyStoreFragment myStoreFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.store_activity);
		initViews();
		addTopFragment();
		addStoreFragment();
	}
	private void addTopFragment() {
		TopFragment topFragment=new TopFragment();
		Bundle bundle=new Bundle();
		// The header is configured by a serializable TopPre stored under the key "pre"; its text
		// argument, 我的收藏 (my favourites), is the title passed to the header.
		TopPre topPre=new TopPre(0, 0, "我的收藏", 0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.my_store_top_fragment, topFragment);
	}
	private void initViews() {
		
	}
	private void addStoreFragment() {
		myStoreFragment=new MyStoreFragment();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.my_store_fragment, myStoreFragment);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

}
