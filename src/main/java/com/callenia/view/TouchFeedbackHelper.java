/*
 * Gives views a pressed look through one touch listener shared from a lazily created instance. On
 * down, setPressedLook darkens an ImageView with a colour filter and lowers the alpha of any other
 * view. Up, cancel or outside undoes it, and move events leave the look as it is.
 */
package com.callenia.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 按下反馈：按住时图片变暗、其他控件变半透明，松开或移出后恢复
 */
public class TouchFeedbackHelper {

	/* 按下时图片各色减去的亮度 */
	private static final int PRESSED_BRIGHTNESS = -60;
	/**
	 * Alpha for non-image views while they are pressed.
	 */
	private static final float PRESSED_ALPHA = 0.6f;

	private static TouchFeedbackHelper instance;

	private final View.OnTouchListener listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressedLook(v, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				setPressedLook(v, false);
				break;
			default:
				break;
			}
			// the touch is not consumed, so clicks still reach the view
			return false;
		}
	};

	public static TouchFeedbackHelper getInstance() {
		if (instance == null) {
			instance = new TouchFeedbackHelper();
		}
		return instance;
	}

	/**
	 * One shared listener for any number of views.
	 */
	public View.OnTouchListener getTouchFeedbackListener() {
		return listener;
	}

	private void setPressedLook(View v, boolean pressed) {
		if (v instanceof ImageView) {
			ImageView image = (ImageView) v;
			if (pressed) {
				ColorMatrix matrix = new ColorMatrix();
				// A 4x5 colour matrix that keeps red, green, blue and alpha and adds
				// PRESSED_BRIGHTNESS to each colour, so a red of 200 becomes 140 while alpha is
				// unchanged.
				matrix.set(new float[] { 1, 0, 0, 0, PRESSED_BRIGHTNESS, 0, 1, 0, 0,
						PRESSED_BRIGHTNESS, 0, 0, 1, 0, PRESSED_BRIGHTNESS, 0, 0, 0, 1, 0 });
				image.setColorFilter(new ColorMatrixColorFilter(matrix));
			} else {
				// Clearing removes any colour filter the image had, including one set elsewhere
				// before the press.
				image.clearColorFilter();
			}
		} else {
			// Release sets the alpha to full 1.0, not back to whatever the view had before the
			// press.
			v.setAlpha(pressed ? PRESSED_ALPHA : 1.0f);
		}
	}

}
