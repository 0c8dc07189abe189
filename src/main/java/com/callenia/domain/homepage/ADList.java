/*
 * Nothing here assigns data, so a reply without it leaves getData returning null rather than an
 * empty list.
 */
package com.callenia.domain.homepage;

import com.callenia.domain.login.Code;
import com.callenia.domain.notice.UserNoticeBody;

import java.util.List;

/**
 * 首页广告轮播的回执：status、error，data 为广告列表；每条广告与通知条目（UserNoticeBody）
 * 同形，点开后按 calltype/callid 路由。
 */
public class ADList extends Code {

	private List<UserNoticeBody> data;

	public List<UserNoticeBody> getData() {
		return data;
	}
}
