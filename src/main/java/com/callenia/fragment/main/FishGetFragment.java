/*
 * Builds the catch screen from a title bar child fragment and a ViewPager of three report-list
 * fragments. A RadioGroup of tabs and an UnderlinePageIndicator are kept in step with the pager.
 * onActivityCreated looks up the views first, then adds the title bar, then builds the pages.
 * Selecting a page checks the matching radio button, and checking a radio button moves the
 * indicator, and with it the pager, to the matching page. Each side compares against the current
 * state first, so the two listeners do not call each other endlessly.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenia.adapter.main.FishGetPageAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.fragment.fishreport.FishReportAutoDyneListFragment;
import com.callenia.fragment.fishreport.FishReportDiaryListFragment;
import com.callenia.fragment.fishreport.FishReportGreatListFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @簡述 渔获界面
 *
 */
public class FishGetFragment extends BaseFragment {

	private TextView titleView;
	private RadioButton greatRadio,autodyneRadio,diaryRadio;
	private ViewPager pager;
	private UnderlinePageIndicator pageIndicator;
	private FishGetPageAdapter pageAdapter;
	private RadioGroup radioGroup;
	private FishReportGreatListFragment greatListFragment;
	private FishReportAutoDyneListFragment autodyneListFragment;
	private FishReportDiaryListFragment diaryListFragment;
	private List<Fragment> list;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initTopFragment();
		// initPages must come after initViews, because it uses pager, pageIndicator, radioGroup
		// and the three radio buttons.
		initPages();
	}


	private void initTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			// The title bar fragment gets its settings only through this serialized TopPre, stored
			// under the key "pre".
			topPre = new TopPre(-2, 0x00, "渔获", 0x00);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.fish_get_top_fragment,
					topFragment);
		}
	}


	private void initPages() {
		if (getActivity() != null) {
			greatListFragment = new FishReportGreatListFragment();
			autodyneListFragment = new FishReportAutoDyneListFragment();
			diaryListFragment = new FishReportDiaryListFragment();
			list = new ArrayList<Fragment>();
			// The list order sets the page indices: great is 0, autodyne is 1 and diary is 2. The
			// two switch statements below depend on this order.
			list.add(greatListFragment);
			list.add(autodyneListFragment);
			list.add(diaryListFragment);
			// The child fragment manager is used because the list fragments are nested inside this
			// fragment.
			pageAdapter = new FishGetPageAdapter(getChildFragmentManager(),
					list);
			pager.setAdapter(pageAdapter);
			// The adapter is set on the pager first, because the indicator reads it from the pager
			// when it is attached.
			pageIndicator.setViewPager(pager);
			pageIndicator.setFades(false);
			// The listener goes on the indicator, which listens to the pager itself and passes
			// page events on.
			pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					if (getActivity() != null) {
						// For example, swiping to page 1 checks autodyneRadio. That fires
						// onCheckedChanged with R.id.autodyne, which finds the pager already on 1
						// and does nothing more.
						switch (arg0) {
						case 0:
							greatRadio.setChecked(true);
							break;
						case 1:
							autodyneRadio.setChecked(true);
							break;
						case 2:
							diaryRadio.setChecked(true);
							break;
						default:
							break;
						}
					}
				}

			});

			// Checking a radio button moves the pager only when it is not already on that button's
			// page.
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (getActivity() != null) {
						switch (checkedId) {
						case R.id.great:
							// This guard ends the loop that starts from onPageSelected. Without
							// it, every swipe would set the page a second time through the
							// indicator.
							if(pager.getCurrentItem()!=0){
								pageIndicator.setCurrentItem(0);
							}
							break;
						case R.id.autodyne:
							if(pager.getCurrentItem()!=1){
								pageIndicator.setCurrentItem(1);
							}
							break;
						case R.id.diary:
							if(pager.getCurrentItem()!=2){
								pageIndicator.setCurrentItem(2);
							}
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	private void initViews() {
		pageIndicator = (UnderlinePageIndicator) getView().findViewById(
				R.id.indicator);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		radioGroup = (RadioGroup) getView().findViewById(R.id.group);
		titleView = (TextView) getView().findViewById(R.id.fish_report_title);
		greatRadio = (RadioButton) getView().findViewById(R.id.great);
		autodyneRadio = (RadioButton) getView().findViewById(R.id.autodyne);
		diaryRadio = (RadioButton) getView().findViewById(R.id.diary);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_get_fragment, container, false);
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
