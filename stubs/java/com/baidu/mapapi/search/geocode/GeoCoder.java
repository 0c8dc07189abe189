// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder (a remote service): it
// answers plainly from its input, with no place data: the address of a point is the point itself.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/** Point-to-address search; answers arrive later on the main thread, as from a server. */
public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with the point written out as the address ("40.056878°N, 116.308141°E"); a point off
     * the globe gets RESULT_NOT_FOUND. Returns false when there is no point to send.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        LatLng p = option.location;
        final ReverseGeoCodeResult result;
        if (Math.abs(p.latitude) > 90 || Math.abs(p.longitude) > 180
                || Double.isNaN(p.latitude) || Double.isNaN(p.longitude)) {
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, p, null, null);
        } else {
            String address = String.format(Locale.US, "%.6f°%s, %.6f°%s",
                    Math.abs(p.latitude), p.latitude >= 0 ? "N" : "S",
                    Math.abs(p.longitude), p.longitude >= 0 ? "E" : "W");
            result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, p, address,
                    new ReverseGeoCodeResult.AddressComponent());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }
}
