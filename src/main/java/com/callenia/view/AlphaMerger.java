/*
 * Cuts a bitmap to the shape traced by an overlay bitmap's semi-transparent pixels. mergeBitmaps
 * stretches the overlay to the source size, then asks classifyPixel about each overlay pixel. A
 * semi-transparent pixel is copied from the overlay, a pixel lying between two semi-transparent
 * pixels on its scan line keeps the source color, and any other pixel becomes fully transparent.
 * The scan line is the row when the image is narrower than it is tall, and the column otherwise;
 * all helpers index one row-major array as y * width + x.
 */
package com.callenia.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;

public class AlphaMerger implements LayoutInflater.Filter {

    /**
     * Return codes of the classify methods, matched by mergeBitmaps.
     */
    public final static int MODE_SOURCE  = 0;
    public final static int MODE_OVERLAY = 1;
    public final static int MODE_CLEAR   = 2;

    /**
     * 根据周围点的情况分类这个点
     *
     * @return 0保留原像素 1使用覆盖层像素 2透明
     */
    public int classifyPixel(int posX, int posY, int width, int height, int[] srcPixels) {
        // A 100x200 image scans rows because 100 < 200; a square image scans columns because the
        // test is strict.
        if (width < height) {
            return classifyHorizontal(posX, posY, width, height, srcPixels);
        } else {
            return classifyVertical(posX, posY, width, height, srcPixels);
        }
    }

    /**
     * 分类水平的点
     *
     * @return 0保留原像素 1使用覆盖层像素 2透明
     */
    public int classifyHorizontal(int posX, int posY, int width, int height, int[] srcPixels) {
        int mode = MODE_CLEAR;
        if (hasSemiTransparentLeft(posX, posY, width, height, srcPixels)
                && hasSemiTransparentRight(posX, posY, width, height, srcPixels)) {
            mode = MODE_SOURCE;
        }
        int pos = posY * width + posX;
        // The pixel's own test runs last so it overrides the enclosure result: a semi-transparent
        // pixel is OVERLAY even when it is also enclosed.
        if (isSemiTransparent(pos, srcPixels)) {
            mode = MODE_OVERLAY;
        }
        return mode;
    }


    /**
     * 判断左边是否有半透明的像素
     */
    public boolean hasSemiTransparentLeft(int posX, int posY, int width, int height, int[] srcPixels) {
        boolean ret = false;
        // For posX 0 the loop is empty and the result is false, so a first-column pixel is never
        // SOURCE in row mode.
        for (int i = 0; i < posX; i++) {
            int pos = posY * width + i;
            if (isSemiTransparent(pos, srcPixels)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * 判断右边是否有半透明的像素
     */
    public boolean hasSemiTransparentRight(int posX, int posY, int width, int height, int[] srcPixels) {
        boolean ret = false;
        // Likewise empty for the last column, so a last-column pixel is never SOURCE either.
        for (int i = posX + 1; i < width; i++) {
            int pos = posY * width + i;
            if (isSemiTransparent(pos, srcPixels)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * 分类垂直的点
     *
     * @return 0保留原像素 1使用覆盖层像素 2透明
     */
    public int classifyVertical(int posX, int posY, int width, int height, int[] srcPixels) {
        int mode = MODE_CLEAR;
        if (hasSemiTransparentAbove(posX, posY, width, height, srcPixels)
                && hasSemiTransparentBelow(posX, posY, width, height, srcPixels)) {
            mode = MODE_SOURCE;
        }
        int pos = posY * width + posX;
        if (isSemiTransparent(pos, srcPixels)) {
            mode = MODE_OVERLAY;
        }
        return mode;
    }


    /**
     * 判断上面是否有半透明的像素
     */
    public boolean hasSemiTransparentAbove(int posX, int posY, int width, int height, int[] srcPixels) {
        boolean ret = false;
        // Scans the column from row 0 down to just above posY; row 0 always gets false.
        for (int i = 0; i < posY; i++) {
            int pos = i * width + posX;
            if (isSemiTransparent(pos, srcPixels)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * 判断下面是否有半透明的像素
     */
    public boolean hasSemiTransparentBelow(int posX, int posY, int width, int height, int[] srcPixels) {
        boolean ret = false;
        // Scans from just below posY to the last row; the last row always gets false.
        for (int i = posY + 1; i < height; i++) {
            int pos = i * width + posX;
            if (isSemiTransparent(pos, srcPixels)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * 透明度在 [94, 255) 之间视为半透明
     */
    public boolean isSemiTransparent(int pos, int[] srcPixels) {
        boolean ret = false;
        int color = srcPixels[pos];
        int alpha = Color.alpha(color);
        // Alpha 94 and 254 count while 93 and 255 do not, so fully opaque overlay pixels are
        // treated the same as clear ones.
        if (alpha >= 94 && alpha < 255) {
            ret = true;
        }
        return ret;
    }


    /**
     * 将覆盖层缩放到原图大小，按覆盖层的半透明轮廓裁剪原图
     */
    public Bitmap mergeBitmaps(Bitmap bmp, Bitmap filter) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap overlay = filter;
        Bitmap fullsizeOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int w = overlay.getWidth();
        int h = overlay.getHeight();
        // A 200x100 source and a 50x50 overlay give scales 4.0 and 2.0, so the scaled overlay is
        // about 200x100 and lines up with the source index for index.
        float scaleWidth = ((float) width) * 1.0f / ((float) w);
        float scaleHeight = ((float) height) * 1.0f / ((float) h);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag turns on bilinear filtering, which blends neighbouring pixels, alpha
        // included, as the overlay is stretched.
        overlay = Bitmap.createBitmap(overlay, 0, 0, w, h, matrix, true);

        int[] srcPixels = new int[width * height];
        int[] layPixels = new int[width * height];
        // Pixels are copied into int arrays; bmp and filter are not changed, and the result goes
        // into a separate bitmap.
        bmp.getPixels(srcPixels, 0, width, 0, 0, width, height);
        overlay.getPixels(layPixels, 0, width, 0, 0, width, height);
        int pos, mode;
        // Each pixel scans up to one row or column, the shorter side in either mode, and stops at
        // the first hit.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                pos = i * width + j;
                // Classification reads only layPixels, so overwriting srcPixels in place leaves
                // later results unchanged.
                mode = classifyPixel(j, i, width, height, layPixels);
                if (mode == MODE_SOURCE) {
                    srcPixels[pos] = srcPixels[pos];
                } else if (mode == MODE_OVERLAY) {
                    srcPixels[pos] = layPixels[pos];
                } else {
                    // 0 is transparent black in ARGB.
                    srcPixels[pos] = 0;
                }
            }
        }
        fullsizeOverlay.setPixels(srcPixels, 0, width, 0, 0, width, height);
        return fullsizeOverlay;
    }


    /**
     * Satisfies LayoutInflater.Filter; none of the pixel methods here call it.
     */
    @Override
    public boolean onLoadClass(Class clazz) {
        return false;
    }
}
