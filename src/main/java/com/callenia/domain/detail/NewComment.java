/*
 * Nothing in this class assigns data; left unfilled, getData returns null.
 */
package com.callenia.domain.detail;

import com.callenia.domain.login.Code;

/**
 * 评论列表的回执：status、error，data 为一页评论（NewCommentData）。
 */
public class NewComment extends Code {

	private NewCommentData data;

	public NewCommentData getData() {
		return data;
	}
}
