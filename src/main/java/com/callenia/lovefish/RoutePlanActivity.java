/*
 * Starts Baidu turn-by-turn navigation from the current position to a destination passed in the
 * Intent. readIntentExtras parses the destination and reads the start from the shared
 * AppConstants.currentLng/currentLat strings, then replaces the start with its GPS-to-Baidu
 * conversion. onCreate immediately launches navigation with mode 0x2, and each radio choice
 * relaunches with its own mode. When the SDK is ready it calls onJumpToNavigator, which forwards
 * its config bundle to BNavigatorActivity. onResume creates a fresh navigation map view and adds
 * it to mapview_layout, and onPause removes it, so the view exists only while the activity is in
 * front.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BNaviPoint.CoordinateType;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.callenia.global.AppConstants;

public class RoutePlanActivity extends Activity {
	private Button backButton;
	private RadioGroup routeTypeGroup;
	private RadioButton timeButton;
	private RadioButton roadButton;
	private RadioButton costButton;
	
	private Double startLongitude;
	private Double startLatitude;
	private Double endLongitude;
	private Double endLatitude;
	private String endName;
	private RoutePlanModel routePlanModel = null;
	private MapGLSurfaceView mMapView = null;
	private boolean initialized = false;
	int action = 0;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);
		readIntentExtras();
		initViews();
		// Called after readIntentExtras, so the start, end and name fields are already set when
		// the points are built.
		launchNavigation(0x2);
	}

	private void initViews() {
		routeTypeGroup = (RadioGroup) findViewById(com.jalmetia.fish.lovefish.R.id.select);
		timeButton = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.time);
		roadButton = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.road);
		costButton = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.cost);
		backButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		
		});
		routeTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to modes: time gives 0x2 (the same mode onCreate starts with),
				// road 0x4, cost 0x8; any other id launches nothing.
				switch (checkedId) {
				case com.jalmetia.fish.lovefish.R.id.time:
					launchNavigation(0x2);
					break;
				case com.jalmetia.fish.lovefish.R.id.road:
					launchNavigation(0x4);
					break;
				case com.jalmetia.fish.lovefish.R.id.cost:
					launchNavigation(0x8);
					break;
				}
			}
		});
	}
	
	
 
	
	private void launchNavigation(int mode) {
		// Both points use BD09LL coordinates, longitude first; the start has an empty name and the
		// end uses endName from the Intent.
		BNaviPoint startPoint = new BNaviPoint(startLongitude, startLatitude, "",
				CoordinateType.BD09LL);
		BNaviPoint endPoint = new BNaviPoint(endLongitude, endLatitude,endName, CoordinateType.BD09LL);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, mode,true, 
				1,
                new OnStartNavigationListener() {
					
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(RoutePlanActivity.this, BNavigatorActivity.class);
				        intent.putExtras(configParams);
				        startActivity(intent);
					}
					
					@Override
					public void onJumpToDownloader() {
					}
				});
	}



	
	private void readIntentExtras() {
		if (getIntent() != null) {
			String lng = getIntent().getExtras().getString("lng");
			String lat = getIntent().getExtras().getString("lat");
			endName = getIntent().getExtras().getString("end");
			// Non-numeric text throws NumberFormatException, and a missing extra throws
			// NullPointerException.
			endLongitude = Double.valueOf(lng).doubleValue();
			endLatitude = Double.valueOf(lat).doubleValue();
			// These unconverted start values are the ones logged below; they are overwritten by
			// the converted coordinates at the end of this block.
			startLongitude = Double.valueOf(AppConstants.currentLng).doubleValue();
			startLatitude = Double.valueOf(AppConstants.currentLat).doubleValue();
			Log.i("LoveFish",startLongitude+" "+startLatitude+" "+endLongitude+" "+endLatitude+" "+endName);
			// The converter takes a LatLng in latitude, longitude order, while BNaviPoint takes
			// longitude first; convert() returns the result in Baidu coordinates.
			CoordinateConverter converter  = new CoordinateConverter();  
			converter.from(CoordType.GPS);  
			// 待转换的GPS坐标
			converter.coord(new LatLng(Double.valueOf(AppConstants.currentLat),Double.valueOf(AppConstants.currentLng)));  
			LatLng desLatLng = converter.convert();
			startLatitude = desLatLng.latitude;
			startLongitude = desLatLng.longitude;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Detaches the route result observer and removes the map view; onResume builds a new view
		// through initMapView and adds it, so the layout holds one view at a time.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		ViewGroup view = (ViewGroup)findViewById(com.jalmetia.fish.lovefish.R.id.mapview_layout);
		view.removeAllViews();
	
		BNMapController.getInstance().onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initMapView();
		ViewGroup view = (ViewGroup)findViewById(com.jalmetia.fish.lovefish.R.id.mapview_layout);
		view.addView(mMapView);
		BNMapController.getInstance().onResume();
	}
	
	private void initMapView() {
		// Below API level 14 the previous navigation map view is destroyed before a new one is
		// created.
		if (Build.VERSION.SDK_INT < 14) {
			BaiduNaviManager.getInstance().destroyNMapView();
		}
		// 创建view
		mMapView = BaiduNaviManager.getInstance().createNMapView(this);
		
		// 设置缩放级别
		BNMapController.getInstance().setLevel(14);
		BNMapController.getInstance().setLayerMode(0);
		
		// 设置指南针位置
		setCompassPosition();
		
		// 定位到某经纬度
		int al = (int) (Double.valueOf(AppConstants.currentLng) * 100000);
		// Coordinates are scaled by 100000 and truncated to int, e.g. 120.123456 becomes 12012345.
		// They come from the raw AppConstants strings, not from the converted start.
		int be = (int) (Double.valueOf(AppConstants.currentLat) * 100000);
		BNMapController.getInstance().locateWithAnimation(al, be);
	}
	
	private void setCompassPosition() {
		// The compass x is the screen width in pixels minus dip2px(30), and y is dip2px(126).
		int screenW = getResources().getDisplayMetrics().widthPixels;
		BNMapController.getInstance().resetCompassPosition(
        		screenW-ScreenUtil.dip2px(this, 30), 
        		ScreenUtil.dip2px(this, 126), -1);
	}
	
	

}
