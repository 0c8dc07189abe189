/*
 * Shows one point on a map and lets the user pick another. onCreate reads the point from the
 * launching intent, converts it from GPS coordinates to the map SDK's coordinates and stores it in
 * lat and lng. It then zooms to level 14, centres on that point and places a marker. A tap
 * anywhere on the map broadcasts the tapped position under the action "SELECT_MAP_POINT" and
 * closes the screen. The back button only finishes the screen. Map lifecycle calls are forwarded
 * to the MapView, and both icons are recycled when the screen is destroyed.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.R;

public class ForOverlayActivity extends Activity {


	private Button backButton;
	
	private MapView mapView;
	private BaiduMap baiduMap;
	
	private String icon;
	private String place;
	
	/**
	 * After readIntentExtras runs, lat and lng hold the converted map coordinates, not the raw GPS
	 * values from the intent.
	 */
	private double lat;
	private double lng;

	/**
	 * Holds the marker most recently added by addMarker; clearing the map does not reset it.
	 */
	private Marker marker;
    private InfoWindow infoWindow;
	
	/**
	 * Shared by every marker this screen adds; recycled in onDestroy, so markers must not be added
	 * after that.
	 */
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side_main);

	BitmapDescriptor sideIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		
		// Must run before the map setup below, because the centre point and addMarker() read the lat and
		// lng fields filled in here.
		readIntentExtras();

		backButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		mapView = (MapView) findViewById(com.jalmetia.fish.lovefish.R.id.bmapView);
		baiduMap = mapView.getMap();
		
		// Zoom and centre are applied as two separate status updates, zoom first.
		MapStatusUpdate zoomStatus = MapStatusUpdateFactory.zoomTo(14f);
		baiduMap.setMapStatus(zoomStatus);
        
		LatLng centerPoint = new LatLng(lat, lng);

		MapStatusUpdate centerStatus = MapStatusUpdateFactory
				.newLatLng(centerPoint);

		baiduMap.setMapStatus(centerStatus);
        
		addMarker();
		
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// 广播点击位置并关闭页面
				returnPickedPoint(point);
			}
		});
	}
	
	// 将GPS坐标转为百度坐标
	private LatLng convert(){
		// Converts the current lat and lng fields from GPS coordinates and returns the result
		// without storing it.
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(lat,lng));
		LatLng desLatLng = converter.convert();
		return desLatLng;
	} 
	

	private void returnPickedPoint(LatLng latLng) {
		// Receivers get the position as two doubles under "lat" and "lng", though this screen
		// itself receives strings; finishing right after means at most one point is sent per
		// visit.
		Intent intent = new Intent("SELECT_MAP_POINT");
		intent.putExtra("lng", latLng.longitude);
		intent.putExtra("lat", latLng.latitude);
		sendBroadcast(intent);
		finish();
	}
	
	private void readIntentExtras() {
		// Assumes the intent carries an extras bundle, with "lat" and "lng" as numeric strings; a
		// missing or non-numeric value makes Double.valueOf throw.
		if (getIntent() != null) {
			String lng_str = getIntent().getExtras().getString("lng");
			String lat_str = getIntent().getExtras().getString("lat");
			place = getIntent().getExtras().getString("place");
			icon = getIntent().getExtras().getString("icon");
			
			lng = Double.valueOf(lng_str);
			lat = Double.valueOf(lat_str);
			// Overwrites lat and lng with the converted values, so the centre point and the marker
			// both use map coordinates.
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.GPS);
			converter.coord(new LatLng(lat,lng));
			LatLng desLatLng = converter.convert();
			lat = desLatLng.latitude;
			lng = desLatLng.longitude;
		}
	}

	public void addMarker() {
		// Places a marker at the stored point with the shared icon and z-index 9.
		LatLng markerPosition = new LatLng(lat, lng);
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(markerPosition).icon(markerIcon).zIndex(9);
		marker = (Marker) baiduMap.addOverlay(overlayOptions);
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay, including the marker; the marker field still refers to the
		// removed one.
		baiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// Passes null because clearOverlay never reads its view argument.
		clearOverlay(null);
		addMarker();
	}



	@Override
	protected void onPause() {
		// Forwards the pause to the MapView before the activity's own handling.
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
		markerIcon.recycle();
		sideIcon.recycle();
	}

}
