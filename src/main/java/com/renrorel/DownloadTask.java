package com.renrorel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: fetches DownloadInfo's URL over HTTP off the main thread and writes it to the path
 * held in DownloadInfo's fileName. Start, progress, finish, cancel and error are reported to the
 * callback on the main thread.
 */
public class DownloadTask implements Runnable {

	/** The info has no usable URL or file path. */
	public static final int ERROR_BAD_REQUEST = 1;
	/** The server answered with a status other than 2xx. */
	public static final int ERROR_HTTP_STATUS = 2;
	/** Reading from the network or writing the file failed. */
	public static final int ERROR_IO = 3;

	private static final int BUFFER_SIZE = 8 * 1024;
	/** Progress is reported at most this often, plus once at 100%. */
	private static final long PROGRESS_INTERVAL_MS = 500L;

	/**
	 * Download events, all called on the main thread. Returning true from onStart declines the
	 * download, which is then reported through onCancel.
	 */
	public interface DownloadCallback {
		boolean onStart(Context context, DownloadInfo params);

		void onProgress(Context context, DownloadInfo params, int progress, long allSize, int kbPerSecond);

		void onFinish(Context context, DownloadInfo params);

		void onCancel(Context context, DownloadInfo params);

		void onError(Context context, DownloadInfo params, int errorId);
	}

	private final Context context;
	private final DownloadInfo info;
	private final DownloadCallback callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DownloadTask(Context context, DownloadInfo info, DownloadCallback callback) {
		this.context = context;
		this.info = info;
		this.callback = callback;
	}

	/**
	 * Asks the callback on the main thread whether to start, then runs the download on a thread
	 * of its own.
	 */
	public void start() {
		info.setDownloading(true);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback.onStart(context, info)) {
					info.setDownloading(false);
					callback.onCancel(context, info);
					return;
				}
				new Thread(DownloadTask.this, "download-" + info.getFileName()).start();
			}
		});
	}

	@Override
	public void run() {
		URL url = info.getUrl();
		String path = info.getFileName();
		if (url == null || path == null || path.length() == 0) {
			fail(ERROR_BAD_REQUEST);
			return;
		}
		File file = new File(path);
		File folder = file.getParentFile();
		if (folder != null && !folder.exists()) {
			folder.mkdirs();
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				fail(ERROR_HTTP_STATUS);
				return;
			}
			long allSize = connection.getContentLength();
			info.setFileSize((int) Math.max(0, allSize));
			copy(connection.getInputStream(), file, allSize);
		} catch (IOException e) {
			DebugLog.logException("download " + url, e);
			file.delete();
			fail(ERROR_IO);
			return;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		info.setDownloading(false);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish(context, info);
			}
		});
	}

	private void copy(InputStream in, File file, long allSize) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long started = System.nanoTime();
			long lastReport = 0;
			long done = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				long elapsedMs = (System.nanoTime() - started) / 1000000L;
				boolean finished = allSize > 0 && done >= allSize;
				if (finished || elapsedMs - lastReport >= PROGRESS_INTERVAL_MS) {
					lastReport = elapsedMs;
					reportProgress(done, allSize, elapsedMs);
				}
			}
			if (allSize <= 0) {
				// The size was unknown, so the end of the stream is 100%.
				reportProgress(done, done, (System.nanoTime() - started) / 1000000L);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	private void reportProgress(long done, final long allSize, long elapsedMs) {
		final int progress = allSize > 0 ? (int) (done * 100 / allSize) : 0;
		final int kbPerSecond = elapsedMs > 0 ? (int) (done * 1000 / 1024 / elapsedMs) : 0;
		info.setDownloaded((int) done);
		info.setProgress(progress);
		info.setSpeed(kbPerSecond);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(context, info, progress, allSize, kbPerSecond);
			}
		});
	}

	private void fail(final int errorId) {
		info.setDownloading(false);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(context, info, errorId);
			}
		});
	}
}
