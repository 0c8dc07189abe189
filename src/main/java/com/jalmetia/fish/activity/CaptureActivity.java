/*
 * Runs a camera barcode scanner screen built on the ZXing camera and decoding classes. The camera
 * opens only once a preview surface exists: onResume opens it directly if the surface is already
 * there, and otherwise registers for surfaceCreated, which opens it once. Opening the camera also
 * creates the CaptureHandler that getHandler returns. Decoded text arrives in handleDecode, which
 * beeps and vibrates, opens a user profile for long all-digit results and then closes the screen.
 * onPause stops the handler and closes the camera, so the next resume starts afresh.
 */
package com.jalmetia.fish.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.callenia.global.JalmetiaApplication;
import com.callenia.util.AppUtils;
import com.callenia.util.Navigator;
import com.google.zxing.Result;
import com.jalmetia.fish.lovefish.R;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CaptureHandler decodeHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Tracks whether the preview surface currently exists. surfaceCreated sets it and
	 * surfaceDestroyed clears it, and onResume uses it to choose between opening the camera now or
	 * waiting for the callback.
	 */
	private boolean hasSurface;
	private Vector<com.google.zxing.BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private Button cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalmetiaApplication.getInstance().addActivity(this);
		setContentView(R.layout.capture);
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		cancelButton = (Button) findViewById(R.id.btn_cancel_scan);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beeping is turned off in silent or vibrate ringer modes, but vibration is still enabled
		// below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (decodeHandler != null) {
			// Stops the decoding handler and drops the reference, so initCamera builds a new one
			// on the next resume instead of reusing a stopped handler.
			decodeHandler.quitSynchronously();
			decodeHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
		JalmetiaApplication.getInstance().checkAppInBackground();
	}

	/**
	 * Every branch ends in finish, so one scan, successful or not, closes the scanner. Only a
	 * digit-only result of at least nine characters opens a user profile; any other text shows a
	 * message instead.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		if (resultString.equals("")) {
			Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
		} else {
			AppUtils.getInstance().logInfo("-------------res=" + resultString);
			if (isNumeric(resultString) && resultString.length() >= 9) {
				Navigator.getInstance().openUserInformation(this,
						extractUserId(resultString));
			} else {
				AppUtils.getInstance().show(this, "不是钓友信息");
			}
		}
		finish();
	}

	/**
	 * Drops the first three characters and then the last six, keeping what lies between. For
	 * example, "123456789012" gives tmp "456789012", bet 9 - 6 = 3 and the result "456"; a
	 * nine-character input leaves an empty string. The caller's check for at least nine characters
	 * keeps bet from going negative, which would make substring throw.
	 */
	private String extractUserId(String uid) {
		String res = uid;
		AppUtils.getInstance().logInfo("uid=" + uid);
		String tmp = res.substring(3);
		AppUtils.getInstance().logInfo("tmp=" + tmp);
		int length = 0;
		char[] qr_array = tmp.toCharArray();
		length = qr_array.length;
		int bet = length - 6;
		res = tmp.substring(0, bet);
		AppUtils.getInstance().logInfo(uid);
		return res;
	}

	/**
	 * The * quantifier also matches an empty string, but handleDecode rejects empty text before
	 * calling this.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, a message is shown, no handler is created and getHandler
		// keeps returning null.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.makeText(this, "Unable to open camera!", Toast.LENGTH_SHORT).show();
			return;
		} catch (RuntimeException e) {
			Toast.makeText(this, "Unable to open camera!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (decodeHandler == null) {
			decodeHandler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return decodeHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * The player is created at most once, and only when beeping is allowed. The volume keys are
	 * pointed at the music stream so they adjust the beep level.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
		}
	}

	/**
	 * Rewinds the player after each play so the next start plays from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

}
