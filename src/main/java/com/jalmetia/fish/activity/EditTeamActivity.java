package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.my.EditTeamFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Hosts EditTeamFragment, the editor of one team-form field. The extras "type" (int, which field)
 * and "content" (its current value) are passed on as fragment arguments; the fragment answers
 * with the MAKE_TEAM broadcast.
 */
public class EditTeamActivity extends BaseActivity {

	private EditTeamFragment fragment;
	private int type;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.edit_team_activity);
		readExtras();
		fragment = new EditTeamFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("content", content);
		fragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.edit_team_fragment, fragment);
	}

	private void readExtras() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type");
			content = getIntent().getExtras().getString("content");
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
