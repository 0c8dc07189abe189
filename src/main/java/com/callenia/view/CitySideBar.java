/*
 * Draws CityFragment.indexLetters in equal horizontal bands from top to bottom and turns touches
 * into band indexes. onTouchEvent maps the finger's y to a band and stores it in choose. It calls
 * the listener only when the band changes, and invalidate makes onDraw repaint with that band
 * highlighted. Lifting or cancelling resets choose to -1.
 */
package com.callenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.callenia.fragment.city.CityFragment;

/**
 * 城市列表右侧的字母索引条（"热"、A-Z，见 CityFragment.indexLetters），
 * 手指按下或滑动到某个字母时回调它的序号
 */
public class CitySideBar extends View {

	/**
	 * 触摸的字母改变时回调
	 */
	public interface LetterTouchListener {
		void onTouchingLetterChanged(int position);
	}

	private LetterTouchListener letterTouchListener;
	/**
	 * Index of the highlighted letter; -1 matches no band, so onDraw highlights nothing.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public CitySideBar(Context context) {
		super(context);
	}

	public CitySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CitySideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetterTouchListener(LetterTouchListener listener) {
		this.letterTouchListener = listener;
	}

	/**
	 * The letters share the height evenly; the touched one is drawn highlighted.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] letters = CityFragment.indexLetters;
		int height = getHeight();
		int width = getWidth();
		// A bar not yet laid out, or an empty letter list, draws nothing, which also avoids
		// dividing by zero below.
		if (letters.length == 0 || height == 0) {
			return;
		}
		// Each letter owns height / count pixels; for example, 27 letters in 540 px give bands of
		// 20 px.
		float cell = (float) height / letters.length;
		paint.setAntiAlias(true);
		// The text fits 70% of a band's height or 80% of the bar's width, whichever is smaller.
		paint.setTextSize(Math.min(cell * 0.7f, width * 0.8f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff")
					: Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = (width - paint.measureText(letters[i])) / 2;
			// This is the baseline that centres the glyph in band i. Ascent is negative, so
			// subtracting half of descent plus ascent moves the baseline below the band's middle.
			float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	/**
	 * Down and move report each new letter under the finger; the bar is shaded while touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		String[] letters = CityFragment.indexLetters;
		int action = event.getAction();
		// This is onDraw's band arithmetic in reverse: y = 250 in a 540 px bar with 27 letters
		// gives 12.5, which truncates to 12. Touches beyond the bottom give indexes of count or
		// more, and the range check below ignores them.
		int position = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Repeated moves within the same band neither call the listener again nor redraw.
			if (position != choose && position >= 0 && position < letters.length) {
				choose = position;
				if (letterTouchListener != null) {
					letterTouchListener.onTouchingLetterChanged(position);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps the move and up events coming to this view after the down.
		return true;
	}

}
