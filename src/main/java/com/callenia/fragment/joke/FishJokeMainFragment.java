/*
 * Hosts two child tabs, the joke list and FishFunnyFragment, below a title bar whose back button
 * finishes the activity. A radio group switches between the tabs. The joke child is placed as soon
 * as the activity is created, but the funny child is created only the first time its radio button
 * is checked. The jokeAdded and funnyAdded flags record which children exist, so switching shows
 * or hides only fragments that have been placed.
 */
package com.callenia.fragment.joke;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class FishJokeMainFragment extends BaseFragment{
	private RadioGroup radioGroup;
	private String type;
	private BackClickListener clickListener;
	private TextView titleView;
	private Button backButton;
	private RadioCheckListener radioListener;
	private FishJokeFragment jokeFragment;
	/**
	 * Each flag is set once its child has been placed and is never cleared.
	 */
	private boolean jokeAdded=false;
	private boolean funnyAdded=false;
	private FishFunnyFragment funnyFragment;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setupClickListener();
		setupRadioListener();
		// Placed after the listeners are set up, so the joke tab is shown by default.
		addJokeFragment();
	}
	
	private void setupRadioListener(){
		radioListener=new RadioCheckListener();
		radioGroup.setOnCheckedChangeListener(radioListener);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_joke_main_fragment,container,false);
	}
	
	private class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.all_title_back:
				if (getActivity()!=null) {
					getActivity().finish();
				}
				break;
			}
		}
	}
	
	private void addJokeFragment(){
		if (getActivity()==null) {
			return;
		}
		jokeFragment=new FishJokeFragment();
		// Each child has its own container, so the two can be shown and hidden independently
		// rather than replacing each other.
		FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_joke_fragment, jokeFragment);
		jokeAdded=true;
	}
	
	private void setupClickListener(){
		clickListener=new BackClickListener();
		backButton.setOnClickListener(clickListener);
	}
	
	private void initViews(){
		// Without an activity the views stay null, and the listener setup that follows needs them.
		if (getActivity()==null) {
			return;
		}
		backButton=(Button) getView().findViewById(R.id.all_title_back);
		titleView=(TextView) getView().findViewById(R.id.fish_report_title);
		radioGroup=(RadioGroup) getView().findViewById(R.id.fish_joke_main_fragment_radio_group);
		titleView.setText(getActivity().getResources().getString(R.string.fish_joke));
	}
	
	private class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
			switchFragment(checkId);
		}
	}
	
	/**
	 * Takes the checked radio button id, creates the chosen child if it is missing, shows it and
	 * hides the other. For example, on the first tap of the funny button, funnyFragment is created
	 * and funnyAdded becomes true, then the joke child is hidden and the funny child is shown.
	 * Later taps reuse the existing instances.
	 */
	private void switchFragment(int fragment){
		switch(fragment){
		case R.id.fish_joke_radio_button:
			// jokeFragment normally already exists from addJokeFragment, and this only runs if
			// that call returned early.
			if (jokeFragment==null&&getActivity()!=null) {
				jokeFragment=new FishJokeFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_joke_fragment, jokeFragment);
				jokeAdded=true;
			}
			if (getActivity()!=null) {
				if (jokeAdded) {
					FragmentSwitcher.getInstance().showChildFragment(this, jokeFragment);
				}
				if (funnyAdded) {
					FragmentSwitcher.getInstance().hideChildFragment(this, funnyFragment);
				}
			}
			break;
		case R.id.fish_funny_radio_button:
			if (funnyFragment==null&&getActivity()!=null) {
				funnyFragment=new FishFunnyFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_funny_fragment, funnyFragment);
				funnyAdded=true;
			}
			if (getActivity()!=null) {
				if (jokeAdded) {
					FragmentSwitcher.getInstance().hideChildFragment(this, jokeFragment);
				}
				if (funnyAdded) {
					FragmentSwitcher.getInstance().showChildFragment(this, funnyFragment);
				}
			}
			break;
		}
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
