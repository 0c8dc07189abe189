// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.media;

/**
 * 可以分享的媒体(图片或带标题链接的分享内容).
 */
public interface UMediaObject {

    /** 媒体指向的地址: 图片的 url 或文件路径, 分享内容的目标链接 */
    String toUrl();
}
