/*
 * Singleton wrapper that fetches the TelephonyManager system service from either a Context or an
 * Activity; the getDeviceId variants return that service's device id. Each call looks the service
 * up anew, and nothing is cached between calls.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfoHelper {

	static DeviceInfoHelper instance;
	private TelephonyManager telephonyManager;
	public static DeviceInfoHelper getInstance() {
		if (instance == null)
			instance = new DeviceInfoHelper();
		return instance;
	}
	
	public String getActivityDeviceId(Activity context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public TelephonyManager getTelephonyManager(Activity context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

}
