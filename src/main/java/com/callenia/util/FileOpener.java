package com.callenia.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.jalmetia.fish.lovefish.R;

import java.io.File;
import java.util.Locale;

/**
 * 用系统中能处理该类型的应用打开本地文件（下载完成的安装包、图片、文档等）
 */
public class FileOpener {

	/* 与清单中 FileProvider 的 authorities 一致：包名 + ".fileprovider" */
	private static final String AUTHORITY_SUFFIX = ".fileprovider";

	private static FileOpener instance;

	public static FileOpener getInstance() {
		if (instance == null) {
			instance = new FileOpener();
		}
		return instance;
	}

	/**
	 * The type comes from the file extension (an .apk opens the installer); an unknown extension
	 * is offered to every app (any type). A missing file or no app able to open it shows a toast.
	 */
	public void openFile(Context context, String path) {
		if (context == null || path == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			Toast.makeText(context, context.getString(R.string.file_not_found),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(toUri(context, file, intent), getMimeType(file));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.file_no_app),
					Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			// a file:// uri is refused from Android 7 on when no FileProvider is declared
			e.printStackTrace();
			Toast.makeText(context, context.getString(R.string.file_no_app),
					Toast.LENGTH_SHORT).show();
		}
	}

	private Uri toUri(Context context, File file, Intent intent) {
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				Uri uri = FileProvider.getUriForFile(context,
						context.getPackageName() + AUTHORITY_SUFFIX, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				return uri;
			} catch (RuntimeException e) {
				// no provider declared for this authority, or the file is outside its paths
				e.printStackTrace();
			}
		}
		return Uri.fromFile(file);
	}

	private String getMimeType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return "*/*";
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.US);
		if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type != null ? type : "*/*";
	}

}
