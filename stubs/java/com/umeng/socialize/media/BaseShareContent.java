// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.media;

/**
 * 一个平台的分享内容: 文字、标题、目标链接和图片.
 */
public abstract class BaseShareContent implements UMediaObject {

    private String shareContent;
    private String title;
    private String targetUrl;
    private UMImage shareImage;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getTitle() {
        return title;
    }

    public UMImage getShareImage() {
        return shareImage;
    }

    @Override
    public String toUrl() {
        return targetUrl;
    }
}
