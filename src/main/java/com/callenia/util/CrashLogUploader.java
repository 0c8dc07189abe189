/*
 * Uploads crash logs from a folder on external storage. uploadCrashLogs starts at that folder, and
 * uploadFile walks it recursively, reading each .txt file and handing its text to
 * HttpRequester.report. Files stay on disk until the report side invokes the callback.
 */
package com.callenia.util;

import android.content.Context;
import android.os.Environment;

import com.callenia.adapter.all.PostLogFileCallBack;

import java.io.File;

public class CrashLogUploader {
	private static CrashLogUploader instance;
	private PostLogFileCallBack callback;
	private String logTag;

	public static CrashLogUploader getInstance() {
		if (instance == null)
			instance = new CrashLogUploader();
		return instance;
	}

	public void reset() {
	}

	
	public void uploadCrashLogs(Context context) {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/jalmetia/crash/");
			uploadFile(context,folder);
	}

	private void uploadFile(final Context context,final File file) {
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] tmp = file.listFiles();
				if (tmp != null && tmp.length != 0) {
					for (File temp : tmp) {
						uploadFile(context,temp);
					}
				}
			} else if (file.isFile() && file.getName().endsWith(".txt")) {
				// The field is overwritten for every file, but each anonymous callback captures
				// its own final file, so back() deletes the right one.
				callback = new PostLogFileCallBack() {

					@Override
					public void back() {
						if (file.exists())
							file.delete();
					}
				};
				AppUtils.getInstance().logInfo("---------------------have log start subit");
				String text = AppUtils.getInstance().readFile(file);
				HttpRequester.getInstance().report(context,"crash", "crash",text, callback);
			}
		}
	}
}
