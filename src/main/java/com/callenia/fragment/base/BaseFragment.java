/*
 * Base for the app's fragments: shared top-bar fields, load mode, cache key and temp dir, plus
 * helpers for resource strings, storage paths and memory-bounded image decoding.
 */
package com.callenia.fragment.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;

import com.callenia.domain.all.TopPre;
import com.callenia.util.AppUtils;

import java.io.File;

/**
 * 所有 Fragment 的基类：顶部栏、加载方式（aciton：0 首次，1 刷新，2 加载更多）、缓存键、临时目录
 */
public class BaseFragment extends Fragment {

	protected TopPre topPre;
	protected TopFragment topFragment;
	/* 当前请求的加载方式，列表页的 Handler 据此决定替换还是追加 */
	protected int aciton = 0;
	protected String key = "";
	protected String tempDir = "";

	public String getResString(int id) {
		return getActivity().getResources().getString(id);
	}

	/* 相对路径放到存储卡下 */
	public String resolvePath(String path) {
		// Null and absolute paths pass through unchanged; a relative "cache/a.jpg" becomes the
		// storage root plus "/cache/a.jpg".
		if (path == null || new File(path).isAbsolute()) {
			return path;
		}
		return AppUtils.getInstance().findSdcardPath() + "/" + path;
	}

	/**
	 * 按目标宽高缩小采样读取图片，避免大图占满内存
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving again still meets both targets; a 4000x3000 image
		// asked for at 1000x700 gets 4 and decodes at about 1000x750.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
