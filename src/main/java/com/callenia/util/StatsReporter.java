/*
 * Posts a statistics record through HttpRequester.send: the caller's request map serialized as
 * JSON under "method", the given param string under "param", and the fixed value "android" under
 * "os".
 */
package com.callenia.util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class StatsReporter {

	private static StatsReporter instance;

	public static StatsReporter getInstance() {
		if (instance == null) {
			instance = new StatsReporter();
		}
		return instance;
	}

	/* sends the request map as JSON together with its response */
	public void reportStats(Map<String, String> map, String param) {
		Map<String, String> pre = new HashMap<String, String>();
		pre.put("method", toJson(map));
		pre.put("param", param);
		pre.put("os", "android");

		HttpRequester.getInstance().send(pre);
	}

	/**
	 * Builds a new Gson on each call; the map's entries become one JSON object, so a map with
	 * method set to x gives {"method":"x"}.
	 */
	private String toJson(Map<String, String> map) {
		Gson gson = new Gson();
		String json = gson.toJson(map);

		return json;
	}

}
