// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch (a remote service with a
// places database). The stand-in has no places: a keyword written as "lat,lng" is found at that point,
// any other keyword answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/** Keyword place search; answers arrive later on the main thread, as from a server. */
public class PoiSearch {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Returns false when there is no keyword to send. */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        LatLng point = parsePoint(option.keyword);
        final PoiResult result;
        if (point == null) {
            result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, Collections.<PoiInfo>emptyList());
        } else {
            PoiInfo info = new PoiInfo();
            info.name = option.keyword;
            info.city = option.city;
            info.location = point;
            List<PoiInfo> found = Collections.singletonList(info);
            result = new PoiResult(SearchResult.ERRORNO.NO_ERROR, found);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    private static LatLng parsePoint(String keyword) {
        String[] parts = keyword.trim().split("\\s*,\\s*");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0]);
            double lng = Double.parseDouble(parts[1]);
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new LatLng(lat, lng) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
