package com.callenia.domain.fishplace;

import com.callenia.domain.detail.NewCommentResult;

/**
 * 钓点详情里附带的评论，与评论列表中的一条评论（NewCommentResult）相同。
 */
public class FishPlaceDetailComment extends NewCommentResult {
}
