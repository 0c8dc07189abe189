/*
 * Hosts a fishing place's detail screen as four tabs in a RadioGroup, each backed by a child
 * fragment in its own container. The detail child is built on start. The team, catch-history and
 * weather children are created lazily the first time their tab is checked; after that, switching
 * tabs only shows the chosen child and hides the others. Per-child added flags record which
 * children exist, so show and hide calls are made only on created fragments. A broadcast receiver
 * can update the coordinates and city that decide whether the team and weather tabs may open.
 */
package com.callenia.fragment.fishplace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.callenia.fragment.base.BaseFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

/**
 * 钓场详情页面
 */
public class FishPlaceDetailFragment extends BaseFragment {
	/**
	 * These start as empty strings, which the tab listener treats as unavailable; readArguments
	 * overwrites them with whatever the bundle holds.
	 */
	private String chang_id = "";
	private String city = "";
	private String lng = "";
	private String lat = "";
	private String distance;
	// tab管理
	private RadioGroup tabGroup;
	private CheckedListener checkedListener;
	// fragment管理
	private FishPlaceDeatilShowFragment showFragment;
	private FishPlaceDeatilTeamFragment teamFragment;
	private FishPlaceDetailHistoryFragment historyFragment;
	private FishPlaceDetailWeatherFragment weatherFragment;
	// 作为显示状态
	private boolean showAdded = true;
	private boolean teamAdded = false;
	private boolean historyAdded = false;
	private boolean weatherAdded = false;
	// 获取地址信息
	private BroadcastReceiver receiver;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: the arguments feed the child bundles, and initViews finds the RadioGroup
		// that setupTabListener needs.
		readArguments();
		initViews();
		initShowFragment();
		setupTabListener();

	}

	private void readArguments() {
		if (getArguments() != null) {
			chang_id = getArguments().getString("chang_id");
			lng = getArguments().getString("lng");
			lat = getArguments().getString("lat");
			city = getArguments().getString("city");
			distance = getArguments().getString("distance");
		}
	}

	private void initShowFragment() {
		// Needs both arguments and an activity; without them showFragment stays null until the
		// detail tab is checked.
		if (getArguments() != null) {
			if (getActivity() != null) {
				showFragment = new FishPlaceDeatilShowFragment();
				Bundle bundle = new Bundle();
				bundle.putString("chang_id", chang_id);
				bundle.putString("distance", distance);
				showFragment.setArguments(bundle);
				// Each child is placed in its own container id (show, team, history, weather), so
				// later hide and show calls switch between them.
				FragmentSwitcher.getInstance().replaceChildFragment(this, R.id.show,
						showFragment);
				showAdded = true;
			}
		}
	}

	private void setupTabListener() {
		checkedListener = new CheckedListener();
		tabGroup.setOnCheckedChangeListener(checkedListener);

	}

	private void initViews() {
		tabGroup = (RadioGroup) getView().findViewById(R.id.group);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fish_place_detail_fragment, container,
				false);
	}

	/**
	 * Each case creates its child once, with a bundle built from the current fields, then shows
	 * that child and hides every other child whose flag is set.
	 */
	private class CheckedListener implements
			android.widget.RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (getActivity() != null) {
				switch (checkedId) {
				case R.id.fishPlace_detail:
					// 展示钓场详情界面
					if (showFragment == null) {
						showFragment = new FishPlaceDeatilShowFragment();
						Bundle bundle = new Bundle();
						bundle.putString("chang_id", chang_id);
						bundle.putString("distance", distance);
						showFragment.setArguments(bundle);
						FragmentSwitcher.getInstance().replaceChildFragment(
								FishPlaceDetailFragment.this, R.id.show,
								showFragment);
						showAdded = true;
					}
					if (showAdded) {
						FragmentSwitcher.getInstance().showChildFragment(
								FishPlaceDetailFragment.this, showFragment);
					}
					if (teamAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, teamFragment);
					}
					if (historyAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, historyFragment);
					}
					if (weatherAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, weatherFragment);
					}
					break;
				case R.id.team_gofish:
					// 有经纬度时显示组队出钓界面
					if (!lng.equals("") && !lat.equals("")) {
						if (teamFragment == null) {
							// The team child receives chang_id, lng and lat as they are now; later
							// updates to these fields do not reach a child that already exists.
							teamFragment = new FishPlaceDeatilTeamFragment();
							Bundle bundle = new Bundle();
							bundle.putString("chang_id", chang_id);
							bundle.putString("lng", lng);
							bundle.putString("lat", lat);
							teamFragment.setArguments(bundle);
							FragmentSwitcher.getInstance().replaceChildFragment(
									FishPlaceDetailFragment.this, R.id.team,
									teamFragment);
							teamAdded = true;
						}
						if (showAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this, showFragment);
						}
						if (teamAdded) {
							FragmentSwitcher.getInstance().showChildFragment(
									FishPlaceDetailFragment.this, teamFragment);
						}
						if (historyAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this,
									historyFragment);
						}
						if (weatherAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this,
									weatherFragment);
						}
					}
					break;
				case R.id.fishget_history:
					// The history tab has no precondition; its child needs only chang_id.
					if (historyFragment == null) {
						historyFragment = new FishPlaceDetailHistoryFragment();
						Bundle bundle = new Bundle();
						bundle.putString("chang_id", chang_id);
						historyFragment.setArguments(bundle);
						FragmentSwitcher.getInstance().replaceChildFragment(
								FishPlaceDetailFragment.this, R.id.history,
								historyFragment);
						historyAdded = true;
					}
					if (showAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, showFragment);
					}
					if (teamAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, teamFragment);
					}
					if (historyAdded) {
						FragmentSwitcher.getInstance().showChildFragment(
								FishPlaceDetailFragment.this, historyFragment);
					}
					if (weatherAdded) {
						FragmentSwitcher.getInstance().hideChildFragment(
								FishPlaceDetailFragment.this, weatherFragment);
					}
					break;
				case R.id.check_weather:
					// 有城市时显示天气界面
					if (!city.equals("")) {
						if (weatherFragment == null) {
							weatherFragment = new FishPlaceDetailWeatherFragment();
							Bundle bundle = new Bundle();
							bundle.putString("location", city);
							weatherFragment.setArguments(bundle);
							FragmentSwitcher.getInstance().replaceChildFragment(
									FishPlaceDetailFragment.this,
									R.id.weather, weatherFragment);
							weatherAdded = true;
						}
						if (showAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this, showFragment);
						}
						if (teamAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this, teamFragment);
						}
						if (historyAdded) {
							FragmentSwitcher.getInstance().hideChildFragment(
									FishPlaceDetailFragment.this,
									historyFragment);
						}
						if (weatherAdded) {
							FragmentSwitcher.getInstance().showChildFragment(
									FishPlaceDetailFragment.this,
									weatherFragment);
						}
					}
					break;
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only if registerAddressReceiver has set receiver, and only while an activity
		// is still attached.
		if (receiver != null) {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(receiver);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Listens for two custom actions: FishPlaceDetailAddress sets lng and lat, and
	 * FishPlaceDetailCity sets city. New values affect only tabs whose child has not been created
	 * yet.
	 */
	private void registerAddressReceiver() {
		if (getActivity() != null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Extras are read without a check, so each broadcast of these actions is
					// expected to carry them.
					if (action.equals("FishPlaceDetailAddress")) {
						lng = intent.getExtras().getString("lng");
						lat = intent.getExtras().getString("lat");
					} else if (action.equals("FishPlaceDetailCity")) {
						city = intent.getExtras().getString("city");
					}

				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("FishPlaceDetailAddress");
			intentFilter.addAction("FishPlaceDetailCity");
			getActivity().registerReceiver(receiver, intentFilter);
		}
	}
}
