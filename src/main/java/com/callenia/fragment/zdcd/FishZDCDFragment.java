/*
 * A screen that shows four child pages (detail, talk, result and friend) in a ViewPager under a
 * top bar, with a RadioGroup that follows the pager and moves it. onActivityCreated runs the setup
 * in a fixed order: it reads the arguments, registers a receiver that refreshes chang_id, looks up
 * the views, places the top bar, then builds the children and the adapter. Selecting a page checks
 * the matching radio button, and checking a button moves the pager unless it is already on that
 * page. Image-picker results come back through onActivityResult and are handed to the talk page.
 */
package com.callenia.fragment.zdcd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callenia.adapter.main.FishGetPageAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.ImagePathResolver;
import com.jalmetia.fish.lovefish.R;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FishZDCDFragment extends BaseFragment
{
	private RadioGroup radioGroup;
	private RadioButton detailRadio;
	private RadioButton talkRadio;
	private RadioButton resultRadio;
	private RadioButton friendRadio;

	private String tid;
	private String uid;
	private String positionArg;
	/**
	 * Starts empty, and the receiver can overwrite it later.
	 */
	private String chang_id = "";
	
	private BroadcastReceiver receiver;
	
	private FishZDCDDetailFragment detailFragment;
	private FishZDCDTalkFragment talkFragment;
	private FishZDCDResultFragment resultFragment;
	private FishZDCDFriendFragment friendFragment;
	
	private boolean detailAdded = false;
	private boolean talkAdded = false;
	private boolean resultAdded = false;
	private boolean friendAdded = false;
    private UnderlinePageIndicator pageIndicator;
    private ViewPager pager;
    private FishGetPageAdapter pagerAdapter;
    private List<Fragment> list;
    /**
     * Starting page index; it stays 0 (detail) when there are no arguments.
     */
    private int pos = 0;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Arguments must be read before the children are built, because their bundles copy tid,
		// uid and chang_id. initViews must run before setupChildFragments, which uses pager,
		// pageIndicator and the radio buttons.
		readArguments();
		registerChangeReceiver();
		initViews();
		setupTopFragment();
		setupChildFragments();
	}
	
	private void setupTopFragment()
	{
		if (getActivity() != null)
		{
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			// The top bar gets its title and settings through this serializable object, stored
			// under the key "pre".
			topPre = new TopPre(0, 0, "队伍详情", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.team_detail_top_fragment, topFragment);
		}
	}
	
	private void readArguments()
	{
		if (getArguments() != null)
		{
			tid = getArguments().getString("tid");
			uid = getArguments().getString("uid");
			chang_id = getArguments().getString("chang_id");
			positionArg = getArguments().getString("to");
			// "to" is parsed as the starting page index, so a missing or non-numeric value throws
			// NumberFormatException here.
			pos = Integer.valueOf(positionArg);
		}
	}
	
	private void reserved()
	{
		
	}

	private void initViews()
	{
		// getView() is only non-null after onCreateView has returned, which is why this runs from
		// onActivityCreated.
		pageIndicator = (UnderlinePageIndicator) getView().findViewById(R.id.indicator);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		radioGroup = (RadioGroup) getView().findViewById(R.id.fish_zdcd_fragment_radio_group);
		detailRadio = (RadioButton) getView().findViewById(R.id.detail);
		talkRadio = (RadioButton) getView().findViewById(R.id.talk);
		resultRadio = (RadioButton) getView().findViewById(R.id.resault);
		friendRadio = (RadioButton) getView().findViewById(R.id.friend);
	}

	private void setupChildFragments()
	{
		// Nothing is built when the fragment is no longer attached, so the pager keeps no adapter.
		if(getActivity()==null) return;
		detailFragment = new FishZDCDDetailFragment(); //详情
		Bundle bundle = new Bundle();
		bundle.putString("tid", tid);
		detailFragment.setArguments(bundle);
		detailAdded = true;
		
		talkFragment = new FishZDCDTalkFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("tid", tid);
		talkFragment.setArguments(bundle2);
		
		resultFragment = new FishZDCDResultFragment();
		Bundle bundle3 = new Bundle();
		// The result page copies chang_id as it is right now. A later broadcast changes only the
		// field, not this bundle.
		bundle3.putString("chang_id", chang_id);
		resultFragment.setArguments(bundle3);
		
		friendFragment = new FishZDCDFriendFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putString("tid", tid);
		bundle4.putString("uid", uid);
		friendFragment.setArguments(bundle4);
		
		// The order in this list sets the page indexes (0 detail, 1 talk, 2 result, 3 friend).
		// Both switches below and the radio ids depend on this order.
		list = new ArrayList<Fragment>();
		list.add(detailFragment);
		list.add(talkFragment);
		list.add(resultFragment);
		list.add(friendFragment);
		
		pagerAdapter = new FishGetPageAdapter(getChildFragmentManager(),list);
		pager.setAdapter(pagerAdapter);
		pageIndicator.setViewPager(pager);
		pageIndicator.setFades(false);
		// Values of pos other than 0 to 3 match no case below, so no radio button starts checked.
		pageIndicator.setCurrentItem(pos);
		
		switch (pos)
		{
		case 0:
			detailRadio.setChecked(true);
			pageIndicator.setCurrentItem(0);
			break;
		case 1:
			talkRadio.setChecked(true);
			pageIndicator.setCurrentItem(1);
			break;
		case 2:
			resultRadio.setChecked(true);
			pageIndicator.setCurrentItem(2);
			break;
		case 3:
			friendRadio.setChecked(true);
			pageIndicator.setCurrentItem(3);
			break;
		}
		
		pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page changes that arrive after detaching are ignored, so the radio buttons are
				// not touched.
				if(getActivity()==null) return;
				switch (arg0)
				{
				case 0:
					detailRadio.setChecked(true);
					break;
				case 1:
					talkRadio.setChecked(true);
					break;
				case 2:
					resultRadio.setChecked(true);
					break;
				case 3:
					friendRadio.setChecked(true);
					break;
				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Example: swiping to page 2 checks resultRadio, which calls this listener with
		// R.id.resault. The pager is already on 2, so setCurrentItem is skipped.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int resid) {
				switch (resid)
				{
				case R.id.detail:
					if(pager.getCurrentItem()!=0)
					pageIndicator.setCurrentItem(0);
					break;
				case R.id.talk:
					if(pager.getCurrentItem()!=1)
					pageIndicator.setCurrentItem(1);
					break;
				case R.id.resault:
					if(pager.getCurrentItem()!=2)
					pageIndicator.setCurrentItem(2);
					break;
				case R.id.friend:
					if(pager.getCurrentItem()!=3)
					pageIndicator.setCurrentItem(3);
					break;
				default:
					break;
				}
				
			}
		});
		
	}
	
	/**
	 * Switches children by showing and hiding them in their own containers instead of paging. The
	 * checked tab's child is created and added through FragmentSwitcher if its field is null. It
	 * is then shown, and every other child whose added flag is set is hidden.
	 */
	private class FragmentTabListener implements RadioGroup.OnCheckedChangeListener
	{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			if(getActivity()==null) return;
			switch (checkedId)
			{
			case R.id.detail:

				if (!(detailFragment != null))
				{
					detailFragment = new FishZDCDDetailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tid", tid);
					detailFragment.setArguments(bundle);
					FragmentSwitcher.getInstance().replaceChildFragment(FishZDCDFragment.this, R.id.fish_zdcd_detail_fragment_change, detailFragment);
					detailAdded = true;
				}
				if (detailAdded)
				{
					FragmentSwitcher.getInstance().showChildFragment(FishZDCDFragment.this, detailFragment);
				}
				if (talkAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, talkFragment);
				}
				if (resultAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, resultFragment);
				}
				if (friendAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, friendFragment);
				}
				break;
			case R.id.talk:
				if (!(talkFragment != null))
				{
					talkFragment = new FishZDCDTalkFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tid", tid);
					talkFragment.setArguments(bundle);
					FragmentSwitcher.getInstance().replaceChildFragment(FishZDCDFragment.this, R.id.fish_zdcd_talk_fragment_change, talkFragment);
					talkAdded = true;
				}
				if (detailAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, detailFragment);
				}
				if (talkAdded)
				{
					FragmentSwitcher.getInstance().showChildFragment(FishZDCDFragment.this, talkFragment);
				}
				if (resultAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, resultFragment);
				}
				if (friendAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, friendFragment);
				}

				break;
			case R.id.resault:
				// The result tab acts only once a place id is known. With an empty chang_id the
				// current child stays visible and nothing is created.
				if(!chang_id.equals(""))
				{
					if (!(resultFragment != null))
					{
						resultFragment = new FishZDCDResultFragment();
						Bundle bundle = new Bundle();
						bundle.putString("chang_id", chang_id);
						resultFragment.setArguments(bundle);
						FragmentSwitcher.getInstance().replaceChildFragment(FishZDCDFragment.this, R.id.fish_zdcd_result_fragment_change, resultFragment);
						resultAdded = true;
					}
					if (detailAdded)
					{
						FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, detailFragment);
					}
					if (talkAdded)
					{
						FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, talkFragment);
					}
					if (resultAdded)
					{
						FragmentSwitcher.getInstance().showChildFragment(FishZDCDFragment.this, resultFragment);
					}
					if (friendAdded)
					{
						FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, friendFragment);
					}
				}

				break;
			case R.id.friend:
				if (!(friendFragment != null))
				{
					friendFragment = new FishZDCDFriendFragment();
					Bundle bundle = new Bundle();
					bundle.putString("tid", tid);
					bundle.putString("uid", uid);
					friendFragment.setArguments(bundle);
					FragmentSwitcher.getInstance().replaceChildFragment(FishZDCDFragment.this, R.id.fish_zdcd_friend_fragment_change, friendFragment);
					friendAdded = true;
				}
				if (detailAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, detailFragment);
				}
				if (talkAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, talkFragment);
				}
				if (resultAdded)
				{
					FragmentSwitcher.getInstance().hideChildFragment(FishZDCDFragment.this, resultFragment);
				}
				if (friendAdded)
				{
					FragmentSwitcher.getInstance().showChildFragment(FishZDCDFragment.this, friendFragment);
				}
				break;
			}

		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.fish_zdcd_fragment, container, false);
	}
 
	//注册广播接收者，接收场地ID的改变
	private void registerChangeReceiver()
	{
		// A receiver from an earlier view of this fragment stays registered and is reused.
		if (receiver != null) return;
		// Each "FishPlaceId" broadcast replaces chang_id with the extra of the same name, so
		// setupChildFragments and the result tab see the latest place id.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				if (arg1.getAction().equals("FishPlaceId"))
				{
					chang_id = arg1.getExtras().getString("chang_id");
				}
			}
		};
		
		// Without an activity there is no context to register with, so the receiver is created but
		// not registered.
		if(getActivity()==null) return;
		IntentFilter filter = new IntentFilter();
		filter.addAction("FishPlaceId");
		// Registered on the host activity, so it must be unregistered from that same activity in
		// onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregistering and clearing the field lets the next registerChangeReceiver call build and
		// register a fresh receiver.
		if (receiver != null)
		{
			if(getActivity()==null) return;
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are only logged, and the talk page is not told.
		if (resultCode != Activity.RESULT_OK)
		{
			Log.e("LoveFish", "requestCode = " + requestCode);
			Log.e("LoveFish", "resultCode = " + resultCode);
			return;
		}
		
		switch (requestCode)
		{
		// Request code 1 tells the talk page with an empty path. Code 5 resolves the picked
		// image's path from the returned Intent. Any other code is ignored. talkFragment is the
		// instance created in setupChildFragments.
		case 1:
			talkFragment.onImageSelected("");
			break;
		case 5:
			if(getActivity()==null) return;
			if(data==null) return;
			String path = ImagePathResolver.getInstance().getImagePath(getActivity(), data);
			talkFragment.onImageSelected(path);
			break;
		}
	}
	
}
