package com.callenia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.jalmetia.fish.lovefish.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 保存图片：把图片缓存中已下载的文件复制到相册目录
 */
public class ImageSaver {

	private static ImageSaver instance;

	public static ImageSaver getInstance() {
		if (instance == null) {
			instance = new ImageSaver();
		}
		return instance;
	}

	/**
	 * 图片保存目录，以 / 结尾
	 */
	public String getSaveDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/jalmetia/image/";
	}

	/**
	 * cached is the image loader's disk-cache file of the picture, null while it is not
	 * downloaded yet. The copy is named by the current time, announced to the media scanner so
	 * the gallery shows it, and its path is toasted.
	 */
	public void saveImage(Activity context, File cached, String dir) {
		if (context == null) {
			return;
		}
		if (cached == null || !cached.exists()) {
			Toast.makeText(context, context.getString(R.string.save_image_not_loaded),
					Toast.LENGTH_SHORT).show();
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File target = new File(folder, System.currentTimeMillis() + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(cached);
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(target));
			context.sendBroadcast(scan);
			Toast.makeText(context,
					context.getString(R.string.save_image_success)
							+ target.getAbsolutePath(), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			target.delete();
			Toast.makeText(context, context.getString(R.string.save_image_failed),
					Toast.LENGTH_SHORT).show();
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
