/*
 * The commented item; it extends PraisedInfo's title, images and summary with a list of likers and
 * a list of comments.
 */
package com.callenia.domain.my;

import java.util.ArrayList;
import java.util.List;

/**
 * 被评论的内容, 另带点赞和评论列表
 */
public class CommentedInfo extends PraisedInfo {
    /**
     * Both lists start empty, so a notice with no likes or comments can be iterated without a null
     * check.
     */
    private List<PraiseInfo> praise_info = new ArrayList<PraiseInfo>(); // 点赞的用户
    private List<CommentInfo> comment_info = new ArrayList<CommentInfo>(); // 评论

    public List<PraiseInfo> getPraise_info() {
        return praise_info;
    }

    public List<CommentInfo> getComment_info() {
        return comment_info;
    }
}
