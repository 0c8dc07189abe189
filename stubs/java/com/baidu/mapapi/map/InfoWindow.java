// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a view shown above a map point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view the map shows with its bottom centre at a point; a tap on it calls the listener. */
public class InfoWindow {

    /** Called when the shown window is tapped. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final LatLng position;
    final OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
        if (view == null || position == null) {
            throw new IllegalArgumentException("view and position can not be null");
        }
        this.view = view;
        this.position = position;
        this.listener = listener;
    }
}
