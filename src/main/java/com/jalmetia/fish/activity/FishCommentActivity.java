/*
 * Builds a two-part screen: a TopFragment configured by a TopPre object in the top container, and
 * an AllFishCommentFragment that receives the "type" and "anotherid" intent extras as arguments.
 * onCreate reads the extras first, then places the top fragment, then the comment fragment.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.comment.AllFishCommentFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishCommentActivity extends BaseActivity {
	private TopFragment topFragment;
	private AllFishCommentFragment commentFragment;
	private String type;
	private String anotherid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_comment_activity);
		readExtras();
		initTopFragment();
		initCommentFragment();
	}

	private void initTopFragment() {
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// TopPre goes into the bundle through putSerializable under the "pre" key, so its type has
		// to implement Serializable.
		TopPre pre = new TopPre(0, 0, "", 0);
		bundle.putSerializable("pre", pre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_comment_top_fragment, topFragment);
	}

	private void initCommentFragment() {
		commentFragment = new AllFishCommentFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("anotherid", anotherid);
		commentFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.fish_comment_fragment, commentFragment);
	}

	/**
	 * A launch without either key gives the comment fragment a null value for that key.
	 */
	private void readExtras() {
		type = getIntent().getExtras().getString("type");
		anotherid = getIntent().getExtras().getString("anotherid");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}


}
