/*
 * Hosts the news list as a child fragment inside R.id.fish_news_fragment and makes the title bar's
 * back button finish the host activity.
 */
package com.callenia.fragment.news;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 鱼情速报的main
 * 
 *
 */

public class FishNewsMainFragment extends BaseFragment {
	
	/** 点击监听 **/
	private BackClickListener backListener;

	/** 返回键 **/
	private Button backButton;

	private FishNewsFragment newsFragment;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// addNewsFragment runs both before and after the view setup; each call creates a new
		// FishNewsFragment and replaces whatever the container holds.
		super.onActivityCreated(savedInstanceState);		
		addNewsFragment();
		initViews();
		initListeners();
		addNewsFragment();
	}

	/**
	 * Skipped when detached; newsFragment keeps the newest child.
	 */
	private void addNewsFragment() {
		if(getActivity() != null){
			newsFragment = new FishNewsFragment();
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_news_fragment, newsFragment);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_news_main_fragment, container, false);
	}
	
	private void initListeners() {
		backListener = new BackClickListener();
		backButton.setOnClickListener(backListener);
	}

	/**
	 * Acts only on R.id.all_title_back; any other id does nothing.
	 */
	private class BackClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.all_title_back:
				if(getActivity() != null){
					getActivity().finish();
				}
				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * Must run before initListeners, which sets the listener on backButton.
	 */
	private void initViews() {
		backButton = (Button) getView().findViewById(R.id.all_title_back);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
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
