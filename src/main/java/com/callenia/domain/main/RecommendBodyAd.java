/*
 * Ad entry of the older home feed, with the same fields as AD.
 */
package com.callenia.domain.main;

import com.callenia.domain.homepage.AD;

/**
 * 旧版首页推荐中的一条广告，与广告（AD）相同。
 */
public class RecommendBodyAd extends AD {

	private static final long serialVersionUID = 1L;
}
