// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: no map engine, it keeps what the
// code puts on the map (overlays, status, info window, my-location data) for its MapView to draw and
// to be read back, and calls the code's listeners when the view is tapped.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The map shown by a MapView. */
public class BaiduMap {

    /** Taps on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /** Taps on a marker. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Projection projection = new Projection(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(0, 0), 12f);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfig =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        refresh();
    }

    /** Same as setMapStatus: the stand-in moves at once, without animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    /** Stand-in accessor: the overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        refresh();
    }

    public Projection getProjection() {
        return projection;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.showInfoView(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeInfoView(infoWindow);
            infoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Shows the device's position; FOLLOWING and COMPASS modes also centre the map on it. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && locationConfig.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            status = new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom);
        }
        refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** The SDK's own spelling. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfig = configuration != null ? configuration
                : new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        setMyLocationData(locationData);
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return locationConfig;
    }

    /** Stand-in entry for a tap on a marker: calls the marker listener, returns its answer. */
    public boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap at view pixel (x, y): the topmost marker under it, or else the map point there. */
    void onTap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            clickMarker(marker);
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** Overlays lowest zIndex first (drawing order); equal ones keep their adding order. */
    List<Overlay> drawOrder() {
        List<Overlay> sorted = new ArrayList<Overlay>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return sorted;
    }

    InfoWindow infoWindow() {
        return infoWindow;
    }

    int viewWidth() {
        return view.getWidth();
    }

    int viewHeight() {
        return view.getHeight();
    }

    void refresh() {
        view.refresh();
    }

    private Marker markerAt(float x, float y) {
        List<Overlay> order = drawOrder();
        for (int i = order.size() - 1; i >= 0; i--) {
            if (order.get(i) instanceof Marker) {
                Marker marker = (Marker) order.get(i);
                if (view.markerBounds(marker).contains((int) x, (int) y)) {
                    return marker;
                }
            }
        }
        return null;
    }
}
