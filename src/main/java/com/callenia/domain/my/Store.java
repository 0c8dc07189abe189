package com.callenia.domain.my;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的一条
 * datatype: self 图片 / blog 日志 / data 文章
 */
public class Store {
    private String datatype = "";
    private String avatar = ""; // 作者头像
    private String username = ""; // 作者
    private String dateline = ""; // 时间
    private String title = ""; // 标题
    private List<StorePic> pic = new ArrayList<StorePic>(); // datatype 为 self 时的图片
    private String summary = ""; // 摘要
    private String logo; // 缩略图, 为 null 时不显示
    private String blogid = ""; // 日志id
    private String anotherid = ""; // 文章id

    public String getDatatype() {
        return datatype;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getDateline() {
        return dateline;
    }

    public String getTitle() {
        return title;
    }

    public List<StorePic> getPic() {
        return pic;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogo() {
        return logo;
    }

    public String getBlogid() {
        return blogid;
    }

    public String getAnotherid() {
        return anotherid;
    }
}
