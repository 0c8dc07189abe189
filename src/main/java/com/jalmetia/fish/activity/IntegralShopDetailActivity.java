/*
 * Shows IntegralShopDetailFragment for one item and passes the itemid extra straight through. The
 * extra key is not a literal but a string resource read at run time. The same resource is used to
 * read the intent and to write the fragment's arguments, so the two stay matched as long as both
 * use it. Unlike most screens here, it does not register with JalmetiaApplication.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.callenia.fragment.integral.IntegralShopDetailFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class IntegralShopDetailActivity extends BaseActivity {

	private IntegralShopDetailFragment fragment;
	private String itemid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_shop_detail_activity);
		loadIntentArgs();
		initFragment();
	}

	private void loadIntentArgs() {
		if(getIntent()!=null){
			itemid=getIntent().getExtras().getString(getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord));
			
		}
		
	}

	private void initFragment() {
		fragment=new IntegralShopDetailFragment();
		Bundle f=new Bundle();
		f.putString(getResources().getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_wrong_coord), itemid);
		fragment.setArguments(f);
		FragmentSwitcher.getInstance()
		.replaceFragment(this, R.id.integral_shop_detail_fragment, fragment);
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
	
}
