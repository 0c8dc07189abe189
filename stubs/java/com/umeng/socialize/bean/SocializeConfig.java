// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局配置: 每个平台登记的授权处理器.
 */
public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public synchronized void registerHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    /**
     * 用 appId 为平台登记一个处理器 (已登记的保留).
     */
    public synchronized void supportAppPlatform(Activity activity, SHARE_MEDIA platform, String appId, boolean custom) {
        if (handlers.containsKey(platform)) {
            return;
        }
        UMSsoHandler handler;
        switch (platform) {
            case QQ:
                handler = new UMQQSsoHandler(activity, appId, null);
                break;
            case QZONE:
                handler = new QZoneSsoHandler(activity, appId, null);
                break;
            case TENCENT:
                handler = new TencentWBSsoHandler();
                break;
            case SINA:
                handler = new SinaSsoHandler();
                break;
            default:
                UMWXHandler wx = new UMWXHandler(activity, appId);
                wx.setToCircle(platform == SHARE_MEDIA.WEIXIN_CIRCLE);
                handler = wx;
                break;
        }
        registerHandler(handler);
    }

    /**
     * 按授权页的请求码取回处理器, 没有则返回 null.
     */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers.values()) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
