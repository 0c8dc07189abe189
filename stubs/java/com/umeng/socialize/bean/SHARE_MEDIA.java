// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.bean;

/**
 * 支持的分享和登录平台.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, TENCENT, WEIXIN, WEIXIN_CIRCLE
}
