// Stand-in for the Baidu navi SDK's com.baidu.nplatform.comapi.map.MapGLSurfaceView (the engine's GL
// map): a plain View, drawn by the BNMapController stand-in, since no navi engine runs.
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

/** The navi map view. */
public class MapGLSurfaceView extends View {

    public MapGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BNMapController.getInstance().drawOn(canvas, getWidth(), getHeight());
    }
}
