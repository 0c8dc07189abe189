// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.sso;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * 一个平台的授权处理器. addToSocialSDK 把它登记到配置里, 之后可按请求码取回.
 */
public abstract class UMSsoHandler {

    private final SHARE_MEDIA platform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /** 平台授权页返回时用的请求码 */
    public int getRequestCode() {
        return 5650 + getPlatform().ordinal();
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().registerHandler(this);
    }

    /**
     * 授权页的返回结果: 取消时结束这个平台尚未完成的授权.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || resultCode == Activity.RESULT_OK) {
            return;
        }
        SocializeListeners.UMAuthListener listener = UMSocialService.takePendingAuth(getPlatform());
        if (listener != null) {
            listener.onCancel(getPlatform());
        }
    }
}
