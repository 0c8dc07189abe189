/*
 * Builds a two-fragment screen: a TopFragment configured by a TopPre in one container and
 * IntegralShopExchangeFragment in another. loadIntentArgs stores the item in the data field, and
 * initFragment later places that field in the fragment's arguments, so loadIntentArgs must run
 * first.
 */
package com.jalmetia.fish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.domain.all.TopPre;
import com.callenia.domain.integral.MallItemInfoData;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.integral.IntegralShopExchangeFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * Shows a top bar and the exchange fragment, passing the MallItemInfoData from the intent through
 * unchanged. Not registered with JalmetiaApplication.
 */
public class IntegralShopExchangeaActivity extends BaseActivity {

	private IntegralShopExchangeFragment fragment;
	private TopFragment topFragment;
	private MallItemInfoData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freedom_integral_shop_exchange_activity);
		loadIntentArgs();
		initTopFragment();
		initFragment();
	}
	
	private void loadIntentArgs() {
		if(getIntent()!=null){
			// Reads the serializable under key "message"; initFragment writes it back under the
			// same key for the fragment.
			data=(MallItemInfoData) getIntent().getExtras().getSerializable("message");
		}
		
	}
	
	private void initFragment() {
		fragment=new IntegralShopExchangeFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("message", data);
		fragment.setArguments(bundle);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.integral_shop_exchange_fragment, fragment);
	}
	
	private void initTopFragment() {
		topFragment = new TopFragment();
		// TopPre's four constructor values here are 0, 0, the title text and 1, while
		// MessageActivity and MyFriendActivity pass 0 as the last value instead.
		TopPre pre = new TopPre(0, 
				0, "积分兑换", 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pre", pre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance()
				.replaceFragment(this, R.id.integral_shop_exchange_top_fragment, topFragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
