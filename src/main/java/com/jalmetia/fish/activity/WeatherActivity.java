/*
 * Opens the weather screen for a location string taken from the starting intent's "location"
 * extra, passing it under the same key to a WeatherFragment in the weather_fragment container.
 */
package com.jalmetia.fish.activity;

import android.os.Bundle;

import com.callenia.fragment.weather.WeatherFragment;
import com.callenia.global.JalmetiaApplication;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.lovefish.R;

public class WeatherActivity extends BaseActivity {

	private WeatherFragment weatherFragment;
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.weather_activity);
		readLocation();
		addWeatherFragment();
	}

	private void readLocation() {
		if (getIntent() != null) {
			location = getIntent().getExtras().getString("location");
		}
	}

	private void addWeatherFragment() {
		// A fragment already held by this instance is reused and keeps its original arguments;
		// only a newly made one receives the current location.
		if (weatherFragment == null) {
			weatherFragment = new WeatherFragment();
			Bundle bundle = new Bundle();
			bundle.putString("location", location);
			weatherFragment.setArguments(bundle);
		}
		FragmentSwitcher.getInstance().replaceFragment(this,
				R.id.weather_fragment, weatherFragment);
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
