/*
 * Shows one news item. It reads the "aid" string from the launching intent and passes it, under
 * the same key, to a FishNewsDetailFragment placed in the fish_news_detail_fragment container.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.news.FishNewsDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 新闻的详细展示
 */
public class FishNewsDetailActivity extends BaseActivity{
	
	private String aid;
	private FishNewsDetailFragment detailFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_news_detail_activity);
		// The extras must be read before the fragment is built, because addDetailFragment copies
		// aid into the fragment's arguments; in the other order the fragment would receive null.
		readIntentExtras();
		addDetailFragment();
	}

	private void addDetailFragment() {
		detailFragment=new FishNewsDetailFragment();
		Bundle b=new Bundle();
		b.putString("aid", aid);
		detailFragment.setArguments(b);
		FragmentSwitcher.getInstance().replaceFragment(FishNewsDetailActivity.this, R.id.fish_news_detail_fragment, detailFragment);
	}
	private void readIntentExtras() {
		// Bundle.getString returns null for a missing key, so without an "aid" extra the fragment
		// gets a null id.
		aid=getIntent().getExtras().getString("aid");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}
	
}
