/*
 * Shows every fishing place held in FishPlaceCache as a marker at zoom 12.2, centred on the first
 * place. Each marker's title is its index in the cached list. Tapping a marker centres the map on
 * it, turns the title back into that index and opens a popup with the place's picture, name and
 * address. Tapping the popup's item opens FishPlaceDeatilActivity with that place's details, and
 * an ACTION_UP touch above the popup's content closes it. addMarkers and the popup read the same
 * cached list, so that list must keep its order and size while the screen is open.
 */
package com.callenia.lovefish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;
import com.callenia.domain.fishplace.FishPlaceList;
import com.callenia.util.FishPlaceCache;
import com.callenia.util.ImageHelper;
import com.jalmetia.fish.activity.FishPlaceDeatilActivity;

import java.util.List;

public class ListOverlayActivity extends Activity {


	private Button backButton;
	
	private MapView mapView;
	private BaiduMap baiduMap;
	
	/**
	 * Working fields: overwritten for each place in addMarkers, and left holding the first place's
	 * coordinates.
	 */
	private double lat;
	private double lng;

	/**
	 * markers[i] belongs to the cached list entry at index i.
	 */
	private Marker[] markers;
    private InfoWindow infoWindow;
	
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side_main);

	BitmapDescriptor sideIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.nsdk_drawable_rg_hud_turn_left_side);

	private void initViews(){

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		initViews();

		backButton = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		mapView = (MapView) findViewById(com.jalmetia.fish.lovefish.R.id.bmapView);
		baiduMap = mapView.getMap();
		
		MapStatusUpdate zoomStatus = MapStatusUpdateFactory.zoomTo(12.2f);
		baiduMap.setMapStatus(zoomStatus);
        
		
		// Must follow the baiduMap assignment, since addMarkers adds its overlays to it.
		addMarkers();
		
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
		        LatLng ll = marker.getPosition();
		        Point p = baiduMap.getProjection().toScreenLocation(ll);
		        p.y -= 47;
		        LatLng llInfo = baiduMap.getProjection().fromScreenLocation(p);
		        
		        LatLng llNew = new LatLng(ll.latitude + 0.005,
		        			ll.longitude + 0.005);
				marker.setPosition(ll);
				
		        //定义地图状态
		        MapStatusUpdate centerUpdate = MapStatusUpdateFactory
		        		.newLatLng(ll);
		        //改变地图状态
		        baiduMap.setMapStatus(centerUpdate);
		        // The title holds the list index as text: the third marker has title "2", so the
		        // popup shows list entry 2.
		        int position = Integer.valueOf(marker.getTitle());
		        showPlacePopup(position);
				return true;
			}
		});
		
	}
	
	private void readIntentExtras() {
	}

	public void addMarkers() {
		// A null or empty cache list returns early, leaving the map unmarked and not centred.
		List<FishPlaceList> list = FishPlaceCache.getInstance().getList();
		if(list == null || list.size() == 0){
			return;
		}
		int n = list.size();
		markers = new Marker[n];
		for (int i = 0; i < n ; i++) {
			FishPlaceList tmp = list.get(i);
			// Coordinates are stored as strings; a non-numeric value makes Double.valueOf throw.
			lat = Double.valueOf(tmp.getLat());
			lng = Double.valueOf(tmp.getLng());
			LatLng markerPosition = new LatLng(lat, lng);
			// 标记,并以序号作为标题
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(markerPosition).icon(markerIcon).zIndex(9);
			markers[i] = (Marker) baiduMap.addOverlay(overlayOptions);
			// The index is stored as the title so the tap handler can find the place again.
			markers[i].setTitle(i + "");
		}
		//定义地图状态
		lat = Double.valueOf(list.get(0).getLat());
		lng = Double.valueOf(list.get(0).getLng());
        LatLng firstPoint = new LatLng(lat, lng);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(firstPoint);
        //改变地图状态
		baiduMap.setMapStatus(update);
	}

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes all overlays; the markers array still refers to the removed markers.
		baiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		// Rebuilds every marker from the current cache contents, which may differ from what was
		// drawn before.
		addMarkers();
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
		markerIcon.recycle();
		sideIcon.recycle();
	}
	
	/**
	 * Popup state, reassigned each time showPlacePopup runs; window always refers to the latest
	 * popup.
	 */
	PopupWindow window;
	View view;
	LinearLayout itemLayout;
	ImageView image;
	TextView name;
	TextView address;
	
	private void showPlacePopup(final int position){
		// A new popup is built on every marker tap; the one shown before is not dismissed here.
		window = new PopupWindow(this);
		view = LayoutInflater.from(this).inflate(com.jalmetia.fish.lovefish.R.layout.list_map_fish_place, null);
		itemLayout = (LinearLayout)view.findViewById(com.jalmetia.fish.lovefish.R.id.main);
		image = (ImageView)view.findViewById(com.jalmetia.fish.lovefish.R.id.image);
		name = (TextView)view.findViewById(com.jalmetia.fish.lovefish.R.id.name);
		address = (TextView)view.findViewById(com.jalmetia.fish.lovefish.R.id.address);
		
		window.setContentView(view);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// A fully transparent colour (ARGB 0) as the background, so only the inflated layout
		// shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		window.setBackgroundDrawable(dw);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 点击弹窗内容区域上方时关闭弹窗
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Compares the touch's y with the top of pop_layout, both measured within the
				// popup's root view; with the top at 120, an ACTION_UP at y=80 closes the popup
				// and one at y=200 does not.
				int height = view.findViewById(com.jalmetia.fish.lovefish.R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						window.dismiss();
					}
				}
				// Returns true for every touch on the root view, whether or not it closes the
				// popup.
				return true;
			}
		});

		// Reads the entry at the tapped index from the cache; if the cache shrank since the
		// markers were drawn, get throws.
		ImageHelper.getInstance().displayRouteImage(FishPlaceCache.getInstance().getList().get(position).getPic_path(), image);
		name.setText(FishPlaceCache.getInstance().getList().get(position).getTitle());
		address.setText(FishPlaceCache.getInstance().getList().get(position).getAddress());
		itemLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The detail screen receives the place's id, coordinates, city and distance under
				// these keys, straight from the cached entry.
				Intent intent = new Intent(ListOverlayActivity.this, FishPlaceDeatilActivity.class);
				intent.putExtra("chang_id", FishPlaceCache.getInstance().getList().get(position).getChang_id());
				intent.putExtra("lng", FishPlaceCache.getInstance().getList().get(position).getLng());
				intent.putExtra("lat", FishPlaceCache.getInstance().getList().get(position).getLat());
				intent.putExtra("city", FishPlaceCache.getInstance().getList().get(position).getCity());
				intent.putExtra("distance", FishPlaceCache.getInstance().getList().get(position).getDistance());
				startActivity(intent);
				window.dismiss();
			}
		});
		// Centres the popup over this activity's main view and moves it 100 pixels up.
		window.showAtLocation((View) findViewById(com.jalmetia.fish.lovefish.R.id.main),
				Gravity.CENTER, 0, -100);
	}

}
