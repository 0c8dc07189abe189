/*
 * Gets a single latitude/longitude fix. It starts a background thread that runs its own Looper and
 * registers GPS and network listeners on it, while the caller blocks on that thread's monitor. The
 * first fix is stored in mLocation, the looper is quit and the caller is notified. On timeout the
 * caller unregisters the listeners and quits the looper itself, then returns whatever mLocation
 * holds, which may be null.
 */
package com.jalmetia.fish.lovefish;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

public class LBSTool {

	private Context mContext;

	private LocationManager mLocationManager;

	/**
	 * Written by a listener callback on the location thread and read by getLocation after its
	 * wait; reset to null at the start of each call.
	 */
	private LocationData mLocation;

	private MyLocationListner mGPSListener;
	private MyLocationListner mNetworkListner;

	private LBSThread mLBSThread;

	/**
	 * Looper of the location thread; listener callbacks run on it, and quitting it ends that
	 * thread's run.
	 */
	private Looper mLooper;

	public LBSTool(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Blocks the caller until a fix arrives or timeOut milliseconds pass. A non-positive timeOut
	 * becomes 0, which Object.wait treats as no limit, so the call then waits until a listener
	 * notifies.
	 */
	public LocationData getLocation(long timeOut) {
		mLocation = null;
		mLBSThread = new LBSThread();
		mLBSThread.start();
		timeOut = timeOut > 0 ? timeOut : 0;

		// Taking the thread's monitor before waiting means a notify cannot slip in before wait
		// releases it, and the thread's own synchronized block can only run once it does.
		synchronized (mLBSThread) {
			try {
				Log.d(Thread.currentThread().getName(),
						"Waiting for LocationThread to complete...");
				mLBSThread.wait(timeOut);
				Log.i(Thread.currentThread().getName(),
						"Completed.Now back to main thread");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Cleanup for both outcomes: after a timeout no listener has removed itself, and the
			// looper must be quit or the location thread would loop forever.
			unRegisterLocationListener();
			if (mLooper != null) {
				mLooper.quit();
			}
			// Cleared while still holding the lock, so a thread that has not yet entered its block
			// sees it is stale.
			mLBSThread = null;
		}
		mLBSThread = null;
		return mLocation;
	}

	/**
	 * Callbacks are posted to mLooper, so this must run on the location thread after mLooper is
	 * set; GPS asks for updates every 5000 ms, network every 3000 ms, with no minimum distance.
	 */
	private void registerLocationListener() {
		if (isGPSEnabled()) {
			mGPSListener = new MyLocationListner();
			// 参数：
			// 1、提供者
			// 2、更新的时间,单位毫秒
			// 3、更新的距离
			// 4、监听
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, // 提供者
					5000, // 更新的时间,单位毫秒
					0, // 更新的距离
					mGPSListener, // 监听
					mLooper);
		}
		if (isNetworkEnabled()) {
			mNetworkListner = new MyLocationListner();
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 3000, 0, mNetworkListner,
					mLooper);
		}
	}

	public boolean isGPSEnabled() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		// True if Wi-Fi is on or the phone reports a known network type; it does not ask
		// LocationManager whether the network provider is enabled.
		return isWIFIEnabled() || isTelephonyEnabled();
	}

	public boolean isTelephonyEnabled() {
		boolean result = false;
		TelephonyManager tel = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tel != null) {
			result = tel.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}

		return result;
	}

	public boolean isWIFIEnabled() {
		boolean result = false;
		WifiManager wifiMng = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiMng.isWifiEnabled()) {
			result = true;
		}
		return result;
	}

	private class MyLocationListner implements LocationListener {

		/**
		 * Acts on the first fix: listeners are removed at once, the coordinates stored, the looper
		 * quit and the waiting caller woken.
		 */
		@Override
		public void onLocationChanged(Location location) {
			// 获取到位置信息后, 就取消监听
			unRegisterLocationListener();

			try {
				synchronized (mLBSThread) {
					parseLatLon(location.getLatitude() + "",
							location.getLongitude() + "");
					mLooper.quit();
					mLBSThread.notify();
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

	}

	private class LBSThread extends Thread {
		@Override
		public void run() {
			Thread.currentThread().setName("location thread");
			Log.d(Thread.currentThread().getName(), "--start--");
			synchronized (this) {
				// getLocation has already returned; nothing would quit a Looper started now.
				if (mLBSThread != this) {
					return;
				}
				// Prepared inside the lock so mLooper is set before getLocation can resume and
				// quit it.
				Looper.prepare();
				mLooper = Looper.myLooper();
				registerLocationListener();
			}
			// Dispatches listener callbacks here until the looper is quit by a fix or by
			// getLocation.
			Looper.loop();
			Log.d(Thread.currentThread().getName(), "--end--");
		}

	}

	/**
	 * Coordinates become decimal strings by concatenation, e.g. latitude 30.5 becomes "30.5";
	 * address stays null.
	 */
	private void parseLatLon(String latStr, String lonStr) throws Exception {
		mLocation = new LocationData();
		mLocation.lat = latStr;
		mLocation.lon = lonStr;
	}


	/**
	 * Synchronized and nulls each listener after removing it, so the callback and getLocation
	 * remove each one at most once.
	 */
	private synchronized void unRegisterLocationListener() {
		if (mGPSListener != null) {
			mLocationManager.removeUpdates(mGPSListener);
			mGPSListener = null;
		}

		if (mNetworkListner != null) {
			mLocationManager.removeUpdates(mNetworkListner);
			mNetworkListner = null;
		}
	}

}
