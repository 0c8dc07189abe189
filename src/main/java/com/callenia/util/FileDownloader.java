/*
 * Downloads a URL into a fixed folder on external storage through the com.renrorel download helper
 * and hands the finished file to FileOpener. The target file is recreated empty before the
 * transfer starts. The path of the latest target is kept in the shared instance.
 */
package com.callenia.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileDownloader {

	private static FileDownloader instance;
	private String path = "";

	public static FileDownloader getInstance() {
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	public void downloadFile(final Context context, final String url) {
		String folderPath = Environment.getExternalStorageDirectory()
				+ "/appvendor/download/";
		File folder = new File(folderPath);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// The timestamp name is used only for a URL with no slash; otherwise the text after the
		// last slash is taken with any slash or question mark removed, so a URL ending in
		// /files/app.apk gives app.apk.
		String filename = System.currentTimeMillis() + "";
		if (url.contains("/")) {
			filename = url.substring(url.lastIndexOf("/")).replace("/", "")
					.replace("?", "");
		}
		path = folderPath + filename;

		final File file = new File(path);
		// An earlier file with the same name is deleted first, so a repeated download replaces it.
		if (file.exists()) {
			file.delete();
		}
		try {
			boolean flag = file.createNewFile();
			AppUtils.getInstance().logInfo(
					"creat file " + flag + " " + file.getAbsolutePath());
		} catch (Exception e) {
			e.toString();
		}

		AppUtils.getInstance().logInfo(path + " " + url);

		com.renrorel.DownloadInfo df = new com.renrorel.DownloadInfo(url,
				file.getName(), file.getAbsolutePath(), context, 0);
		com.renrorel.DownloadHelper.downloadFile(context, df, new com.renrorel.DownloadTask.DownloadCallback() {

			@Override
			public void onProgress(Context context, com.renrorel.DownloadInfo params,
					int progress, long allSize, int kbPerSecond) {

			}

			// Only the finish callback acts; it opens the path that was fixed before the transfer
			// started.
			@Override
			public void onFinish(Context context, com.renrorel.DownloadInfo params) {
				openFile(context, file.getAbsolutePath());
			}

			@Override
			public boolean onStart(Context context, com.renrorel.DownloadInfo params) {
				return false;
			}

			@Override
			public void onError(Context context, com.renrorel.DownloadInfo params,
					int err) {

			}

			@Override
			public void onCancel(Context context, com.renrorel.DownloadInfo params) {

			}
		});
	}

	public void openFile(Context context, String path) {
		FileOpener.getInstance().openFile(context, path);
	}

}
