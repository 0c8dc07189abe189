/*
 * Runs a started Android service that obtains a GPS position and broadcasts it within the app.
 * onStartCommand registers a settings observer, starts GPS updates and registers a receiver for
 * the GET_GPS action. Location callbacks post to a main-thread handler, which reads the provider's
 * last known location, stores it in AppConstants, broadcasts a GPS intent and then removes the
 * updates. A later GET_GPS broadcast restarts this cycle, and onDestroy unregisters the receiver,
 * observer and listeners.
 */
package com.callenia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.callenia.domain.weather.GpsData;
import com.callenia.global.AppConstants;
import com.callenia.util.AppUtils;

import java.util.Iterator;
import java.util.Timer;

public class RealGpsService extends Service {

	private Timer gpsTimer;
	private Timer  retryTimer;
	private Criteria         criteria;
	private LocationManager  locationManager;
	private Location       lastLocation;
	private String           provider;
	private BroadcastReceiver receiver;
	private boolean flag = false;
	private GpsStatus gpsStatus;

	/**
	 * Fires when the allowed location providers setting changes; if GPS is now enabled it asks
	 * AppUtils to request GPS, otherwise it only logs the new state.
	 */
	private final ContentObserver settingsObserver = new ContentObserver(null)
	{
		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);

			// Fetched lazily because onStartCommand registers this observer before
			// startLocationUpdates obtains the manager, so a change can arrive first.
			if (locationManager == null)
			{
				locationManager = (LocationManager) getSystemService (Context.LOCATION_SERVICE);
			}

			boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

			if (enabled)
			{
				AppUtils.getInstance().requestGps(getApplicationContext());
			}

			AppUtils.getInstance().logInfo( "gps status is ----------------------"+enabled);
		}
	};

	/**
	 * Each callback except onProviderDisabled re-reads the last known location through the
	 * handler, skipped while retryTimer is set; disabling the provider cancels both timers
	 * instead.
	 */
	private final LocationListener locationListener = new LocationListener()
	{
		public void onLocationChanged(Location location)
		{
			AppUtils.getInstance().logInfo("onLocationChanged");
			if (RealGpsService.this.retryTimer == null)
				requestLocation();
		}

		public void onProviderDisabled(String provider)
		{
			AppUtils.getInstance().logInfo("onProviderDisabled");
			cancelTimers();
		}

		public void onProviderEnabled(String provider)
		{
			AppUtils.getInstance().logInfo("onProviderEnabled");
			if (RealGpsService.this.retryTimer == null)
				requestLocation();
		}

		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			AppUtils.getInstance().logInfo("onStatusChanged");
			if (RealGpsService.this.retryTimer == null)
				requestLocation();
		}
	};

	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		/**监听GPS状态变换
		 * void onGpsStatusChanged 当其中一个GPS事件发生时被调用
		 * event可取的值有：
		 * GPS_EVENT_FIRST_FIX：表示第一次定位
		 * GPS_EVENT_STARTED：GPS开启
		 * GPS_EVENT_STOPPED：GPS关闭
		 * GPS_EVENT_SATELLITE_STATUS：卫星状态改变，可以通过getGpsStatus()方法获取当前状态
		 */
		@Override
		public void onGpsStatusChanged(int event) {
			// Refreshed on every event so the satellite count and first-fix branches below read
			// current data.
			gpsStatus = locationManager.getGpsStatus(null);

			switch (event) {
				case GpsStatus.GPS_EVENT_STARTED://启动GPS
					Log.e("LoveFish", "GPS_EVENT_STARTED");
					break;
				case GpsStatus.GPS_EVENT_STOPPED://GPS关闭
					Log.e("LoveFish", "GPS_EVENT_STARTED");
					break;
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS://卫星状态改变
					Log.e("LoveFish", "GPS_EVENT_SATELLITE_STATUS");
					//定位星数
					Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
					int count = 0,ii=0;//count所有，ii定位
					while (iters.hasNext()) {
						GpsSatellite tmp = iters.next();
						if(tmp.usedInFix())ii++;//正在使用的卫星数量
						count++;
					}
					break;
				case GpsStatus.GPS_EVENT_FIRST_FIX://第一次定位
					int i = gpsStatus.getTimeToFirstFix();
					Log.i("LoveFish",String.valueOf(i));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Returning null means clients cannot bind; the service is driven only by start requests and
	 * the GET_GPS broadcast.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		AppUtils.getInstance().logInfo("GpsService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.getInstance().logInfo("GpsService onCreate");
	}


	/**
	 * Runs on every start request, so location updates are restarted each time, while the receiver
	 * guard keeps a single GET_GPS receiver.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.getInstance().logInfo("GpsService onStartCommand");

		registerSettingsObserver();

		startLocationUpdates();

		registerGetGpsReceiver();

		return super.onStartCommand(intent, flags, startId);
	}

	private void registerSettingsObserver()
	{
		getContentResolver().registerContentObserver(
				Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, settingsObserver);
	}

	/**
	 * Removes the receiver, timers, observer and location listeners so nothing calls back into the
	 * destroyed service.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		unregisterGetGpsReceiver();

		cancelTimers();
		cancelTimers();
		getContentResolver().unregisterContentObserver(settingsObserver);
		removeLocationUpdates();
	}

	/**
	 * Requests GPS fixes every 1000 ms with no minimum distance and at once tries the last known
	 * location, so a cached fix is broadcast without waiting for a new one.
	 */
	private void startLocationUpdates() {
		if (locationManager == null)
		{
			locationManager = (LocationManager)getSystemService (Context.LOCATION_SERVICE);
		}
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (enabled) {
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setSpeedRequired(false);
			criteria.setCostAllowed(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			provider = LocationManager.GPS_PROVIDER;
			locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);


			locationManager.addGpsStatusListener(gpsStatusListener);
			requestLocation();
		}else{
			// With GPS off, broadcasts latitude and longitude as the string "0" so listeners still
			// receive a reply, restricted to this app's package.
			Intent intent2=new Intent("GPS");
			intent2.setPackage(getPackageName());

			intent2.putExtra( "getLatitude", "0");//纬度
			intent2.putExtra("getLongitude", "0");//经度
			sendBroadcast(intent2);
		}
	}
	private GpsData loadLastLocation()
	{
		GpsData result = new GpsData();
		if(locationManager!=null ){

		}
		// provider is set here because this method runs only through requestLocation, which is
		// reached only after startLocationUpdates took its enabled branch.
		lastLocation = locationManager.getLastKnownLocation(provider);

		if (lastLocation != null)
		{
			// Stored as strings by concatenation, so a latitude of 31.5 becomes "31.5", and shared
			// through AppConstants with other code.
			AppConstants.currentLat = lastLocation.getLatitude()+"";
			AppConstants.currentLng = lastLocation.getLongitude()+"";
			AppUtils.getInstance().logInfo(" gps getLatitude " + AppConstants.currentLat + " getLongitude" + AppConstants.currentLng);
			Intent intent2=new Intent("GPS");
			intent2.setPackage(getPackageName());

			intent2.putExtra( "getLatitude", lastLocation.getLatitude()+"");//纬度
			intent2.putExtra("getLongitude", lastLocation.getLongitude()+"");//经度
			sendBroadcast(intent2);
			AppUtils.getInstance().logInfo("gps getLatitude "+AppConstants.currentLat  +" getLongitude" +AppConstants.currentLng);
			// Stops updates after the first known location, so a further fix needs
			// startLocationUpdates to run again, as on GET_GPS or a new start command.
			removeLocationUpdates();
		}
		return result;
	}
	private void cancelTimers()
	{
		if (gpsTimer != null)
		{
			gpsTimer.cancel();
			gpsTimer = null;
		}

		if (retryTimer != null)
		{
			retryTimer.cancel();
			retryTimer = null;
		}
	}

	/**
	 * Posts to the handler instead of reading directly so loadLastLocation runs on the handler's
	 * thread; the message value 0 is ignored.
	 */
	private void requestLocation()
	{
		handler.sendEmptyMessage(0);
	}
	/**
	 * Created without a Looper, so it binds to the thread that constructs the service, which for a
	 * service is the main thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			applyGpsData(loadLastLocation());
		}
	};

	private void applyGpsData(GpsData gpsData)
	{

	}

	private void removeLocationUpdates()
	{
		if (locationManager != null)
		{


			locationManager.removeUpdates(locationListener);
			locationManager.removeGpsStatusListener(gpsStatusListener);
			AppUtils.getInstance().logInfo("remove gps lm");
		}
	}


	// 监听广播
	private void registerGetGpsReceiver(){
		// Prevents registering a second receiver when onStartCommand runs again.
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("GET_GPS")) {
					getLocation();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_GPS");
		registerReceiver(receiver, filter);
	}

	private void unregisterGetGpsReceiver(){
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Re-registers the listeners and re-reads the last location, restarting the cycle that
	 * loadLastLocation ended by removing updates.
	 */
	private void getLocation(){
		startLocationUpdates();
	}
}
