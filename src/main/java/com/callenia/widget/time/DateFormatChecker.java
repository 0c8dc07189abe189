package com.callenia.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 检查日期字符串是否符合给定格式
 */
public class DateFormatChecker {

	/**
	 * True when the whole text parses strictly with the pattern, e.g. "2015-06-06 09:30" with
	 * "yyyy-MM-dd HH:mm"; null or empty text, extra characters or out-of-range fields give false.
	 */
	public static boolean matchesFormat(String text, String pattern) {
		if (text == null || text.length() == 0 || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text, position);
		return date != null && position.getIndex() == text.length();
	}

}
