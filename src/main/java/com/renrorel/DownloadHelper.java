package com.renrorel;

import android.content.Context;

/**
 * Entry point for downloads: starts a DownloadTask for the given info unless that info is already
 * downloading.
 */
public class DownloadHelper {

	/**
	 * Downloads params' URL to params' file path; events go to callback on the main thread.
	 */
	public static void downloadFile(Context context, DownloadInfo params, DownloadTask.DownloadCallback callback) {
		if (params.isDownloading()) {
			return;
		}
		new DownloadTask(context, params, callback).start();
	}
}
