/*
 * Filter-and-district response; data bundles every filter group and is null until filled.
 */
package com.callenia.domain.main;

import com.callenia.domain.login.Code;

/**
 * 地区与筛选条件的回执：status、error，data 为 DistrictData（附近、消费、类型、排序、地区）。
 */
public class District extends Code {

	private DistrictData data;

	public DistrictData getData() {
		return data;
	}
}
