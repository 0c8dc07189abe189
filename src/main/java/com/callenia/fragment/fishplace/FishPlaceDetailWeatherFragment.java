/*
 * Shows a multi-day weather list for the city in the "location" argument, or for the default
 * string when there are no arguments. onActivityCreated reads the argument, sets the row click
 * handling, installs a titled TopFragment and sends one weather request. The handler builds the
 * adapter from the reply's week list together with the show flags. Taps later rebuild those flags.
 * The fields show and size carry the row state between the reply and the click listener.
 */
package com.callenia.fragment.fishplace;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenia.adapter.weather.WeatherAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.weather.Weather;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.jalmetia.fish.lovefish.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FishPlaceDetailWeatherFragment extends BaseFragment {

	private ListView weatherListView;
	private WeatherAdapter weatherAdapter;

	/**
	 * Holds one flag per weather row, where 1 marks the selected row and 0 every other row. The
	 * same list is given to the adapter.
	 */
	private List<Integer> show = new ArrayList<Integer>();

	private ArrayList<Integer> placeholders = new ArrayList<Integer>();

	/**
	 * The number of weather rows from the reply. It is 0 until a reply arrives, so an earlier tap
	 * builds an empty flag list.
	 */
	private int size;

	private String location = "杭州";

	private BackClickListener clickListener;

	private Weather weather;

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// The views must exist before loadWeather, because the handler sets the adapter on
		// weatherListView.
		super.onActivityCreated(savedInstanceState);
		readArguments();
		initViews();
		initTopFragment();
		initClickListener();
		loadWeather(location);
	}
	
	private void initTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();

			Bundle bundle = new Bundle();
			topPre = new TopPre(0, 0, "天气", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceParentChildFragment(this,
					R.id.weather_top_fragment, topFragment);
		}
	}

	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.weather_fragment, container, false);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void readArguments() {
		if (getArguments() != null) {
			// Replaces the default location whenever arguments are present.
			location = getArguments().getString("location");
		}
	}

	private void initClickListener() {
		clickListener = new BackClickListener();
	}

	private void initViews() {
		weatherListView = (ListView) getView().findViewById(
				R.id.weather_listview);
		weatherListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// A tap rebuilds the flags with 1 only at the tapped position, e.g. size 5 and
					// position 2 give [0,0,1,0,0]. The adapter then receives the new list.
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Log.e("LoveFish", "pos>>>" + arg2);
						show = new ArrayList<Integer>();
						for (int i = 0; i < size; i++) {
							if (arg2 == i) {
								show.add(1);
							} else {
								show.add(0);
							}
						}
						weatherAdapter.updateView(show);
						weatherAdapter.setShow(show);
					};
				});
	}

	private void loadWeather(String cityname) {
		if (getActivity() != null) {
			// Removes every "市" character from the city name before the request, so "X市" is sent
			// as "X".
			cityname = cityname.replace("市", "");
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.weather.full.get");
			map.put("cityname", cityname);
			HttpRequester.getInstance().request(getActivity(),
					ServerConfig.API_BASE_URL, map, handler);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String resault = (String) msg.obj;
				if (getActivity() != null) {

					Weather weather = JsonParser.getInstance().fromJson(
							resault, Weather.class);
					if (weather != null) {
						// Status "1" builds the list, and status "0" shows the server's error
						// text. Any other status is ignored.
						if (weather.getStatus().equals("1")) {
							size = weather.getData().getWeek().getWeather()
									.size();
							if (size != 0) {
								// The loop adds one 0 flag per row, and show.set(0, 1) then marks
								// the first day as selected. When size is 0 no adapter is set and
								// the list stays empty.
								for (int i = 0; i < size; i++) {

									show.add(0);
									placeholders.add(0);
								}
								show.set(0, 1);

								weatherAdapter = new WeatherAdapter(
										getActivity(), weather.getData()
												.getWeek().getWeather(), show);

								weatherListView.setAdapter(weatherAdapter);

								// The adapter also gets the ListView itself, alongside its data.
								weatherAdapter.setListView(weatherListView);
							}

						} else if (weather.getStatus().equals("0")) {
							AppUtils.getInstance().show(getActivity(),
									weather.getError());
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/*
	 * 返回处理
	 */
	private class BackClickListener implements View.OnClickListener {

		/**
		 * Finishes the host activity when the clicked view is all_title_back. Any other id is
		 * ignored.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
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

}
