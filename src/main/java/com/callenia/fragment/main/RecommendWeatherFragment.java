/*
 * Shows the current-weather card and drives the location lookup that feeds it. onActivityCreated
 * registers a receiver for "GPS", "CITY" and "RECOMMENDACTION", binds views, starts GpsService and
 * RealGpsService and replays any cached weather reply. A GPS broadcast sends coordinates to the
 * server through uploadLocation; locationHandler stores the returned address, city and coordinates
 * in the shared AppConstants fields, broadcasts CITY and requests weather, and weatherHandler
 * fills the card and caches the reply. Because this fragment also listens for CITY, its own
 * broadcast triggers a second weather request for the same city.
 */
package com.callenia.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.callenia.domain.location.GetLocation;
import com.callenia.domain.weather.Weather;
import com.callenia.domain.weather.WeatherNow;
import com.callenia.fragment.base.BaseFragment;
import com.callenia.global.AppConstants;
import com.callenia.global.ServerConfig;
import com.callenia.service.GpsService;
import com.callenia.service.RealGpsService;
import com.callenia.util.AppUtils;
import com.callenia.util.HttpRequester;
import com.callenia.util.ImageHelper;
import com.callenia.util.JsonParser;
import com.callenia.util.PrefsCache;
import com.callenia.util.UserPrefs;
import com.callenia.util.WeatherCache;
import com.jalmetia.fish.activity.WeatherActivity;

import java.util.Timer;
import java.util.TreeMap;

public class RecommendWeatherFragment extends BaseFragment {
	private Timer timer;
	private ImageView skyImage;
	private TextView skyDesc;
	private TextView weather_temperature;
	private ImageView windImage;
	private TextView windDesc;
	private TextView windPower;
	private ImageView pressureImage;
	private TextView pressure;
	private ImageView star;
	private LinearLayout weatherLayout;
	/**
	 * Counts consecutive failed location uploads; retrying stops once it reaches 3, and only a
	 * status "1" reply with an address resets it.
	 */
	private int locationRetryCount = 0;
	/**
	 * Same scheme for weather requests, reset by any reply with status "1".
	 */
	private int weatherRetryCount = 0;
	/**
	 * Six drawable ids indexed by the reply's fit value 0 to 5; the R here is the imported navisdk
	 * class.
	 */
	private int[] starDrawables = { R.drawable.nsdk_drawable_rg_ic_unselected,
			R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1_s,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1,
			R.drawable.nsdk_drawable_rg_ic_turn_tollgate,
			R.drawable.nsdk_drawable_rg_ic_turn_start_s };
	private BroadcastReceiver receiver;
	private LinearLayout weatherContainer;

	/*
	 * 定位请求 handler
	 */
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				locationRetryCount++;
				if (locationRetryCount < 3) {
					uploadLocation(AppConstants.currentLat,
							AppConstants.currentLng);
				}
				break;
			case 1:
				String locationRes = (String) msg.obj;
				GetLocation getLocation = JsonParser.getInstance().fromJson(
						locationRes, GetLocation.class);
				if (getLocation == null) {
					locationRetryCount++;
					if (locationRetryCount < 3) {
						uploadLocation(AppConstants.currentLat,
								AppConstants.currentLng);
					}
					return;
				}
				// Status "0", and any status other than "1", end here without a retry or a counter
				// change.
				if (getLocation.getStatus().equals("0")) {
					// 定位失败时不做处理
				} else if (getLocation.getStatus().equals("1")) {
					// A reply missing its data or address returns before the counter is reset.
					if (getLocation.getData() == null) {
						return;
					}
					if (getLocation.getData().getFormatted_address() == null) {
						return;
					}
					locationRetryCount = 0;
					AppConstants.address = getLocation.getData()
							.getFormatted_address();
					// The one city value is copied into all three city name fields and the
					// locating text, and the shared coordinates are replaced by the ones the
					// server returned, which RecommendTeamFragment reads on its next request.
					String city = getLocation.getData()
							.getAddressComponent().getCity();
					AppConstants.cityNameOne = city;
					AppConstants.cityNameTwo = city;
					AppConstants.cityNameThree = city;
					AppConstants.locatingText = city;
					AppConstants.currentLat = getLocation.getData()
							.getLocation().getLat();
					AppConstants.currentLng = getLocation.getData()
							.getLocation().getLng();
					Intent intent = new Intent("CITY");
					intent.putExtra("cityname", city);
					if (getActivity() != null) {
						getActivity().sendBroadcast(intent);
					}
					requestWeather("", AppConstants.cityNameOne);
				}
				break;
			}
		}
	};

	/*
	 * 获取天气信息handler
	 */
	private Handler weatherHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				weatherRetryCount++;
				if (weatherRetryCount < 3) {
					requestWeather("", AppConstants.cityNameOne);
				}
				break;
			case 1:
				// 天气信息
				String res = (String) msg.obj;
				Weather weather = JsonParser.getInstance().fromJson(res,
						Weather.class);
				if (weather == null) {
					return;
				}
				if (getActivity() == null) {
					return;
				}
				// Only a status "1" reply is cached. The raw string is stored under the fragment's
				// class name, the key loadCachedWeather reads, so the next start can show it
				// before the network replies. The outer this matters: getClass() alone inside the
				// handler would name the anonymous Handler class, and the keys would differ.
				if (weather.getStatus().equals("1")) {
					PrefsCache.getInstance().putTimedData(getActivity(),
							RecommendWeatherFragment.this.getClass().getName().toString(), res);
					WeatherCache.getInstance().setWeather(weather);
					WeatherNow now = weather.getData().getNow();
					ImageHelper.getInstance().displayRouteImage(
							now.getSky_img(), skyImage);
					skyDesc.setText(now.getSky());
					weather_temperature.setText(now.getDergee() + "℃");
					windDesc.setText(now.getWind());
					windPower.setText(now.getWind_dir());
					pressure.setText(now.getPressure());
					int fitid;
					// A missing fit shows index 5. A numeric fit such as "3" shows
					// starDrawables[3]; one outside 0 to 5, such as "7", also falls back to index
					// 5. A non-numeric fit throws NumberFormatException from Integer.valueOf.
					if (now.getFit() == null) {
						fitid = 5;
					} else {
						fitid = Integer.valueOf(now.getFit());
					}

					switch (fitid) {
					case 0:
						star.setImageResource(starDrawables[0]);
						break;
					case 1:
						star.setImageResource(starDrawables[1]);
						break;
					case 2:
						star.setImageResource(starDrawables[2]);
						break;
					case 3:
						star.setImageResource(starDrawables[3]);
						break;
					case 4:
						star.setImageResource(starDrawables[4]);
						break;
					case 5:
						star.setImageResource(starDrawables[5]);
						break;
					default:
						star.setImageResource(starDrawables[5]);
						break;
					}

					// The listener is set again on each successful reply and reads locatingText at
					// click time.
					weatherContainer.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppUtils.getInstance().logInfo("weather_layout");
							Intent intent = new Intent(getActivity(),
									WeatherActivity.class);
							intent.putExtra("location",
									AppConstants.locatingText);
							getActivity().startActivity(intent);
						}
					});
					// The card is made visible only here, so until a status "1" reply arrives it
					// stays as the layout defines it.
					weatherLayout.setVisibility(View.VISIBLE);
					weatherRetryCount = 0;
				} else if (weather.getStatus().equals("0")) {
					weatherRetryCount++;
					if (weatherRetryCount < 3) {
						requestWeather("", AppConstants.cityNameOne);
					}
				}
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initReceiver();
		initViews();
		startLocationServices();
		loadCachedWeather();
	}

	/*
	 * 取消Timer
	 */
	private void cancelTimer() {
		// Clearing the field after cancelling makes a second call do nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 本地缓存的天气信息
	 */
	private void loadCachedWeather() {
		if (getActivity() == null) {
			return;
		}
		// An empty string is treated as nothing cached; the result is dereferenced directly, so it
		// must not be null.
		String res = PrefsCache.getInstance().getTimedData(getActivity(),
				getClass().getName().toString());
		if (!res.equals("")) {
			// Posting, rather than handling it directly, parses the cached reply after
			// onActivityCreated returns, on the main thread, with the views already bound.
			Message message = new Message();
			message.what = 1;
			message.obj = res;
			weatherHandler.sendMessage(message);
		}
	}

	/**
	 * 刷新天气信息
	 */
	public void refreshWeather() {
		// Uses the city last stored by locationHandler.
		requestWeather("", AppConstants.cityNameOne);
	}

	private void initViews() {
		// The app's R is written out in full because the imported R is the navisdk one.
		skyImage = (ImageView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.sky_image);
		skyDesc = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.sky_desc);
		weather_temperature = (TextView) getView().findViewById(
				com.jalmetia.fish.lovefish.R.id.weather_temperature);
		windImage = (ImageView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.wind_image);
		windDesc = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.wind_desc);
		windPower = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.wind_power);
		pressureImage = (ImageView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.pressure_image);
		pressure = (TextView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.pressure);
		star = (ImageView) getView().findViewById(com.jalmetia.fish.lovefish.R.id.star);
		weatherContainer = (LinearLayout) getView().findViewById(com.jalmetia.fish.lovefish.R.id.weather);
		weatherLayout = (LinearLayout) getView().findViewById(
				com.jalmetia.fish.lovefish.R.id.weather_layout);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(com.jalmetia.fish.lovefish.R.layout.recommend_weather_fragment,
				container, false);
	}

	private void initReceiver() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// GPS carries latitude and longitude strings in its extras, CITY a city name;
				// getExtras() is dereferenced directly, so these intents must carry extras.
				String action = intent.getAction();
				if (action.equals("CITY")) {
					String cityname = intent.getExtras()
							.getString("cityname");
					requestWeather("", cityname);
				} else if (action.equals("GPS")) {
					String getLatitude = intent.getExtras().getString(
							"getLatitude");
					String getLongitude = intent.getExtras().getString(
							"getLongitude");
					uploadLocation(getLatitude, getLongitude);
				} else if (action.equals("RECOMMENDACTION")) {
					refreshWeather();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("GPS");
		filter.addAction("CITY");
		filter.addAction("RECOMMENDACTION");
		if (getActivity() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, filter,
						Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, filter);
			}
		}

	}

	private void unregisterReceiver5() {
		if (getActivity() == null) {
			return;
		}
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver5();
	}

	/**
	 * 开启定位服务
	 */
	private void startLocationServices() {
		if (getActivity() == null) {
			return;
		}
		Intent service = new Intent(getActivity(), GpsService.class);
		getActivity().startService(service);
		Intent gpsservice = new Intent(getActivity(), RealGpsService.class);
		getActivity().startService(gpsservice);
		if (getActivity() != null) {
			LocationManager lm = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
			if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				String action = android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS;
				if (action != null) {
					AppUtils.getInstance().logError(
							"location============" + action);
					try {
						Intent intent = new Intent(action);
						getActivity().startActivityForResult(intent,
								(0));
					} catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent("GPS");
						intent.putExtra("getLatitude", "0");
						intent.putExtra("getLongitude", "0");
						getActivity().sendBroadcast(intent);
						return;
					}
					AppUtils.getInstance().show(
							getActivity(),
							AppUtils.getInstance()
									.getStringRes(getActivity(),
											R.string.nsdk_string_od_download_request_fail));
				} else {
					Intent intent = new Intent("GPS");
					intent.putExtra("getLatitude", "0");
					intent.putExtra("getLongitude", "0");
					getActivity().sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * 请求某个城市的天气信息
	 */
	private void requestWeather(String city, String cityname) {
		if (getActivity() == null) {
			return;
		}
		if (!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
			return;
		}
		// The 市 suffix is removed before sending, so "广州市" is sent as "广州".
		cityname = cityname.replace("市", "");
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.weather.full.get");
		map.put("cityname", cityname);
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
				weatherHandler);
	}

	/**
	 * 上传并获取定位信息
	 */
	private void uploadLocation(String getLatitude, String getLongitude) {
		if (getActivity() == null) {
			return;
		}
		if (!HttpRequester.getInstance().isNetworkAvailable(getActivity())) {
			return;
		}
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("method", "diaoyu.map.location.add");
		map.put("uid", UserPrefs.getInstance().getSavedUid(getActivity()));
		map.put("lng", getLongitude);
		map.put("lat", getLatitude);
		map.put("os", "android");
		HttpRequester.getInstance().request(getActivity(), ServerConfig.API_BASE_URL, map,
				locationHandler);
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
