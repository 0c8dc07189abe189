// Stand-in for the Baidu navi SDK's com.baidu.navisdk.comapi.mapcontrol.BNMapController: keeps the
// navi map's settings (level, layer mode, centre, compass position) and draws the stand-in map view
// from them (no engine, no tiles).
package com.baidu.navisdk.comapi.mapcontrol;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Controls the navi map view. */
public class BNMapController {

    private static final BNMapController INSTANCE = new BNMapController();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level;
    private int layerMode;
    private int centerLongitudeE5;
    private int centerLatitudeE5;
    private int compassX = -1;
    private int compassY = -1;
    private boolean paused;

    private BNMapController() {
    }

    public static BNMapController getInstance() {
        return INSTANCE;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLayerMode(int layerMode) {
        this.layerMode = layerMode;
    }

    /** Centres the map on a point given in 1e-5 degrees; the stand-in moves at once. */
    public void locateWithAnimation(int longitudeE5, int latitudeE5) {
        this.centerLongitudeE5 = longitudeE5;
        this.centerLatitudeE5 = latitudeE5;
    }

    /** Compass at pixel (x, y); the layer argument (-1: unchanged) has no meaning without layers. */
    public void resetCompassPosition(int x, int y, int layer) {
        this.compassX = x;
        this.compassY = y;
    }

    /** Stand-in renderer: background, centre point, and the compass where it was placed. */
    public void drawOn(Canvas canvas, int width, int height) {
        canvas.drawColor(0xFFE8EEF1);
        if (paused) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1E88E5);
        canvas.drawCircle(width / 2f, height / 2f, 10, paint);
        if (compassX >= 0 && compassY >= 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(0xFF546E7A);
            canvas.drawCircle(compassX, compassY, 24, paint);
            canvas.drawLine(compassX, compassY, compassX, compassY - 24, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(24);
        canvas.drawText("L" + level + " M" + layerMode + " " + centerLatitudeE5 / 1e5 + ", "
                + centerLongitudeE5 / 1e5, 12, height - 12, paint);
    }
}
