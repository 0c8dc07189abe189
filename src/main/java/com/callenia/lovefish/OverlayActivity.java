/*
 * Shows one destination on a Baidu map and offers navigation to it. onCreate reads the
 * destination's lng/lat strings, place name and icon string from the launching Intent, zooms to
 * level 14, centers on the point and adds a marker. Tapping any marker opens a popup card with the
 * place details. Tapping the card calls startNavigation, which initializes the navigation engine
 * and waits for key authorization when the shared AppConstants.naviAuthorized flag is false, and
 * otherwise launches RoutePlanActivity directly. The coordinates are passed on as strings, the
 * same form readIntentExtras expects.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.R;
import com.callenia.global.AppConstants;
import com.callenia.util.ImageHelper;

public class OverlayActivity extends Activity {
	PopupWindow window;
	View view;
	LinearLayout mainLayout;
	private MapView mapView;
	private Button backButton;
	private BaiduMap baiduMap;
	TextView name;
	TextView address;
	ImageView image;
	private String place;
	private double longitude;
	private double latitude;
	private String icon;
	private boolean engineInitialized = false;
	private Marker destMarker;
	private InfoWindow infoWindow;
	/**
	 * Both descriptors are loaded when the activity is constructed and recycled in onDestroy after
	 * the map view is destroyed.
	 */
	BitmapDescriptor mainIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side_main);
	BitmapDescriptor secondaryIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side);


	private BNaviEngineManager.NaviEngineInitListener engineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			engineInitialized = true;
		}

		public void engineInitStart() {
			Log.i("WWW", "engineInitStart");
		}

		public void engineInitFail() {
			Log.i("WWW", "engineInitFail");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		readIntentExtras();
		backButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapView = (MapView) findViewById(com.jalmetia.fish.lovefish.R.id.bmapView);
		baiduMap = mapView.getMap();
		// Two separate updates are applied: first zoom level 14, then the center moves to the
		// destination without changing that zoom.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		LatLng llA = new LatLng(latitude, longitude);
		MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(llA);
		baiduMap.setMapStatus(msu1);
		addMarker();
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				showInfoPopup();
				return true;
			}
		});
	}

	/**
	 * The "lng" and "lat" extras must be numeric strings; Double.valueOf throws
	 * NumberFormatException on other text and NullPointerException when an extra is missing.
	 */
	private void readIntentExtras() {
		if (getIntent() != null) {
			String ng = getIntent().getExtras().getString("lng");
			String at = getIntent().getExtras().getString("lat");
			place = getIntent().getExtras().getString("place");
			icon = getIntent().getExtras().getString("icon");
			longitude = Double.valueOf(ng);
			latitude = Double.valueOf(at);
		}
	}
	
	public void addMarker() {
		 // add marker overlay
		LatLng llA = new LatLng(latitude,longitude);
		// zIndex 9 orders this marker against other overlays; the returned overlay is cast and
		// kept in destMarker.
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(mainIcon)
				.zIndex(9);
		destMarker = (Marker) baiduMap.addOverlay(ooA);
	}

	/**
	 * The View parameter is not read, so any value, including null, works; clear() removes every
	 * overlay, the marker included.
	 */
	public void clearOverlay(View view) {
		baiduMap.clear();
	}

	/**
	 * Clears everything, then re-adds the single destination marker at the stored coordinates.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		addMarker();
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
		mapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源

		mainIcon.recycle();
		secondaryIcon.recycle();
	}

	private void showInfoPopup() {
		// A new PopupWindow and view are built on every marker tap, overwriting the fields from
		// the previous tap.
		window = new PopupWindow(OverlayActivity.this);
		view = LayoutInflater.from(OverlayActivity.this).inflate(com.jalmetia.fish.lovefish.R.layout.list_map_fish_place, null);
		mainLayout = (LinearLayout) view.findViewById(com.jalmetia.fish.lovefish.R.id.main);
		image = (ImageView) view.findViewById(com.jalmetia.fish.lovefish.R.id.image);
		name = (TextView) view.findViewById(com.jalmetia.fish.lovefish.R.id.name);
		address = (TextView) view.findViewById(com.jalmetia.fish.lovefish.R.id.address);
		window.setContentView(view);
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置popup获取焦点
		window.setFocusable(true);
		// 设置popup可以点击
		ColorDrawable dw = new ColorDrawable(0000000000);
		window.setBackgroundDrawable(dw);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch released above the top of pop_layout dismisses the popup; e.g. with that
				// top at 200 px, a release at y=150 dismisses it and one at y=250 does not. Every
				// touch is consumed either way.
				int height = view.findViewById(com.jalmetia.fish.lovefish.R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				return true;
			}
		});
		// An empty icon string shows a built-in drawable; any other string is handed to
		// ImageHelper to load into the image view. A missing icon extra leaves icon null, and
		// equals then throws.
		if(icon.equals("")){
			image.setImageResource(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal);
		}else{
			ImageHelper.getInstance().displayRouteImage(icon,
					image);
		}
		name.setText("我的位置");
		address.setText(place);
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavigation();
				window.dismiss();
			}
		});
		// Anchored to the activity's main view, centered and shifted 100 px upward.
		window.showAtLocation(
				(View) OverlayActivity.this.findViewById(com.jalmetia.fish.lovefish.R.id.main),
				Gravity.CENTER, 0, -100);
	}

	private void startNavigation() {
		// The flag is static shared state, so once one authorization succeeds, later taps skip
		// engine init. Status 0 sets the flag and launches route planning; any other status builds
		// a message and launches nothing.
		if (!AppConstants.naviAuthorized) {
			// 初始化导航引擎，校验结果在回调中返回
			BaiduNaviManager.getInstance().initEngine(OverlayActivity.this,
					getSdcardPath(), engineInitListener,
					new LBSAuthManagerListener() {
						@Override
						public void onAuthResult(int status, String msg) {
							String str = null;
							if (0 == status) {
								AppConstants.naviAuthorized = true;
								OverlayActivity.this.launchRoutePlan();
							} else {
								str = "key校验失败, " + msg;
							}
						}
					});
		} else {
			launchRoutePlan();
		}
	}

	/**
	 * Only the destination is passed; RoutePlanActivity takes the start point from AppConstants.
	 */
	private void launchRoutePlan() {
		Intent intent = new Intent(OverlayActivity.this,
				RoutePlanActivity.class);
		// RoutePlanActivity reads these as strings
		intent.putExtra("lng", String.valueOf(longitude));
		intent.putExtra("lat", String.valueOf(latitude));
		intent.putExtra("end", place);
		startActivity(intent);
	}

	/**
	 * Returns null when external storage is not mounted, and startNavigation passes that null to
	 * initEngine unchanged.
	 */
	private String getSdcardPath() {
		String sdcardPath = null;
		boolean sdcardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}
}
