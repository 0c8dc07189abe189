/*
 * Shows the device's own position on a Baidu map, fed by a LocationClient that requests a fix
 * every 1000 ms and hands each one to the inner LocationReceiver. The receiver pushes each fix
 * into the map's location layer and moves the camera only for the first fix. A button cycles the
 * display mode NORMAL, FOLLOWING, COMPASS and back, and a radio group switches between the default
 * and a custom icon. Both rebuild MyLocationConfiguration from the shared locationMode and
 * customIcon fields, so changing one keeps the other's setting. onDestroy stops the client before
 * the map is released.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;
import com.callenia.util.AppUtils;

public class LocationDemo extends Activity {

	Button modeButton;
	// 定位图层相关
	MapView mapView;
	BaiduMap baiduMap;
	LocationMode locationMode;
	public LocationReceiver locationListener = new LocationReceiver();
	LocationClient locationClient;
	/**
	 * Cleared by the first non-null fix, so only that fix pans the camera; later fixes move the
	 * marker without moving the view.
	 */
	boolean isFirstLocate = true;
	/**
	 * Null selects the SDK's default location icon; both the mode button and the icon radio group
	 * pass this field, so each keeps the other's choice.
	 */
	BitmapDescriptor customIcon;
	OnCheckedChangeListener iconChangeListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_network_dialog);
		modeButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.button1);
		locationMode = LocationMode.NORMAL;
		modeButton.setText("普通");
		OnClickListener btnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click advances one step of a three-state cycle and reapplies the
				// configuration with the current customIcon; e.g. from NORMAL a click sets
				// FOLLOWING and relabels the button "跟随".
				switch (locationMode) {
					case NORMAL:
						modeButton.setText("跟随");
						locationMode = LocationMode.FOLLOWING;
						baiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										locationMode, true, customIcon));
						break;
					case FOLLOWING:
						modeButton.setText("罗盘");
						locationMode = LocationMode.COMPASS;
						baiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										locationMode, true, customIcon));
						break;
					case COMPASS:
						modeButton.setText("普通");
						locationMode = LocationMode.NORMAL;
						baiduMap
								.setMyLocationConfigeration(new MyLocationConfiguration(
										locationMode, true, customIcon));
						break;
				}
			}
		};
		modeButton.setOnClickListener(btnClickListener);
		
		RadioGroup group = (RadioGroup) this.findViewById(com.jalmetia.fish.lovefish.R.id.radioGroup);
		iconChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            	// The two ids are tested with separate ifs; a checked id matching neither leaves
            	// the configuration as it was.
            	if(checkedId==com.jalmetia.fish.lovefish.R.id.defaulticon){
            		customIcon=null;
            		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
    						locationMode, true, null));
            	}
                if(checkedId==com.jalmetia.fish.lovefish.R.id.customicon){
                	customIcon = BitmapDescriptorFactory
            				.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side_ic);
                	baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
    						locationMode, true, customIcon));
                }
            }
        };
        group.setOnCheckedChangeListener(iconChangeListener);

		// baiduMap is assigned only here, after the listeners above were built; they dereference
		// it only when clicked, after onCreate has finished.
		mapView = (MapView) findViewById(com.jalmetia.fish.lovefish.R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);
		// The listener is attached before start(), so fixes from the first request reach
		// LocationReceiver.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Each periodic result arrives at LocationReceiver.onReceiveLocation.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();
		AppUtils.getInstance().logInfo("location start--------------------");
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client first ends new fixes; mapView is then nulled, so any callback still
		// arriving hits the null guard in onReceiveLocation and returns.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		super.onDestroy();
	}

	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null once onDestroy has run; this guard drops fixes delivered after that,
			// as well as null fixes.
			if (location == null || mapView == null) {
				AppUtils.getInstance().logInfo("null location mMapView");
				return;
			}
			// Accuracy radius and coordinates come from the fix, while direction is a fixed 100
			// degrees whatever the device heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLocate) {
				isFirstLocate = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// newLatLng changes only the map center and keeps the current zoom.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
		}

		public void receivePoi(BDLocation poiLocation) {
		}
	}
}
