package com.callenia.util;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;

public class LocationHelper {
	
	BDLocation poiLocation;
	LocationClient locationClient;
	
	Activity context;
	public LocationReceiver locationListener = new LocationReceiver();
	boolean locationEnabled = true;
	private MyLocationConfiguration.LocationMode locationMode;
	BitmapDescriptor locationIcon;
	private static LocationHelper instance;
	
	private LatLng latLng;
	
	/**
	 * Every call builds a new helper, which starts its own location client; the previous helper's
	 * client is stopped and the static field keeps only the latest one.
	 */
	public static LocationHelper getInstance(Activity context) {
		if (instance != null) {
			instance.locationClient.unRegisterLocationListener(instance.locationListener);
			instance.locationClient.stop();
		}
		instance = new LocationHelper(context);
		return instance;
	}
	
	/**
	 * latLng stays null until the first non-null fix arrives, so calling this earlier returns null.
	 */
	public LatLng getLatLng() {
		if (latLng != null) {
			AppUtils.getInstance().logInfo(latLng.latitude+" "+latLng.longitude);
		}
		return latLng;
	}
	
	public LocationHelper(Activity context) {
		this.context = context;
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		locationClient = new LocationClient(this.context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Fixes arrive as bd09ll coordinates, with GPS enabled, requested every 1000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		
		locationClient.setLocOption(option);
		locationClient.start();
	}
	
	
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix leaves the last known position in place.
			if (location != null) {
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
			}
		}
		
		public void setPoiLocation(BDLocation poiLocation) {
			if (poiLocation != null) {
				LocationHelper.this.poiLocation = poiLocation;
			}
		}
	}
}
