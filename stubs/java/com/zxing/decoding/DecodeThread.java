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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: 用 zxing 的 MultiFormatReader 解每一帧, 结果交回 CaptureHandler.
 */
final class DecodeThread extends Thread {

    private final CaptureHandler captureHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final CountDownLatch ready = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super("zxing-decode");
        this.captureHandler = captureHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == CaptureHandler.DECODE) {
                    decode((Bitmap) message.obj);
                } else if (message.what == CaptureHandler.QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        ready.countDown();
        Looper.loop();
    }

    private void decode(Bitmap frame) {
        Result result = null;
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            try {
                result = reader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                // 这一帧里没有可识别的码
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            captureHandler.obtainMessage(CaptureHandler.DECODE_SUCCEEDED, new Object[] {result, frame}).sendToTarget();
        } else {
            captureHandler.obtainMessage(CaptureHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
