/*
 * Location upload response that adds the resolved address in data to Code's status and error; data
 * is null until filled.
 */
package com.callenia.domain.location;

import com.callenia.domain.login.Code;

/**
 * 上传位置（diaoyu.map.location.add）的回执：status、error，data 为服务器按坐标反查出的地址。
 */
public class GetLocation extends Code {

	private GetLocationData data;

	public GetLocationData getData() {
		return data;
	}
}
