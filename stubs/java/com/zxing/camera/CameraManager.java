// Stand-in for the zxing Android camera-capture code (com.zxing.camera / decoding / view), which no
// registry serves. The camera is a plain stand-in device: each preview frame is read from the image file
// named by the setting "preview_image" in the SharedPreferences file "zxing_camera" (an absolute path);
// decoding is done for real by zxing core, and a result goes to CaptureActivity.handleDecode.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;

/**
 * 摄像头: 打开、预览、取一帧. 每一帧读自设置 zxing_camera/preview_image 指向的图片文件.
 */
public final class CameraManager {

    /** 设置所在的 SharedPreferences 文件 */
    public static final String PREFS = "zxing_camera";
    /** 预览图片文件的绝对路径 */
    public static final String KEY_PREVIEW_IMAGE = "preview_image";
    /** 两帧之间的间隔 */
    private static final long FRAME_INTERVAL_MS = 100L;

    private static CameraManager cameraManager;

    private final Context context;
    private File imageFile;
    private boolean previewing;
    /** 预览开始后的第一帧马上交出 */
    private boolean firstFrame;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The instance is replaced whenever a different application context comes in; the library
        // creates its instance only once.
        if (cameraManager == null || cameraManager.context != context.getApplicationContext()) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * 打开摄像头: 设置里没有可读的图片文件时视为没有摄像头.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // The holder is never used; the library hands it to the camera as its preview display.
        String path = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PREVIEW_IMAGE, null);
        if (path == null || path.length() == 0) {
            throw new IOException("no camera: setting " + PREFS + "/" + KEY_PREVIEW_IMAGE + " is not set");
        }
        File file = new File(path);
        if (!file.canRead()) {
            throw new IOException("no camera: cannot read " + path);
        }
        imageFile = file;
    }

    public synchronized void closeDriver() {
        previewing = false;
        imageFile = null;
    }

    public synchronized void startPreview() {
        if (imageFile != null) {
            previewing = true;
            firstFrame = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /**
     * (第一帧马上, 之后每隔一个帧间隔) 把下一帧 (Bitmap, 读不出时为 null) 作为 what 消息交给 handler.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (!previewing || imageFile == null) {
            return;
        }
        final File file = imageFile;
        final Handler target = handler;
        final int message = what;
        // The message carries a Bitmap, or null, as obj. The library's preview callback sends the
        // camera's raw preview bytes instead, with the resolution in arg1 and arg2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap frame;
                synchronized (CameraManager.this) {
                    if (!previewing) {
                        return;
                    }
                    frame = readFrame(file);
                }
                target.obtainMessage(message, frame).sendToTarget();
            }
        }, firstFrame ? 0L : FRAME_INTERVAL_MS);
        firstFrame = false;
    }

    private static Bitmap readFrame(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                byte[] data = bytes.toByteArray();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 取景框: 屏幕中央的正方形, 边长为短边的 3/4.
     */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
