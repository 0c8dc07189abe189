/*
 * Shows a web page under a top bar. The "url" intent extra is read and logged. A TopFragment is
 * placed in fish_web_top_fragment with a TopPre argument under "pre", and a WebViewFragment that
 * receives the URL under "url" is placed in fish_web_fragment. The top fragment goes through
 * FragmentSwitcher, while the web fragment goes through this class's own replaceFragment on the
 * support fragment manager.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.lovefish.webview.WebViewFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishWebActivity extends BaseActivity{

	private TopFragment topFragment;
	private WebViewFragment webFragment;
	
	/**
	 * readUrlFromIntent overwrites this in onCreate before any fragment reads it, so the initial
	 * value never reaches the web fragment.
	 */
	private String url="http://i.ifeng.com/news/sharenews.f?aid=88006972&from=timeline&isappinstalled=0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.fish_web_activity);
		
		readUrlFromIntent();
		addTopFragment();
		addWebFragment();
	}

	private void readUrlFromIntent() {
		// Bundle.getString returns null for a missing key, so without a "url" extra the web
		// fragment receives null.
		url=getIntent().getExtras().getString("url");
		Log.e("LoveFish","url="+url);
	}

	private void addTopFragment() {
		topFragment=new TopFragment();
		Bundle b=new Bundle();
		// TopPre is built from fixed values and sent in serialized form under "pre".
		TopPre pre=new TopPre(0, 0, "", 0);
		b.putSerializable("pre", pre);
		topFragment.setArguments(b);
		FragmentSwitcher.getInstance().replaceFragment(this, R.id.fish_web_top_fragment, topFragment);
	}

	private void addWebFragment() {
		webFragment=new WebViewFragment();
		Bundle b=new Bundle();
		b.putString("url", url);
		webFragment.setArguments(b);
		replaceFragment(R.id.fish_web_fragment, webFragment);
	}
	private void replaceFragment(int id,Fragment newFragment){
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		// replace removes any fragment already in the container and adds the new one; commit
		// schedules the transaction instead of running it at once.
		ft.replace(id, newFragment);
		ft.commit();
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
	protected void onDestroy() {
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	

}
