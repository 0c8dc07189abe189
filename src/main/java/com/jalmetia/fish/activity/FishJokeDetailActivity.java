/*
 * Shows the item identified by the "aid" intent extra on a three-part screen. The parts are a
 * TopFragment built from a TopPre, a FishCommentFragment tagged with type "joke" and the same aid,
 * and a FishJokeDetailFragment that also receives aid. Because readExtras runs before both init
 * methods, both lower fragments see the value read. The top fragment is placed first, then the
 * comment fragment and then the detail fragment.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.comment.FishCommentFragment;
import com.callenia.fragment.joke.FishJokeDetailFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishJokeDetailActivity extends BaseActivity {
	private FishJokeDetailFragment jokeDetailFragment;
	TopFragment topFragment;
	FishCommentFragment commentFragment;
	/**
	 * Empty by default. That value reaches the fragments only when getIntent returns null, since
	 * an intent lacking the key yields null.
	 */
	private String aid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.freedom_joke_detail_activity);
		readExtras();
		initTopFragment();
		initFragments();
	}

	private void readExtras() {
		if (getIntent() != null) {
			aid = getIntent().getExtras().getString("aid");
		}
	}

	private void initTopFragment() {
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// The TopPre goes into the bundle through putSerializable under the "pre" key, the same
		// key the other screens in this package use.
		TopPre pre = new TopPre(0, 0, "", 0);
		bundle.putSerializable("pre", pre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_joke_detail_top_fragment, topFragment);
	}

	private void initFragments() {
		commentFragment = new FishCommentFragment();
		Bundle comment_bundle = new Bundle();
		comment_bundle.putString("type", "joke");
		// The comment fragment gets the same aid as the detail fragment, so both parts of the
		// screen refer to one item.
		comment_bundle.putString("anotherid", aid);
		commentFragment.setArguments(comment_bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_joke_detail_comment_fragment, commentFragment);

		jokeDetailFragment = new FishJokeDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("aid", aid);
		jokeDetailFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_joke_detail_fragment, jokeDetailFragment);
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
