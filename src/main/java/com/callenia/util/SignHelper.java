/*
 * Signs a sorted parameter map through one lazily created shared instance. The TreeMap fixes the
 * key order, so two maps with the same entries and appkey build the same string and get the same
 * signature.
 */
package com.callenia.util;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按键名排序，拼成 key=value&key=value（不含 sign），末尾接上 appkey 的值，取 MD5（小写十六进制）
 */
public class SignHelper {

	private static SignHelper instance;

	public static SignHelper getInstance() {
		if (instance == null)
			instance = new SignHelper();
		return instance;
	}

	/**
	 * Skipping "sign" lets a map that already carries its signature be signed again with the same
	 * result.
	 */
	public String sign(TreeMap<String, String> map) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey().equals("sign"))
				continue;
			if (builder.length() > 0)
				builder.append('&');
			builder.append(entry.getKey()).append('=')
					.append(entry.getValue() == null ? "" : entry.getValue());
		}
		String appkey = map.get("appkey");
		builder.append(appkey == null ? "" : appkey);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					builder.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so each byte gives
				// exactly two hex digits, here "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// A missing digest algorithm or encoding ends here, and the caller gets an empty
			// string instead of an exception.
			return "";
		}
	}
}
