package com.callenia.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 正文字号随屏幕宽度调整：窄屏小一号，平板大一号
 */
public class TextSizeHelper {

	private static TextSizeHelper instance;

	public static TextSizeHelper getInstance() {
		if (instance == null) {
			instance = new TextSizeHelper();
		}
		return instance;
	}

	/**
	 * Width in dp under 360 gives 15sp, under 600 gives 16sp, wider screens 18sp. A null activity
	 * (detached fragment) leaves the view as it is.
	 */
	public void adjustTextSize(Activity context, TextView textView) {
		if (context == null || textView == null) {
			return;
		}
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float widthDp = dm.widthPixels / dm.density;
		float sp;
		if (widthDp < 360) {
			sp = 15;
		} else if (widthDp < 600) {
			sp = 16;
		} else {
			sp = 18;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

}
