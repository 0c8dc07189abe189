/*
 * Screen that places two fragments into its layout: a TopFragment header set up from a serialized
 * TopPre, and the IntegralExchangeRule body. It registers itself with the application object on
 * create and asks that object to check the background state on destroy. The key, resume and pause
 * overrides only call through to the superclass.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.integral.IntegralExchangeRule;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Shows a TopFragment header above IntegralExchangeRule, the points-exchange rules, opened from
 * the rules link of the title bar. No extras.
 */
public class IntegralExchangeRuleActivity extends BaseActivity {

	private TopFragment topFragment;
	private IntegralExchangeRule ruleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.integral_exchange_rule_activity);
		// The header is placed first and the body second, each in its own container.
		initTopFragment();
		ruleFragment = new IntegralExchangeRule();
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.integral_exchange_rule_fragment, ruleFragment);
	}

	private void initTopFragment() {
		topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// back on the left, title, nothing on the right
		TopPre pre = new TopPre(0, 0, "兑换规则", -1);
		// The header's settings travel as one Serializable under the key "pre", so TopPre must
		// stay serializable.
		bundle.putSerializable("pre", pre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.integral_exchange_rule_top_fragment, topFragment);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, once for every destroyed instance of this screen.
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
