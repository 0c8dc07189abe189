package com.callenia.domain.my;

import java.util.ArrayList;
import java.util.List;

/**
 * 被赞的内容
 * datatype: self 图片 / blog 日志
 */
public class PraisedInfo {
    private String datatype = "";
    private String title = ""; // 标题
    private List<MyFishGetPic> pic = new ArrayList<MyFishGetPic>(); // datatype 为 self 时的图片
    private String logo = ""; // 日志缩略图
    private String summary = ""; // 日志摘要

    public String getDatatype() {
        return datatype;
    }

    public String getTitle() {
        return title;
    }

    public List<MyFishGetPic> getPic() {
        return pic;
    }

    public String getLogo() {
        return logo;
    }

    public String getSummary() {
        return summary;
    }
}
