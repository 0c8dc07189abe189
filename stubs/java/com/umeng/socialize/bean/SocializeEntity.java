// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

/**
 * 一个服务 (按描述符区分) 的分享记录: 最近一次分享到哪个平台、分享了什么.
 */
public class SocializeEntity {

    private final String descriptor;
    private SHARE_MEDIA lastPlatform;
    private String lastContent;
    private UMediaObject lastMedia;
    private int shareCount;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public synchronized void recordShare(SHARE_MEDIA platform, String content, UMediaObject media) {
        lastPlatform = platform;
        lastContent = content;
        lastMedia = media;
        shareCount++;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public synchronized SHARE_MEDIA getLastPlatform() {
        return lastPlatform;
    }

    public synchronized String getLastContent() {
        return lastContent;
    }

    public synchronized UMediaObject getLastMedia() {
        return lastMedia;
    }

    public synchronized int getShareCount() {
        return shareCount;
    }
}
