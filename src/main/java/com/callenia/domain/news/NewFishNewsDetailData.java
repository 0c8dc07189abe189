/*
 * News detail with the ordered text and picture blocks plus the category, article, author and
 * comment ids; each field starts non-null.
 */
package com.callenia.domain.news;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情
 */
public class NewFishNewsDetailData {
    private List<FishNewsContent> content = new ArrayList<FishNewsContent>(); // 正文, 按顺序的文字和图片
    private String catid = ""; // 分类id
    private String aid = ""; // 文章id
    private String uid = ""; // 作者id
    /**
     * Distinct from aid, so passing aid where this id is expected targets a different record.
     */
    private String anotherid = ""; // 评论用的id

    /**
     * Returns the live list, not a copy; editing it changes this detail's body.
     */
    public List<FishNewsContent> getContent() {
        return content;
    }

    public String getCatid() {
        return catid;
    }

    public String getAid() {
        return aid;
    }

    public String getUid() {
        return uid;
    }

    public String getAnotherid() {
        return anotherid;
    }
}
