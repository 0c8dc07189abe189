/*
 * Keeps one LocationClient for the whole process, created when the application starts. Its
 * listener writes each fix to whichever TextView sits in the public locationResultText field at
 * that moment. An activity receives results by assigning its view to that field.
 */
package com.callenia.lovefish;

import android.app.Application;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 共享的定位客户端：定位结果写到当前登记的 locationResultText（LocationActivity 登记）
 */
public class LocationApplication extends Application {

	public LocationClient locationClient;
	public TextView locationResultText;

	@Override
	public void onCreate() {
		super.onCreate();
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A fix that arrives while no view is assigned is dropped, not kept for later.
				if (location != null && locationResultText != null) {
					locationResultText.setText("latitude : " + location.getLatitude()
							+ "\nlongitude : " + location.getLongitude()
							+ "\nradius : " + location.getRadius());
				}
			}
		});
	}
}
