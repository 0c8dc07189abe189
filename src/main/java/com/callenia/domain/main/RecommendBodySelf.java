/*
 * Selfie photo of the older feed; it inherits everything from NewRecommendSelf and adds only a
 * serialVersionUID.
 */
package com.callenia.domain.main;

/**
 * 旧版首页推荐中的一张自拍图片，与新版的 NewRecommendSelf 相同。
 */
public class RecommendBodySelf extends NewRecommendSelf {

	private static final long serialVersionUID = 1L;
}
