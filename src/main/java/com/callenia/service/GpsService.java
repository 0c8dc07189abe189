/*
 * Looks up the device's last known location from the network provider and broadcasts it inside the
 * app as a "GPS" intent with latitude and longitude strings, also storing it in AppConstants.
 * onStartCommand watches the allowed-location-providers setting, starts location updates and
 * registers a "GET_GPS" receiver that starts them again on demand. Location and provider
 * callbacks, and the start itself, post to a main-thread handler that calls fetchLastLocation.
 * Once a location is found it is broadcast and the listeners are removed, so each start yields at
 * most one fix. With the network provider off, "0","0" is broadcast instead.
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

public class GpsService extends Service {

	private LocationManager locationManager;
	private Criteria criteria;
	private String providerName;
	private Timer retryTimer;
	/**
	 * Listener callbacks post a location fetch only while locationTimer is null.
	 */
	private Timer locationTimer;

	private Location lastLocation;

	private BroadcastReceiver receiver;

	/**
	 * Refreshed from the manager on every GPS status event.
	 */
	private GpsStatus gpsStatus;

	private boolean flag = false;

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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppUtils.getInstance().logInfo("GpsService onStartCommand");
		registerSettingsObserver();
		startLocationUpdates();
		registerGpsReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Returns early when already registered, so repeated starts don't add a second receiver.
	 */
	private void registerGpsReceiver() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals("GET_GPS")) {
					getLocation();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_GPS");
		registerReceiver(receiver, filter);
	}

	private void unregisterGpsReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * With a null handler, onChange is delivered on a binder thread. When the location setting
	 * changes and the network provider is on, AppUtils.requestGps is called.
	 */
	private final ContentObserver gpsSettingObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			if (locationManager == null) {
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			}

			boolean agpsStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if (agpsStatus) {
				AppUtils.getInstance().requestGps(getApplicationContext());
			}
			AppUtils.getInstance().logInfo("agps status is ----------------------" + agpsStatus);
		}
	};

	private void registerSettingsObserver() {
		// With false, only changes to this exact settings URI are reported, not its descendants.
		getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, gpsSettingObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers, the observer, the location listeners and the receiver are all released; the
		// service is not restarted.
		stopTimers();
		getContentResolver().unregisterContentObserver(gpsSettingObserver);
		stopLocationUpdates();
		unregisterGpsReceiver();
	}

	/**
	 * Gets the manager lazily, since the settings observer may already have created it.
	 */
	private void startLocationUpdates() {
		if (locationManager == null) {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}

		String settingsAction = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
		if (settingsAction == null) {
			Intent intent = new Intent("GPS");
			intent.setPackage(getPackageName());
			intent.putExtra("getLatitude", "0");
			intent.putExtra("getLongitude", "0");
			sendBroadcast(intent);
		} else {
			// When the network provider is off, "0" coordinates are broadcast instead, so
			// listeners get a reply in either case.
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setSpeedRequired(false);
				criteria.setCostAllowed(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				providerName = LocationManager.NETWORK_PROVIDER;
				// A minimum of 1000 ms and 0 m means every update the provider produces is
				// delivered; the fetch is also triggered at once so a cached location is sent
				// without waiting.
				locationManager.requestLocationUpdates(providerName, 1000L, 0.0f, locationListener);
				locationManager.addGpsStatusListener(gpsStatusListener);
				triggerLocationUpdate();
			} else {
				Intent intent = new Intent("GPS");
				intent.setPackage(getPackageName());
				intent.putExtra("getLatitude", "0");
				intent.putExtra("getLongitude", "0");
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Each callback except onProviderDisabled posts a fetch while locationTimer is null;
	 * onProviderDisabled cancels both timers.
	 */
	private final LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			AppUtils.getInstance().logInfo("onLocationChanged");
			if (locationTimer == null) {
				triggerLocationUpdate();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			AppUtils.getInstance().logInfo("onProviderDisabled");
			stopTimers();

		}

		@Override
		public void onProviderEnabled(String provider) {
			AppUtils.getInstance().logInfo("onProviderEnabled");
			if (locationTimer == null) {
				triggerLocationUpdate();
			}

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			AppUtils.getInstance().logInfo("onStatusChanged");
			if (locationTimer == null) {
				triggerLocationUpdate();
			}
		}
	};

	// 监听GPS状态改变的监听接口方法，参数用系统常量来判断
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			// Status is re-read on every event, because the satellite list and time to first fix
			// come from this snapshot.
			gpsStatus = locationManager.getGpsStatus(null);
			switch (event) {
			case GpsStatus.GPS_EVENT_STARTED:
				// 打印log;
				Log.e("LoveFish", "GPS_EVENT_STARTED");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				Log.e("LoveFish", "GPS_EVENT_STARTED");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // 状态改变
				Log.e("LoveFish", "GPS_EVENT_SATELLITE_STATUS");
				Iterable<GpsSatellite> allgps = gpsStatus.getSatellites(); // 获取GPS卫星列表
				Iterator<GpsSatellite> items;
				items = allgps.iterator();
				GpsSatellite tmp;
				int i = 0, ii = 0;
				// i counts every satellite reported and ii only those used in the current fix.
				while (items.hasNext()) {
					tmp = items.next();
					if (tmp.usedInFix()) {
						ii++;
					}
					i++;
				}
				break;
			case GpsStatus.GPS_EVENT_FIRST_FIX: // 第一次定位
				// Logs the time to first fix in milliseconds.
				Log.i("LoveFish", String.valueOf(gpsStatus.getTimeToFirstFix()));
				break;
			}
		}
	};

	private GpsData fetchLastLocation() {
		GpsData result = new GpsData();
		if (locationManager != null) {
			// Reads from providerName, the provider chosen in startLocationUpdates.
			lastLocation = locationManager.getLastKnownLocation(providerName);
		}
		if (lastLocation != null) {
			// The doubles become strings by concatenation, e.g. 31.23 becomes "31.23".
			AppConstants.currentLat = lastLocation.getLatitude() + "";
			AppConstants.currentLng = lastLocation.getLongitude() + "";
			AppUtils.getInstance().logInfo("getLatitude " + AppConstants.currentLat + " getLongitude" + AppConstants.currentLng);
			Intent intent = new Intent("GPS");
			intent.setPackage(getPackageName());
			intent.putExtra("getLatitude", lastLocation.getLatitude() + "");
			intent.putExtra("getLongitude", lastLocation.getLongitude() + "");
			sendBroadcast(intent);
			AppUtils.getInstance().logInfo("getLatitude " + AppConstants.currentLat + " getLongitude" + AppConstants.currentLng);
			// Removing the listeners after a successful broadcast makes each start cycle report
			// once; a "GET_GPS" broadcast starts a new cycle.
			stopLocationUpdates();
		}
		// A new, empty GpsData is returned; the location itself goes out only through the
		// broadcast and AppConstants.
		return result;
	}

	private void stopTimers() {
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
		if (locationTimer != null) {
			locationTimer.cancel();
			locationTimer = null;
		}
	}

	private void triggerLocationUpdate() {
		// Posting to the handler means every fetch runs on the main thread, one at a time,
		// whichever thread the trigger came from.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			GpsData gpsLocation = null;
			gpsLocation = fetchLastLocation();
			handleGpsData(gpsLocation);

		};
	};

	private void handleGpsData(GpsData gpsLocation) {
	}

	private void stopLocationUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			locationManager.removeGpsStatusListener(gpsStatusListener);
			AppUtils.getInstance().logInfo("remove net lm");
		}
	}

	/**
	 * Re-registering the updates also triggers an immediate fetch, which is how a "GET_GPS"
	 * request gets a fresh broadcast.
	 */
	private void getLocation() {

		startLocationUpdates();
	}
}
