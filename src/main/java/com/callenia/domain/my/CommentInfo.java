package com.callenia.domain.my;

import com.callenia.domain.detail.NewCommentResult;

/**
 * 评论列表的一条 (comment_info 的元素)
 * 与评论详情的 NewCommentResult 是同一种评论, 字段见 MyFishGetCommentInfo 的说明
 */
public class CommentInfo extends NewCommentResult {
}
