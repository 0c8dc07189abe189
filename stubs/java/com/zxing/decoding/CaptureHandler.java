// Stand-in for the zxing Android camera-capture code (com.zxing.camera / decoding / view), which no
// registry serves. The camera is a plain stand-in device: each preview frame is read from the image file
// named by the setting "preview_image" in the SharedPreferences file "zxing_camera" (an absolute path);
// decoding is done for real by zxing core, and a result goes to CaptureActivity.handleDecode.
package com.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalmetia.fish.activity.CaptureActivity;
import com.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * 扫描流程 (主线程): 开始预览, 把每一帧交给解码线程; 解出结果交给 CaptureActivity.handleDecode, 解不出就取下一帧.
 */
public final class CaptureHandler extends Handler {

    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private boolean running;

    public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        running = true;
        CameraManager.get().startPreview();
        requestFrame();
        activity.drawViewfinder();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                running = false;
                CameraManager.get().stopPreview();
                Object[] decoded = (Object[]) message.obj;
                activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程, 等解码线程结束 (最多半秒).
     */
    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.getHandler().obtainMessage(QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
