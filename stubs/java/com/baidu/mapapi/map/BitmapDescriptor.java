// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an image (from the app's
// drawables) that the stand-in MapView draws for markers and the my-location point.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** An app drawable rendered to a bitmap, decoded once; recycle() frees it. */
public final class BitmapDescriptor {

    private static final int DEFAULT_SIZE = 48;

    private final int resId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(int resId, Context context) {
        this.resId = resId;
        if (context != null) {
            bitmap = render(context);
        }
    }

    /** The bitmap, rendered on first use with the given context; null once recycled. */
    Bitmap load(Context context) {
        if (recycled) {
            return null;
        }
        if (bitmap == null) {
            bitmap = render(context);
        }
        return bitmap;
    }

    public void recycle() {
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    private Bitmap render(Context context) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(out));
        return out;
    }
}
