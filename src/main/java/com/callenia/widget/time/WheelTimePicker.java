/*
 * Builds NumberPicker wheels for year, month and day, plus hour and minute when asked, inside a
 * container, and reads them back as a date string. setupWheels must run before getTime, because
 * the wheels stay null until then. daysInMonth reads the year and month wheels, so those two are
 * created before the day wheel. One listener on year and month resets the day range whenever
 * either changes.
 */
package com.callenia.widget.time;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.jalmetia.fish.lovefish.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 滚轮式日期时间选择：年、月、日（以及时、分）五个滚轮，放进给定的布局里
 */
public class WheelTimePicker {

	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	/* 滚轮字号的基准，调用者设为屏幕高度（像素） */
	public int baseTextSize;

	private final ViewGroup container;
	private final boolean hasTime;
	private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	private final NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format(Locale.US, "%02d", value);
		}
	};

	/**
	 * The wheels go into the view's wheel_layout child, or into the view itself when it is that
	 * layout or has none. hasTime adds the hour and minute wheels.
	 */
	public WheelTimePicker(View view, boolean hasTime) {
		View holder = view.findViewById(R.id.wheel_layout);
		// When wheel_layout exists but is not a ViewGroup, the passed view is used instead, and
		// that view must itself be a ViewGroup for the cast to hold.
		this.container = (ViewGroup) (holder instanceof ViewGroup ? holder : view);
		this.hasTime = hasTime;
	}

	/**
	 * month is zero-based as in Calendar. Calling again rebuilds the wheels.
	 */
	public void setupWheels(int year, int month, int day, int hour, int minute) {
		// Clearing first keeps a second call from adding a second set of wheels.
		container.removeAllViews();
		if (container instanceof LinearLayout) {
			((LinearLayout) container).setOrientation(LinearLayout.HORIZONTAL);
		}
		// The year is clamped to 1990..2100; for example, 1985 shows as 1990.
		yearWheel = addWheel(START_YEAR, END_YEAR, Math.max(START_YEAR, Math.min(END_YEAR, year)), false);
		// The wheel shows months 1 to 12, so the zero-based month is shifted by one: 0, January,
		// becomes 1.
		monthWheel = addWheel(1, 12, month + 1, true);
		// The day wheel starts at value 1 because its range depends on the two wheels just
		// created; February 2016 gives 29 days.
		dayWheel = addWheel(1, daysInMonth(), 1, true);
		// The requested day is then clamped into that range, so day 31 in April becomes 30.
		dayWheel.setValue(Math.max(1, Math.min(day, dayWheel.getMaxValue())));
		// Rereads the day count after every year or month change, so February 2015 limits the day
		// wheel to 28 and March widens it back to 31.
		NumberPicker.OnValueChangeListener dayFixer = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// 月份天数不同：调整日滚轮的范围
				dayWheel.setMaxValue(daysInMonth());
			}
		};
		yearWheel.setOnValueChangedListener(dayFixer);
		monthWheel.setOnValueChangedListener(dayFixer);
		if (hasTime) {
			hourWheel = addWheel(0, 23, hour, true);
			minuteWheel = addWheel(0, 59, minute, true);
		}
	}

	/**
	 * "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" without the time wheels.
	 */
	public String getTime() {
		// Locale.US keeps ASCII digits whatever the device locale, giving for example "2015-06-06"
		// or "2015-06-06 09:30".
		String date = String.format(Locale.US, "%d-%02d-%02d", yearWheel.getValue(),
				monthWheel.getValue(), dayWheel.getValue());
		if (!hasTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", hourWheel.getValue(),
				minuteWheel.getValue());
	}

	private int daysInMonth() {
		Calendar cal = Calendar.getInstance();
		// Without clear(), today's day of month, say 31, would stay set, and February 31 could
		// roll into March and give March's maximum.
		cal.clear();
		cal.set(Calendar.YEAR, yearWheel.getValue());
		cal.set(Calendar.MONTH, monthWheel.getValue() - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private NumberPicker addWheel(int min, int max, int value, boolean padded) {
		NumberPicker wheel = new NumberPicker(container.getContext());
		wheel.setMinValue(min);
		wheel.setMaxValue(max);
		wheel.setValue(value);
		// Wrapping lets a wheel roll from its last value back to its first, for example from 59
		// minutes to 0.
		wheel.setWrapSelectorWheel(true);
		// Keeps the picker's inner edit field from taking focus, so values are chosen by scrolling
		// rather than typing.
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		if (padded) {
			wheel.setFormatter(twoDigits);
		}
		// 字号约为屏幕高度的 3%
		if (baseTextSize > 0 && Build.VERSION.SDK_INT >= 29) {
			// NumberPicker.setTextSize exists only from API 29, hence the version check. The size
			// is in pixels, so a 2000 px high screen gives 60 px.
			wheel.setTextSize(baseTextSize * 3f / 100);
		}
		// Zero width with weight 1 splits the row evenly, so each of three or five wheels takes a
		// third or a fifth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		container.addView(wheel, params);
		return wheel;
	}

}
