package com.callenia.domain.talk;

/**
 * 推送的提示 (推送主题 tipstype), 作为广播参数 message 发出
 * 在 GetTipsData 之上加图片和说明
 */
public class Tips extends GetTipsData {
    private String pic_url = ""; // 图片
    private String markred = ""; // 说明

    public String getPic_url() {
        return pic_url;
    }

    public String getMarkred() {
        return markred;
    }
}
