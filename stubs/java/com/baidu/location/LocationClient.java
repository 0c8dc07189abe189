// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient: hands on to Android's
// LocationManager (GPS and network providers; last known fix, then updates every scan span) and
// calls the listeners on the main thread with the fix converted to the asked coordinate type.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordTransform;

import java.util.ArrayList;
import java.util.List;

/** Locates the device. */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        // Provider state changes need no answer: fixes resume when a provider comes back.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, provider + " status " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, provider + " enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, provider + " disabled");
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** New options apply at once when the client is running. */
    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
        if (started) {
            stop();
            start();
        }
    }

    /** Sends the newest last-known fix, then asks the providers for fixes. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        Location last = null;
        for (String provider : providers()) {
            try {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
                if (option.scanSpan >= 1000) {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, androidListener,
                            Looper.getMainLooper());
                } else {
                    locationManager.requestSingleUpdate(provider, androidListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for " + provider, e);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "no location provider " + provider, e);
            }
        }
        if (last != null) {
            final Location fix = last;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (started) {
                        deliver(fix);
                    }
                }
            });
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(androidListener);
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<String>();
        LocationClientOption.LocationMode mode = option.locationMode;
        if (option.openGps && mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }

    private void deliver(Location location) {
        LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
        String type = option.coorType;
        if ("bd09ll".equals(type) || "bd09".equals(type)) {
            // bd09 (Baidu Mercator metres) is answered in BD-09 degrees, like bd09ll.
            p = CoordTransform.gcj02ToBd09(CoordTransform.wgs84ToGcj02(p));
        } else if (!"wgs84".equals(type)) {
            p = CoordTransform.wgs84ToGcj02(p);
        }
        // The fix carries only latitude, longitude and radius, while the Baidu SDK's BDLocation
        // also carries the location type, the time and, when asked for, the address.
        BDLocation fix = new BDLocation(p.latitude, p.longitude, location.getAccuracy());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
