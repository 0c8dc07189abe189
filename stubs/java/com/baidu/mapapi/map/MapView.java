// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView: a plain FrameLayout (inflatable from
// XML) that draws its BaiduMap's overlays on a blank background (no tiles), shows the info window as a
// child view, and turns a tap into a marker click or a map click.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/** The map view. */
public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xFFF1EEE8;
    private static final int DEFAULT_MARKER_SIZE = 48;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoView;
    private boolean rendering = true;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        rendering = true;
        invalidate();
    }

    /** Stops drawing the map until onResume. */
    public void onPause() {
        rendering = false;
    }

    /** Drops everything on the map; the view draws nothing afterwards. */
    public void onDestroy() {
        map.clear();
        map.setMyLocationEnabled(false);
        rendering = false;
    }

    void refresh() {
        requestLayout();
        invalidate();
    }

    void showInfoView(final InfoWindow window) {
        infoView = window.view;
        if (infoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) infoView.getParent()).removeView(infoView);
        }
        if (window.listener != null) {
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        addView(infoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeInfoView(InfoWindow window) {
        removeView(window.view);
        if (infoView == window.view) {
            infoView = null;
        }
    }

    /** Where a marker's icon is drawn: bottom centre on its point. */
    Rect markerBounds(Marker marker) {
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon().load(getContext());
        int w = icon != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
        int h = icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
        return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.infoWindow();
        if (infoView != null && window != null) {
            Point p = map.getProjection().toScreenLocation(window.position);
            int w = infoView.getMeasuredWidth();
            int h = infoView.getMeasuredHeight();
            // The window's bottom centre sits exactly on its point, whereas Baidu's InfoWindow
            // also takes a vertical pixel offset, which this stub lacks.
            infoView.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        if (!rendering) {
            return;
        }
        for (Overlay overlay : map.drawOrder()) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            } else if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        if (map.isMyLocationEnabled() && map.getLocationData() != null) {
            drawMyLocation(canvas, map.getLocationData(), map.getLocationConfigeration());
        }
    }

    /**
     * Every touch is consumed, but only a short tap does anything: no drag pans and no pinch
     * zooms, unlike the Baidu MapView, which moves and zooms the map on these gestures.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    map.onTap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        Path path = new Path();
        for (int i = 0; i < line.points.size(); i++) {
            Point p = map.getProjection().toScreenLocation(line.points.get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        Rect bounds = markerBounds(marker);
        Bitmap icon = marker.getIcon().load(getContext());
        if (icon != null) {
            canvas.drawBitmap(icon, bounds.left, bounds.top, null);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 3f, paint);
        }
    }

    private void drawMyLocation(Canvas canvas, MyLocationData data, MyLocationConfiguration config) {
        Point p = map.getProjection().toScreenLocation(new LatLng(data.latitude, data.longitude));
        float radius = (float) (data.accuracy / map.getProjection().metersPerPixel(data.latitude));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x331E88E5);
        canvas.drawCircle(p.x, p.y, radius, paint);
        Bitmap icon = config.customMarker != null ? config.customMarker.load(getContext()) : null;
        if (icon != null) {
            canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
        } else {
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        if (config.enableDirection) {
            double rad = Math.toRadians(data.direction);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(0xFF1E88E5);
            canvas.drawLine(p.x, p.y, (float) (p.x + 30 * Math.sin(rad)), (float) (p.y - 30 * Math.cos(rad)), paint);
        }
    }
}
