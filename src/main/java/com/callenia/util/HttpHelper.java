/*
 * Builds requests to an HTTP API and returns the response body as a string. getSigned and
 * postSigned add the user id, version, os, timestamp and app key, sign the parameters through
 * SignHelper, and send a GET or form POST over HttpURLConnection. Both pass the body to
 * validateResponse, which turns anything that is not a JSON object into an empty string and
 * reports it through HttpRequester. getWithMap sends an unsigned GET and filters its result
 * through validateJson instead. All three read the body line by line and close through release.
 */
package com.callenia.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpHelper {
	private static final String USER_ID_KEY = "userid";
	private static final String UTF8_CHARSET = "utf-8";
	private static final String CHARSET_HEADER = "Charsert";
	private static final String EMPTY_METHOD = "";
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	private static HttpHelper instance;
	
	public static HttpHelper getInstance() {
		if(instance == null)
			instance = new HttpHelper();
		return instance;
	}
	
	public String getSigned(Context context,String httpUrl, TreeMap<String, String> tmp) {
		// map aliases the caller's TreeMap, so the caller sees the added common fields and sign
		// after the call.
		TreeMap<String, String> map = tmp;
		map.put(USER_ID_KEY, UserPrefs.getInstance().getUid(context));
		map.put("v", "2");
		map.put("os", "android");
		// Timestamp in whole seconds, e.g. 1700000123456 ms becomes "1700000123".
		map.put("timetemp", "" + System.currentTimeMillis() / 1000);
		map.put("appkey", "YOUR_APP_KEY");
		// The signature covers every entry present at this point, in TreeMap key order, including
		// method and the caller's entries; sign is added afterwards, so it is sent but not signed.
		String sign = SignHelper.getInstance().sign(map);
		map.put("sign", sign);
		StringBuffer url = new StringBuffer();
		url.append(httpUrl);
		url.append("?");
		url.append("method");
		url.append("=");
		// method goes first and is not URL-encoded; the loop appends the other keys in sorted
		// order with encoded values, e.g. ?method=m&appkey=...&os=android&sign=...
		url.append(map.get("method"));
		String key, value;
		for (Map.Entry<String, String> entity : map.entrySet()) {
			key = entity.getKey();
			value = entity.getValue();
			if (key.equals("method"))
				continue;

			url.append("&");
			url.append(key);
			url.append("=");
			try {
				url.append(URLEncoder.encode(value, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			AppUtils.getInstance().logInfo(key + " " + value);
		}
		AppUtils.getInstance().logInfo(url.toString());
		StringBuffer resultData = new StringBuffer();
		URL connUrl = null;
		try {
			connUrl = new URL(url.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		try {
			urlConn = (HttpURLConnection) connUrl.openConnection();
			urlConn.setRequestMethod(METHOD_GET);
			urlConn.setRequestProperty(CHARSET_HEADER, UTF8_CHARSET);
			// Only the read is capped, at 10 seconds; no connect timeout is set here.
			urlConn.setReadTimeout(10000);
			in = new InputStreamReader(urlConn.getInputStream());
			BufferedReader responseReader = new BufferedReader(in);
			String inputLine = null;
			// readLine strips line terminators, so a multi-line body is joined into one line.
			while ((inputLine = responseReader.readLine()) != null) {
				resultData.append(inputLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			release(in, urlConn);
		}
		
		AppUtils.getInstance().logInfo("res="+resultData.toString());
		String res = resultData.toString();
		// A body that does not parse as a JSON object, including an empty one after an I/O
		// failure, comes back as "".
		return validateResponse(context,map,res);
	}
	/**
	 * The common fields and sign travel in the query string, while only the caller's own entries
	 * go in the form body; the signature still covers both. map is a copy, so tmp is left
	 * unchanged.
	 */
	public String postSigned(Activity context,String urlStr, TreeMap<String, String> tmp) {
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.putAll(tmp);
		TreeMap<String, String> headMap = new TreeMap<String, String>();
		headMap.putAll(tmp);
		headMap.put("os", "android");
		headMap.put(USER_ID_KEY, UserPrefs.getInstance().getSavedUid(context));
		// One timestamp is shared by the signed map and the query string, so the two agree.
		String timeTemp = "" + System.currentTimeMillis() / 1000;
		headMap.put("timetemp", timeTemp);
		headMap.put("v", "2");
		headMap.put("appkey", "YOUR_APP_KEY");
		String sign = SignHelper.getInstance().sign(headMap);
		headMap.put("sign", sign);
		StringBuffer buffer = new StringBuffer();
		buffer.append("?");
		buffer.append("os");
		buffer.append("=");
		buffer.append("android");
		buffer.append("&");
		buffer.append("timetemp");
		buffer.append("=");
		buffer.append(timeTemp);
		buffer.append("&");
		buffer.append("appkey");
		buffer.append("=");
		buffer.append("YOUR_APP_KEY");
		buffer.append("&");
		buffer.append("sign");
		buffer.append("=");
		buffer.append(sign);
		buffer.append("&");
		buffer.append("v");
		buffer.append("=");
		buffer.append("2");
		buffer.append("&");
		buffer.append(USER_ID_KEY);
		buffer.append("=");
		// Uses getSavedUid, as the signed map does, rather than the getUid used by getSigned.
		buffer.append(UserPrefs.getInstance().getSavedUid(context));
		String s = urlStr+buffer.toString();
		StringBuffer responseBuffer = new StringBuffer();
		URL url = null;
		try {
			url = new URL(s);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		HttpURLConnection urlConn = null;
		// If the URL could not be built, no request is made, and the empty buffer goes to
		// validateResponse, which returns "" and reports it.
		if (url != null) {
			try {
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setDoOutput(true);
				urlConn.setDoInput(true);
				urlConn.setRequestMethod(METHOD_POST);
				urlConn.setRequestProperty(CHARSET_HEADER, UTF8_CHARSET);
				urlConn.setUseCaches(false);
				urlConn.setInstanceFollowRedirects(true);
				urlConn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				urlConn.connect();
				DataOutputStream out = new DataOutputStream(
						urlConn.getOutputStream());
				AppUtils.getInstance().logInfo("参数有============="+tmp.size());
				for (Map.Entry<String, String> entry : map.entrySet()){
					responseBuffer.append(entry.getKey());
					responseBuffer.append("=");
					responseBuffer.append(URLEncoder.encode(entry.getValue(), UTF8_CHARSET));
					responseBuffer.append("&");
					AppUtils.getInstance().logInfo(entry.getKey()+"参数"+entry.getValue());
				}
				// Drops the trailing '&': entries a=1 and b=2 give a=1&b=2. With no entries the
				// buffer is empty and substring throws; the catch below absorbs this, so nothing
				// is written.
				String content = responseBuffer.substring(0,
						responseBuffer.length() - 1);
				
				AppUtils.getInstance().logInfo("content================"+content);
				out.writeBytes(content);
				out.flush();
				out.close();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(
						urlConn.getInputStream(), "UTF-8"));
				// The same buffer is replaced, so from here on it holds the response instead of
				// the request body.
				responseBuffer = new StringBuffer();
				String temp = null;
				while ((temp = br.readLine()) != null) {
					responseBuffer.append(temp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				release(br, urlConn);
			}
			AppUtils.getInstance().logInfo("res="+responseBuffer.toString());
		}

		
		String res = responseBuffer.toString();
		return validateResponse(context,map,res);
	}
	
	/**
	 * Sends an unsigned GET. It writes an empty method into the caller's map and orders the other
	 * parameters by HashMap iteration. On an encoding, URL or I/O failure it returns null rather
	 * than "".
	 */
	public String getWithMap(String httpUrl,
			HashMap<String, String> map) {
		map.put("method", EMPTY_METHOD);
		StringBuffer url = new StringBuffer();
		url.append(httpUrl);
		url.append("?");
		url.append("method");
		url.append("=");
		url.append(EMPTY_METHOD);
		String key, value;
		for (Map.Entry<String, String> entity : map.entrySet()) {
			key = entity.getKey();
			value = entity.getValue();
			if (key.equals("method"))
				continue;

			url.append("&");
			url.append(key);
			url.append("=");
			try {
				url.append(URLEncoder.encode(value, UTF8_CHARSET));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		StringBuffer resultData = new StringBuffer();
		URL connUrl;
		try {
			connUrl = new URL(url.toString().trim());
			AppUtils.getInstance().logInfo(url.toString().trim());
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		HttpURLConnection urlConn = null;
		InputStreamReader in = null;
		BufferedReader responseReader;
		String inputLine;
		try {
			urlConn = (HttpURLConnection) connUrl.openConnection();
			urlConn.setRequestMethod(METHOD_GET);
			urlConn.setRequestProperty(CHARSET_HEADER, UTF8_CHARSET);
			// A 5-second read cap, half of getSigned's.
			urlConn.setReadTimeout(5000);
			in = new InputStreamReader(urlConn.getInputStream());
			responseReader = new BufferedReader(in);
			while ((inputLine = responseReader.readLine()) != null) {
				resultData.append(inputLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			release(in, urlConn);
		}

		AppUtils.getInstance().logInfo(resultData.toString());
		String res = resultData.toString();
		// Non-JSON responses become "" here without any report, unlike the signed requests.
		res = validateJson(res);
		return res;
	}


	/**
	 * Closes the reader before disconnecting. Either argument may be null, and a close failure is
	 * only logged, so disconnect still runs.
	 */
	private void release(Reader reader, HttpURLConnection conn) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null)
			conn.disconnect();
	}

	/**
	 * Returns res unchanged only when it parses as a JSON object; a JSON array such as "[1]", or
	 * plain text, becomes "".
	 */
	private String validateJson(String res) {
		try {
			JSONObject object = new JSONObject(res);
			AppUtils.getInstance().logInfo("safe josn");
		} catch (Exception e) {
			res = "";
			AppUtils.getInstance().logInfo("not safe josn");
		}
		return res;
	}
	//验证response是否可以被正常解析.
	private String validateResponse(Context context,Map<String, String> map,String res) {
		// Same check as validateJson, but on failure it also reports the request, using the method
		// value as the type and the whole parameter map serialized by Gson, sign included.
		try {
			JSONObject object = new JSONObject(res);
			AppUtils.getInstance().logInfo("safe josn");
		} catch (Exception e) {
			res = "";
			AppUtils.getInstance().logInfo("not safe josn");
			Gson gson  = new Gson();
			// res was already cleared on the line above, so the report carries empty text and no
			// callback.
			HttpRequester.getInstance().report(context,map.get("method"), gson.toJson(map),res,null);
		}
		return res;
	}
}
