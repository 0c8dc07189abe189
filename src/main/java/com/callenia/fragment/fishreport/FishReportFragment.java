/*
 * Hosts three list tabs, each in its own container, and switches between them from a radio group.
 * The great list is created at start; the other two are created on their tab's first selection.
 * After that a tab change only shows the chosen child and hides the others, so each keeps its
 * loaded rows. The shown flags record which children exist, so only created fragments are shown or
 * hidden.
 */
package com.callenia.fragment.fishreport;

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

public class FishReportFragment extends BaseFragment{

	private RadioGroup radioGroup;
	private TextView titleView;
	private Button backButton;
	private Button publishButton;
	private BackClickListener clickListener;
	private FishReportGreatListFragment greatFragment;
	private FishReportAutoDyneListFragment autoDyneFragment;
	private FishReportDiaryListFragment diaryFragment;
	private RadioCheckListener radioListener;
	/**
	 * Each flag is set once its child has been added and never cleared; they guard the show and
	 * hide calls against children that were never created.
	 */
	private boolean greatShown = false;
	private boolean autoDyneShown = false;
	private boolean diaryShown = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_report_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		setClickListeners();
		setRadioListener();
		showGreatFragment();
	}
	private void setRadioListener(){
		radioListener = new RadioCheckListener();
		radioGroup.setOnCheckedChangeListener(radioListener);
	}
	/**
	 * Adds the great list without any radio event, so it is visible on first display;
	 * switchFragment later reuses this instance instead of creating another.
	 */
	private void showGreatFragment(){
		if(getActivity()!=null){
			greatFragment = new FishReportGreatListFragment();
			greatShown = true;
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_report_great_fragment, greatFragment);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setClickListeners(){
		clickListener = new BackClickListener();
		backButton.setOnClickListener(clickListener);
		publishButton.setOnClickListener(clickListener);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	private void initViews(){
		radioGroup = (RadioGroup) getView().findViewById(R.id.fish_report_radio_group);
		titleView = (TextView) getView().findViewById(R.id.fish_report_title);
		backButton = (Button) getView().findViewById(R.id.all_title_back);
		publishButton = (Button) getView().findViewById(R.id.fish_report_publish);
	}
	
	/**
	 * Creates the selected tab's fragment on first use, then shows it and hides the others that
	 * exist; e.g. the first tap on the autodyne tab adds that fragment, hides the great list and
	 * skips the diary list, whose flag is still false.
	 */
	private void switchFragment(int checkId){
		switch (checkId) {
		case R.id.fish_report_great_button:
			// greatFragment normally exists already from showGreatFragment, so this branch runs
			// only if no activity was attached at that point.
			if(greatFragment == null && getActivity()!=null){
				greatFragment = new FishReportGreatListFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_report_great_fragment, greatFragment);
				greatShown = true;
			}
		    if(getActivity()!=null){
		    	if(greatShown){
		    		FragmentSwitcher.getInstance().showChildFragment(this, greatFragment);
		    	}
		    	if(autoDyneShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, autoDyneFragment);
		    	}
		    	if(diaryShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, diaryFragment);
		    	}
		    	
		    	
		    }

			break;
		case R.id.fish_report_autodyne_button:
			if(autoDyneFragment == null && getActivity() != null){
				autoDyneFragment = new FishReportAutoDyneListFragment();
				// Each tab has its own container id, so this replace targets only the autodyne
				// container.
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_report_autodyne_fragment, autoDyneFragment);
				autoDyneShown = true;
			}
			if(getActivity()!=null){
				if(greatShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, greatFragment);
		    	}
		    	if(autoDyneShown){
		    		FragmentSwitcher.getInstance().showChildFragment(this, autoDyneFragment);
		    	}
		    	if(diaryShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, diaryFragment);
		    	}
			}
			break;
			
		case R.id.fish_report_diary_button:
			if(diaryFragment == null && getActivity() != null){
				diaryFragment = new FishReportDiaryListFragment();
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_report_diary_fragment, diaryFragment);
				diaryShown = true;
			}
			if(getActivity()!=null){
				if(greatShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, greatFragment);
		    	}
		    	if(autoDyneShown){
		    		FragmentSwitcher.getInstance().hideChildFragment(this, autoDyneFragment);
		    	}
		    	if(diaryShown){
		    		FragmentSwitcher.getInstance().showChildFragment(this, diaryFragment);
		    	}
			}
			break;
		}
	}
	
	/**
	 * Forwards every radio check change to switchFragment with the checked button's id.
	 */
	private class RadioCheckListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switchFragment(checkedId);
		}
		
	}
	
	/**
	 * Only the back button id is handled; it closes the host activity.
	 */
	private class BackClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;

			default:
				break;
			}
		}
		
	}
}
