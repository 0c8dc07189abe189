package com.callenia.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputValidator {

	/* 大陆手机号：1开头，第二位3-9，共11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static InputValidator instance;

	public static InputValidator getInstance() {
		if (instance == null) {
			instance = new InputValidator();
		}
		return instance;
	}

	/**
	 * Surrounding blanks are ignored; null or any other text is not a mobile number.
	 */
	public boolean isMobileNumber(String mobile) {
		if (mobile == null) {
			return false;
		}
		return MOBILE.matcher(mobile.trim()).matches();
	}

}
