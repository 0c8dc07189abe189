/*
 * Shows a city picker: a list from the city_list string array, a letter side bar that jumps within
 * it, and a header text for the located city. On start it registers a receiver for "GPS"
 * broadcasts and asks for GPS. Each received latitude and longitude is uploaded, and a successful
 * reply, handled by locationHandler, fills the shared AppConstants location fields and shows the
 * city in the header. Tapping the header or a list row broadcasts the chosen city, either as
 * "CITY" plus "CITYONE" and "CITYTWO" or as "SETTING_SELECT_CITY" when
 * AppConstants.selectCityForSetting is set, then finishes the activity; onDestroy clears that
 * flag.
 */
package com.callenia.fragment.city;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenia.adapter.city.CityAdapter;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.location.GetLocation;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.fragment.base.TopFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.util.AppUtils;
import com.callenia.util.FragmentSwitcher;
import com.callenia.util.HttpRequester;
import com.callenia.util.JsonParser;
import com.callenia.util.UserPrefs;
import com.callenia.view.CitySideBar;
import com.jalmetia.fish.lovefish.R;

import java.util.TreeMap;

/**
 * 选择城市
 */
public class CityFragment extends BaseFragment{

	/**
	 * Loaded in loadCityArray. Single-character entries act as section headers: letterToPosition
	 * matches them against indexLetters, and row taps skip them.
	 */
	private String[] cityArray;

	private CitySideBar sideBar;

	private ListView listView;

	private TextView cityNameText;

	private CityAdapter cityAdapter;

	private CityClickListener clickListener;

	private BroadcastReceiver receiver;
	
	/** 侧边栏索引 */
	public static String[] indexLetters = { "热", "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z"};
	
	/** 动态上传位置消息 */
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1, which carries the reply string, is handled; any other code is ignored.
			switch (msg.what) {
			case 1:
				//上传成功
				String locationRes = (String) msg.obj;
				GetLocation getLocation = JsonParser.getInstance().fromJson(locationRes, GetLocation.class);
				if (getLocation!=null) {
					// Status "0" leaves everything unchanged. Status "1" updates state only when
					// the reply has data and a formatted address.
					if (getLocation.getStatus().equals("0")) {
						//服务器保存失败
					}else if (getLocation.getStatus().equals("1")) {
						//保存成功
						if (getLocation.getData()!=null) {
							if (getLocation.getData().getFormatted_address()!=null) {
								AppConstants.address = getLocation.getData().getFormatted_address();
								String city = getLocation.getData().getAddressComponent().getCity();
								AppConstants.currentLat = getLocation.getData().getLocation().getLat();
								AppConstants.currentLng = getLocation.getData().getLocation().getLng();
								// The located city is written to all three city-name fields and to
								// locatingText, so every screen reading them sees the same city.
								AppConstants.cityNameOne = city;
								AppConstants.cityNameTwo = city;
								AppConstants.cityNameThree = city;
								AppConstants.locatingText = city;
								showCityName(city);
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered before the GPS request, so a "GPS" broadcast sent after the
		// request finds it in place.
		registerGpsReceiver();
		AppUtils.getInstance().requestGps(getActivity());
		// initViews must come before setupBackListener and showDefaultTitle, which use
		// cityNameText. loadCityArray must come before setupAdapter, which hands cityArray to the
		// adapter.
		initViews();
		addTopFragment();
		setupBackListener();
		showDefaultTitle();
		loadCityArray();
		setupAdapter();
	}

	private void addTopFragment() {
		if (getActivity() != null) {
			topFragment = new TopFragment();
			Bundle bundle = new Bundle();
			// The top bar gets the title 城市 through the "pre" argument and is placed in the
			// city_top_fragment container.
			topPre = new TopPre(0, 0, "城市", 0);
			bundle.putSerializable("pre", topPre);
			topFragment.setArguments(bundle);
			FragmentSwitcher.getInstance().replaceChildFragment(this,
					R.id.city_top_fragment, topFragment);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.city_fragment, container, false);
	}

	private void setupBackListener() {
		clickListener = new CityClickListener();
		cityNameText.setOnClickListener(clickListener);
	}

	private class CityClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_title_back:
				if (getActivity() != null) {
					getActivity().finish();
				}
			// Header tap: nothing happens while the header still shows the default string, meaning
			// no city has been located yet.
			case R.id.cityname:
				if (getActivity() != null) {
					String name = cityNameText.getText().toString();
					if (!name.equals(getResources().getString(com.baidu.navisdk.R.string.nsdk_string_od_update_complete_alert))) {
						// When the flag is clear, the city goes to the main screens and is also
						// stored as cityNameOne and cityNameThree. When it is set, only the
						// settings broadcast is sent.
						if (!AppConstants.selectCityForSetting) {
							Intent intent = new Intent("CITY");
							intent.putExtra("cityname",
									cityNameText.getText().toString());
							AppConstants.cityNameOne = cityNameText.getText().toString();
							AppConstants.cityNameThree = cityNameText.getText().toString();
							getActivity().sendBroadcast(intent);
							Intent intent1 = new Intent("CITYONE");
							getActivity().sendBroadcast(intent1);
							Intent intent2 = new Intent("CITYTWO");
							getActivity().sendBroadcast(intent2);
							getActivity().finish();
						} else {
							Intent intent = new Intent(
									"SETTING_SELECT_CITY");
							intent.putExtra("cityname",
									cityNameText.getText().toString());
							getActivity().sendBroadcast(intent);
							getActivity().finish();
						}
					}
				}
				break;
			}
		}
	}

	private void registerGpsReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The coordinates arrive as the string extras "getLatitude" and "getLongitude" and
				// are passed on unchanged.
				if (intent.getAction().equals("GPS")) {
					String getLatitude = intent.getExtras().getString(
							"getLatitude");
					String getLongitude = intent.getExtras().getString(
							"getLongitude");
					uploadLocation(getLatitude, getLongitude);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("GPS");
		if (getActivity() != null) {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null && receiver!=null) {
			getActivity().unregisterReceiver(receiver);
		}
		// Cleared here so that the next opening of the picker defaults to the main-city mode.
		AppConstants.selectCityForSetting = false;
	}

	private void setupAdapter() {
		if (getActivity() != null) {
			cityAdapter = new CityAdapter(getActivity(), cityArray);
			listView.setAdapter(cityAdapter);
			listView.setSelector(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_get_return));
			// A cache colour hint of 0 is transparent, so the list background stays visible while
			// scrolling.
			listView.setCacheColorHint(0);
		}
	}

	private void loadCityArray() {
		if (getActivity() != null) {
			cityArray = getActivity().getResources().getStringArray(R.array.city_list);
		}
	}

	private void initViews() {
		// getView() is non-null here because onActivityCreated runs after onCreateView has
		// returned the inflated layout.
		cityNameText = (TextView) getView().findViewById(R.id.cityname);
		listView = (ListView) getView().findViewById(R.id.city_listview);
		sideBar = (CitySideBar) getView().findViewById(R.id.myview);
		showDefaultTitle();
		sideBar.setLetterTouchListener(new CitySideBar.LetterTouchListener() {
			@Override
			public void onTouchingLetterChanged(int position) {
				CityFragment.this.listView.setSelection(letterToPosition(position));
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getActivity() != null) {
					// Row positions index cityArray directly. Taps on entries of one character or
					// fewer, and on the 热门城市 heading, do nothing.
					String cityname = CityFragment.this.cityArray[position];
					if (cityname.length() > 1) {
						if (!cityname.equals("热门城市")) {
							if (!AppConstants.selectCityForSetting) {
								Intent intent = new Intent("CITY");
								intent.putExtra("cityname", cityname);
								AppConstants.cityNameOne = cityname;
								AppConstants.cityNameThree = cityname;
								getActivity().sendBroadcast(intent);
								Intent intent1 = new Intent("CITYONE");
								getActivity().sendBroadcast(intent1);
								Intent intent2 = new Intent("CITYTWO");
								getActivity().sendBroadcast(intent2);
								getActivity().finish();
							} else {
								Intent intent = new Intent("SETTING_SELECT_CITY");
								intent.putExtra("cityname", cityname);
								getActivity().sendBroadcast(intent);
								getActivity().finish();
							}
						}
					}
				}
			}
		});
	}

	private void showDefaultTitle() {
		if (getActivity() != null) {
			// Default look: black text on white. showCityName switches to white text on blue once
			// a city is known.
			cityNameText.setBackgroundColor(Color.WHITE);
			cityNameText.setTextColor(Color.BLACK);
			cityNameText.setText(getActivity().getResources().getString(com.baidu.navisdk.R.string.nsdk_string_od_update_complete_alert));
		}
	}

	private void showCityName(String city) {
		if (getActivity() != null) {
			cityNameText.setText(city);
			cityNameText.setTextColor(Color.WHITE);
			cityNameText.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Scans the whole array and keeps the last index whose entry equals the chosen letter, or 0 if
	 * none matches. For example, position 1 gives "A"; if cityArray[5] is "A", it returns 5. The
	 * position must be 0 to 26, or the lookup throws.
	 */
	private int letterToPosition(int position) {
		int pos = 0;
		int size = cityArray.length;
		String city = indexLetters[position];
		for (int i = 0; i < size; i++) {
			String name = cityArray[i];
			if (name.equals(city)) {
				pos = i;
			}
		}
		return pos;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/** 上传当前位置 */
	private void uploadLocation(String getLatitude,String getLongitude){
		// Without an attached activity or an available network, the coordinates are dropped.
		if (getActivity()!=null && HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
			// The TreeMap keeps request parameters sorted by key. The uid comes from saved
			// preferences, and the reply goes to locationHandler.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("method", "diaoyu.map.location.add");
			map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
			map.put("lng", getLongitude);
			map.put("lat", getLatitude);
			map.put("os", "android");
			HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map, locationHandler);
		}
	}

}
