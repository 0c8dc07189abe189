/*
 * Shows a wheel time picker in a dialog, preset from the date and time already in a TextView. When
 * the confirm button is tapped, the picked value is written back to that TextView. The picker is
 * kept in a field, so the click handler reads the wheels of the latest dialog.
 */
package com.callenia.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenia.widget.time.DateFormatChecker;
import com.callenia.widget.time.ScreenInfo;
import com.callenia.widget.time.WheelTimePicker;
import com.jalmetia.fish.lovefish.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimePickerHelper {

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	WheelTimePicker timePicker;
	private static TimePickerHelper instance;

	public static TimePickerHelper getInstance() {
		if (instance == null) {
			instance = new TimePickerHelper();
		}
		return instance;
	}

	public void showTimePicker(final Activity c, final TextView datetime) {
		LayoutInflater inflater = LayoutInflater.from(c);
		final View timepickerview = inflater
				.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(c);
		// Wheel text size is taken from the screen height reported by ScreenInfo.
		timePicker = new WheelTimePicker(timepickerview, true);
		timePicker.baseTextSize = screenInfo.getHeight();

		// Text that does not match yyyy-MM-dd HH:mm, or fails to parse, leaves the calendar at the
		// current time.
		String current = datetime.getText().toString();
		Calendar cal = Calendar.getInstance();
		if (DateFormatChecker
				.matchesFormat(current, "yyyy-MM-dd HH:mm")) {
			try {
				cal.setTime(dateFormat.parse(current));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = cal.get(Calendar.YEAR);
		// Calendar months are zero-based, so May gives 4; setupWheels receives that value
		// unchanged.
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		timePicker.setupWheels(year, month, date, hour, minute);

		final Dialog d = new Dialog(c, R.style.dialog);
		d.setContentView(timepickerview);

		// The timepicker layout must contain R.id.sure, otherwise findViewById returns null.
		final Button sure = (Button) d.findViewById(R.id.sure);

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the confirm button writes a value; closing the dialog any other way leaves
				// the text unchanged.
				datetime.setText(timePicker.getTime());
				d.dismiss();
			}
		});

		d.show();

	}

}
