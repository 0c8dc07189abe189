/*
 * Remote configuration fetched at startup, made of eight strings that each default to "", so an
 * absent key reads as "" rather than null.
 */
package com.callenia.domain.start;

/**
 * 启动时取的远程配置, 由 ConfigStore 保存
 */
public class GetConfig {
    /**
     * An empty value means no address was supplied, so check it before building request URLs from
     * it.
     */
    private String domain = ""; // 接口地址
    private String version = ""; // 最新版本号
    private String notice = ""; // 更新提示
    private String share = ""; // 分享链接
    private String logs = ""; // 日志上传地址
    private String onepic = ""; // 分享用的图标
    private String advpic = ""; // 启动广告图
    private String downurl = ""; // 安装包下载地址

    public String getDomain() {
        return domain;
    }

    public String getVersion() {
        return version;
    }

    public String getNotice() {
        return notice;
    }

    public String getShare() {
        return share;
    }

    public String getLogs() {
        return logs;
    }

    public String getOnepic() {
        return onepic;
    }

    public String getAdvpic() {
        return advpic;
    }

    public String getDownurl() {
        return downurl;
    }
}
