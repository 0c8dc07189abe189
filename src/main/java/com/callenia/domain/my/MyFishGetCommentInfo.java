package com.callenia.domain.my;

/**
 * Declares no fields; the block comment only lists the keys of a comment entry. FriendState and
 * MyFishGet hold CommentInfo lists, not this type.
 */
public class MyFishGetCommentInfo {
	/*
	 * comment_info 具体的评论用户列表
			username 用户名
			avatar 用户的头像
			uid 用户的id
			commentid 评论id
			message 评论信息
			dateline 评论时间
	 */
	
}
