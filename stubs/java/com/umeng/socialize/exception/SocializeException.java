// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.exception;

/**
 * 授权或分享失败.
 */
public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
