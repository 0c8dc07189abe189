package com.callenia.lovefish;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.callenia.global.AppConstants;

import java.util.ArrayList;

public class RoutePlanAcy extends Activity {

	
	/**
	 * Coordinates are held in units of 1e-5 degrees, as readIntentExtras fills them and calcRoute
	 * passes them to the route nodes.
	 */
	private int startLatE5,startLonE5,endLatE5,endLonE5;
    private String endName;
    
    private RoutePlanModel mRoutePlanModel = null;
    
    /**
     * 地图View 此例一直展示 
     */
    private MapGLSurfaceView mMapView = null;
    
    private RadioGroup select;
    private RadioButton time,road,cost;
    private Button title_back;
    /**
     * SDK内部是否已经初始化完成
     */
    private boolean mIsEngineInitSuccess = false;
    
    /**
     * 导航引擎初始化监听
     */
    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener(){

		@Override
		public void engineInitFail() {
			Log.i("WWW","engineInitFail");
		}

		@Override
		public void engineInitStart() {
			Log.i("WWW","engineInitStart");
		}

		@Override
		public void engineInitSuccess() {
			// 导航引擎初始化成功
			
			/**
			 * 设置为true,导航引擎可用，通知各模块可以使用导航引擎
			 */
			mIsEngineInitSuccess = true;
		}
    };
    
    @Override
	public void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setContentView(R.layout.nsdk_layout_rg_exitdialog_text);
		// The extras must be read before the first calcRoute below, because that call builds its
		// route nodes from the fields set here.
		readIntentExtras();
		initViews();
		
		// 无需等引擎初始化结果，直接进行请求算路
		calcRoute(1, 2);
	}
    
    /**
     * 初始化导航引擎
     */
    private void initNavEngine() {
    	// Engine data goes under the external storage root, which getSdcardPath returns as null
    	// when no card is mounted. An auth status of 0 starts a route calculation with the same
    	// arguments as onCreate; any other status shows the SDK's message in a toast.
    	BaiduNaviManager.getInstance().initEngine(this, getSdcardPath(),
				mNaviEngineInitListener, new LBSAuthManagerListener() {

					@Override
					public void onAuthResult(int status, String msg) {
						String str = null;
						if (0 == status) {
							str = "key校验成功!";
							calcRoute(1, 2);
						} else {
							str = "key校验失败, " + msg;
						}
						Toast.makeText(RoutePlanAcy.this, str, Toast.LENGTH_LONG)
								.show();
					}
				});
    }
    
    private void initViews(){
    	select = (RadioGroup) findViewById(com.jalmetia.fish.lovefish.R.id.select);
    	time = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.time);
    	road = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.road);
    	cost = (RadioButton) findViewById(com.jalmetia.fish.lovefish.R.id.cost);
    	title_back = (Button) findViewById(com.jalmetia.fish.lovefish.R.id.all_title_back);
    	title_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
    		
    	});
    	// Each button passes its own preference value to calcRoute (2, 4 or 8) while the network
    	// mode stays at 1, so every change of selection requests a fresh route.
    	select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case com.jalmetia.fish.lovefish.R.id.time:
						calcRoute(1, 2);
						break;
					case com.jalmetia.fish.lovefish.R.id.road:
						calcRoute(1, 4);
						break;
					case com.jalmetia.fish.lovefish.R.id.cost:
						calcRoute(1, 8);
				}
			}
    		
    	});
    }
    
    /**
     * Returns null unless the storage state equals MEDIA_MOUNTED, ignoring case.
     */
    private String getSdcardPath() {
		String sdcardPath = null;
		String sdStatus = Environment.getExternalStorageState();
		boolean sdCardExist = sdStatus
				.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}
    
    /**
     * Expects the "lng", "lat" and "end" string extras. The lng and lat strings are parsed as
     * doubles and scaled by 1e5 with truncation, so "113.25" becomes 11325000.
     */
    private void readIntentExtras(){
        
        if ( getIntent() != null )  {
            String lng =getIntent().getExtras().getString("lng");
            String lat =getIntent().getExtras().getString("lat");
            
            endName =getIntent().getExtras().getString("end");
            
            endLonE5 =(int)(Double.valueOf(lng)*1e5);
            endLatE5 =(int)(Double.valueOf(lat)*1e5);
            
            // These first start values come straight from the stored current position and are only
            // logged; the lines below overwrite them.
            startLonE5 =(int)(Double.valueOf(AppConstants.currentLng)*1e5);
            startLatE5 =(int)(Double.valueOf(AppConstants.currentLat)*1e5);
            
            Log.i("LoveFish", startLonE5 + " " + startLatE5 + " " + endLonE5 + " " + endLatE5 + " " + endName);
            // The current position is converted from GPS coordinates into the map SDK's coordinate
            // system, and only the converted result is kept as the route start.
            CoordinateConverter converter = new CoordinateConverter();  
            converter.from(CoordinateConverter.CoordType.GPS);  
            converter.coord(new LatLng(Double.valueOf(AppConstants.currentLat),Double.valueOf(AppConstants.currentLng)));  
            LatLng desLatLng = converter.convert();  
            startLatE5 = (int) (desLatLng.latitude*1e5);
            startLonE5 = (int) (desLatLng.longitude*1e5);
        }
    }
    
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    
    @Override
    public void onPause(){
        super.onPause();
        /**
         * 取消导航模块的算路结果监听
         */
        BNRoutePlaner.getInstance().setRouteResultObserver(null);
        // The map view is detached here and a new one is created and attached in onResume, so the
        // layout holds one map view at most.
        ViewGroup group = ((ViewGroup) findViewById(com.jalmetia.fish.lovefish.R.id.mapview_layout));
        group.removeAllViews();
        
        BNMapController.getInstance().onPause();
    }
    
    @Override
    public void onResume(){
        super.onResume();
        // This must run before addView, since initMapView is what assigns mMapView.
        initMapView();

        ViewGroup group = ((ViewGroup) findViewById(com.jalmetia.fish.lovefish.R.id.mapview_layout));
        group.addView(mMapView);
        
        BNMapController.getInstance().onResume();
    }
    /**
     * 路由算路结果的监听
     */
    private IRouteResultObserver routeResultObserver = new IRouteResultObserver(){

		@Override
		public void onRoutePlanFail() {
		}

		@Override
		public void onRoutePlanSuccess() {
			// 进入导航界面
			
			BNMapController.getInstance().setLayerMode(5);
			
            mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
                    .getModel("RoutePlanModel");
            
			if (mRoutePlanModel != null) {
				// Sets the "track_locate_guide" preference to false before the navigation screen
				// is launched.
				PreferenceHelper.getInstance(getApplicationContext())
						.putBoolean("track_locate_guide",
								false);
				startNavigation(true);
			}
			
		}

		@Override
		public void onRoutePlanStart() {
			
		}

		@Override
		public void onRoutePlanCanceled() {
			
		}

		@Override
		public void onRoutePlanYawingSuccess() {
			
		}

		@Override
		public void onRoutePlanYawingFail() {
			
		}
    	
    };
    
    
    private void initMapView(){
    	/**
         * 配置地图引擎类型
         */
        if(Build.VERSION.SDK_INT < 14){
        	BaiduNaviManager.getInstance().destroyNMapView();
        }
        
        mMapView = BaiduNaviManager.getInstance().createNMapView(this);
        
        /**
         * 设置地图缩放级别
         */
        BNMapController.getInstance().setLevel(14);
        /**
         * 设置地图视角显示模式
         */
        BNMapController.getInstance().setLayerMode(0);
        
        setCompassPosition();
        /**
         * 设置地图显示中心
         */
        BNMapController.getInstance().locateWithAnimation(11397348, 2253951);
    }
    
    /**
     * 设置指南针，用于算路界面
     */
    private void setCompassPosition(){
        /**
         * 设置指南针 x y坐标
         */
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The compass sits 30 dp in from the right edge and 126 dp from the top; on a
        // 1080-pixel-wide screen where 30 dp is 90 px, x is 990.
        int width = dm.widthPixels;
        BNMapController.getInstance().resetCompassPosition(
                width - ScreenUtil.dip2px(this, 30), 
                ScreenUtil.dip2px(this, 126),
                -1); // -1表示使用默认，不修改层级
    }
    
     /**
	 * 计算线路
	 * 
	 * @param netMode
	 *            联网模式
	 * @param prefer
	 *            路线偏好
	 */
	private void calcRoute(int netMode, int prefer) {

		Toast.makeText(this, "正在路径规划", Toast.LENGTH_SHORT).show();
		// Both nodes take the E5 fields, so readIntentExtras must have run first. The start node
		// has empty names and the end node uses endName for both of its names.
		RoutePlanNode startNode = new RoutePlanNode(startLatE5, startLonE5,
				4, "", "");
		RoutePlanNode endNode = new RoutePlanNode(endLatE5, endLonE5,
				4, endName, endName);

		ArrayList<RoutePlanNode> list = new ArrayList<RoutePlanNode>(2);
		list.add(startNode);
		list.add(endNode);
		/**
		 * 设置算路结果回调接口
		 */
		BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));
		BNRoutePlaner.getInstance().setCalcMode(prefer);
		BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
		boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(list,
				netMode);
		// A false return means the request was not accepted, so the user is asked to retry; a
		// rejected plan arriving later only reaches the empty onRoutePlanFail.
		if (!ret) {
			Toast.makeText(this, "路径规划失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
    
    int action=0;
    private void startNavigation(boolean isRealNav) {
        // Navigation needs the model from a successful plan; without one the user gets a toast and
        // nothing starts.
        if (mRoutePlanModel == null) {
            Toast.makeText(RoutePlanAcy.this, "请先算路！", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        RoutePlanNode startNode = mRoutePlanModel.getStartNode();
        RoutePlanNode endNode = mRoutePlanModel.getEndNode();
        // If either node is missing, the method returns silently without starting navigation.
        if (startNode != null && endNode != null) {
            int calcMode = BNRoutePlaner.getInstance().getCalcMode();
			Bundle bundle = new Bundle();
			bundle.putInt("routeguide_view_mode",
					0);
			bundle.putInt("calroute_done", 0);
			// Node coordinates are read back in E6 form, with longitude as x and latitude as y.
			bundle.putInt("start_x", startNode.getLongitudeE6());
			bundle.putInt("start_y", startNode.getLatitudeE6());
            bundle.putInt("end_x",
                    endNode.getLongitudeE6());
			bundle.putInt("end_y", endNode.getLatitudeE6());
			bundle.putString("start_name",
					mRoutePlanModel.getStartName(this, false));
			bundle.putString("end_name",
					mRoutePlanModel.getEndName(this, false));
			bundle.putInt("calcroute_mode", calcMode);
			// Only the onRoutePlanSuccess path calls this, and it passes true, which gives
			// locate_mode 1; false would give 2.
			if (!isRealNav) {
				bundle.putInt("locate_mode", 2);
			} else {
				bundle.putInt("locate_mode", 1);
			}
			

			// The bundle carries the endpoints, their names and the calculation mode read back
			// from the planner, so the navigator screen uses the preference of the last calcRoute.
			Intent intent = new Intent(this, BNavigatorActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
        }
    }
}
