/*
 * Turns the uri returned by an image pick into a local file path. It tries each source in order
 * and returns the first usable one, so callers get either a real file or null.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册选图返回的Intent中取出图片的本地文件路径
 */
public class ImagePathResolver {

	private static ImagePathResolver instance;

	public static ImagePathResolver getInstance() {
		if (instance == null) {
			instance = new ImagePathResolver();
		}
		return instance;
	}

	/**
	 * A file:// uri gives its path; a content:// uri the MediaStore DATA column. When the
	 * provider has no such column (document pickers), the picture is copied into the cache
	 * directory and that copy's path is returned. Returns null when nothing can be read.
	 */
	public String getImagePath(Activity context, Intent data) {
		// A result without a data uri, as after a cancelled pick, gives null.
		if (context == null || data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = queryDataColumn(context, uri);
		// The column can name a file that is gone or unreadable, so its path is used only if the
		// file exists; otherwise the content is copied.
		if (path != null && new File(path).exists()) {
			return path;
		}
		return copyToCache(context, uri);
	}

	private String queryDataColumn(Activity context, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, null,
					null, null);
			// Only the first row is read. A provider without the DATA column gives index -1, and
			// any query exception gives null. Both lead to the copy.
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(projection[0]);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	private String copyToCache(Activity context, Uri uri) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// Copies go to cache/picked, which is created on first use.
			File dir = new File(context.getCacheDir(), "picked");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Each copy is named by the current milliseconds and given .jpg whatever its real
			// format. Two picks within the same millisecond write to one file.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any open, read or write failure makes the result null.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
