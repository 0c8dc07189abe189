/*
 * Shows a user's footprint trail on a map. onCreate reads a UserFoot from the "foot" extra, sets
 * up the map and the clear and reload buttons, puts a titled top fragment in place, and then draws
 * the trail. addMarkers parses each entry's coordinate strings into a marker titled with its
 * address and joins two or more points with a red line. It centres the map on the last point and
 * registers a marker tap handler. That handler shows a button-style info window just above the
 * marker. Clear removes the drawn overlays, and reload draws the list again.
 */
package com.callenia.lovefish;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;
import com.callenia.domain.all.TopPre;
import com.callenia.domain.user.UserFoot;
import com.callenia.domain.user.UserFootData;
import com.callenia.fragment.base.TopFragment;
import com.callenia.util.FragmentSwitcher;
import com.jalmetia.fish.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GeometryActivity extends BaseActivity {

	private MapView mapView;
	private BaiduMap baiduMap;
	private UserFoot userFoot;
	private List<UserFootData> list;
	/**
	 * One marker per footprint entry, in list order; rebuilt on every addMarkers call that has
	 * data.
	 */
	Marker[] markers;

	private Button clearButton;
	private Button reloadButton;

	private View.OnClickListener clearListener;
	private View.OnClickListener reloadListener;
	
    /**
     * The info window most recently shown by a marker tap.
     */
    private InfoWindow infoWindow;

	private BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side_main);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_message_dialog);
		
		// Order matters: the list must be read and baiduMap set before addMarkers runs, or nothing
		// can be drawn.
		readIntentExtras();
		initViews();
		showTopFragment();
		addMarkers();
		
	}
    
	private void showTopFragment() {
		TopFragment topFragment = new TopFragment();
		Bundle bundle = new Bundle();
		// The title text is passed to TopFragment as a TopPre under the argument key "pre".
		TopPre topPre = new TopPre(0, 0, "我的足迹", 0);
		bundle.putSerializable("pre", topPre);
		topFragment.setArguments(bundle);
		FragmentSwitcher.getInstance().replaceFragment(this,
				com.jalmetia.fish.lovefish.R.id.my_foot_top_fragment, topFragment);
	}

	private void initViews() {
		mapView = (MapView) findViewById(com.jalmetia.fish.lovefish.R.id.bmapView);
		baiduMap = mapView.getMap();
		// 清除按钮
		clearButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.button1);
		// 重新添加按钮
		reloadButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.button2);

		clearListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMap();
			}
		};

		reloadListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		};

		clearButton.setOnClickListener(clearListener);
		reloadButton.setOnClickListener(reloadListener);
	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			// list is set only when a UserFoot arrives under "foot"; otherwise addMarkers adds
			// nothing.
			userFoot = (UserFoot) getIntent().getExtras().getSerializable("foot");
			if(userFoot != null){
				list = userFoot.getData();
			}
		}
	}

	
	

	/**
	 * 添加Marker
	 */
	public void addMarkers() {
		// A null or empty list draws nothing and also leaves the marker tap handler unset.
		if(list != null && list.size() != 0){
			if(list.size() != 1){
						List<LatLng> points = new ArrayList<LatLng>();
						int n = list.size();
						markers = new Marker[n];
						for (int i = 0; i < n ; i++) {
							UserFootData tmp = list.get(i);
							// getBlat and getBlng return strings; a non-numeric value makes
							// Double.valueOf throw partway through, leaving earlier markers on the
							// map.
							Double lat1 = Double.valueOf(tmp.getBlat());
							Double lng1 = Double.valueOf(tmp.getBlng());
							LatLng markerPosition = new LatLng(lat1, lng1);
							points.add(markerPosition);
							//标记,并设置标题
							OverlayOptions overlayOptions = new MarkerOptions()
									.position(markerPosition).icon(markerIcon).zIndex(9);
							Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
							marker.setTitle(tmp.getAddress());
							markers[i] = marker;
							// The centre is reset on each pass, so the map ends up centred on the
							// last entry; with three points it shows the third.
							MapStatusUpdate centerStatus = MapStatusUpdateFactory
									.newLatLng(markerPosition);
							baiduMap.setMapStatus(centerStatus);
						}
						// Draws a 5-pixel line through the points in list order, in ARGB colour
						// 0xAAFF0000, a partly transparent red.
						OverlayOptions ooPolyline = new PolylineOptions().width(5)
								.color(0xAAFF0000).points(points);
						baiduMap.addOverlay(ooPolyline);
			}else if(list.size() == 1){
									// A single entry gets one marker and the map is centred on it,
									// but no line is drawn.
									markers = new Marker[1];
									UserFootData tmp = list.get(0);
									Double lat1 = Double.valueOf(tmp.getBlat());
									Double lng1 = Double.valueOf(tmp.getBlng());
									LatLng markerPosition = new LatLng(lat1, lng1);
									//标记,并设置标题
									OverlayOptions overlayOptions = new MarkerOptions()
											.position(markerPosition).icon(markerIcon).zIndex(9);
									Marker marker = (Marker) baiduMap.addOverlay(overlayOptions);
									marker.setTitle(tmp.getAddress());
									markers[0] = marker;
									MapStatusUpdate centerStatus = MapStatusUpdateFactory
											.newLatLng(markerPosition);
									baiduMap.setMapStatus(centerStatus);
			}
			
			// Registered again on every addMarkers call that has data, so reload sets it once
			// more.
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				
				@Override
				public boolean onMarkerClick(final Marker marker) {
			        //构造InfoWindow
			        Button button = new Button(getApplicationContext());
			        button.setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_speed_2);
			        
			        final LatLng ll = marker.getPosition();
			        // Converts to screen pixels, moves 47 pixels up and converts back, so the info
			        // window sits above the marker icon rather than on it.
			        Point p = baiduMap.getProjection().toScreenLocation(ll);
			        p.y -= 47;
			        LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
			        
			        button.setText(marker.getTitle());
			        InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			            @Override
			            public void onInfoWindowClick() {
			            	// Tapping the info window moves the marker 0.005 degrees north and
			            	// east, e.g. (30.000, 120.000) becomes (30.005, 120.005), and then
			            	// hides the window.
			            	LatLng llNew = new LatLng(ll.latitude + 0.005,
			            			ll.longitude + 0.005);
			            	marker.setPosition(llNew);
			            	baiduMap.hideInfoWindow();
			            }
			        };
			        infoWindow = new InfoWindow(button, llInfo, listener);
					baiduMap.showInfoWindow(infoWindow);
					// Returning true marks the marker tap as handled here.
					return true;
				}
			});
		}
		
	}

	/**
	 * 重新添加Marker
	 */
	public void reload() {
		// Does not clear first, so reloading while markers are shown draws a second set and
		// another line on top.
		addMarkers();
	}

	/**
	 * 清除地图上的覆盖物
	 */
	public void clearMap() {
		// Removes all overlays from the map; the markers array keeps its references to the removed
		// markers.
		mapView.getMap().clear();
	}


	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * Pairs a map marker with the footprint entry it was built from.
	 */
	private class FootMarker{
		public Marker marker;
		public UserFootData footData;
	}
	
}
