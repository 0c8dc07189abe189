// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
// Sign-in: the identity of a platform is a random id made on the first sign-in and kept in the
// SharedPreferences file "umeng_socialize_local" under "uid_<PLATFORM>" (QZone shares QQ's, WeChat
// Moments shares WeChat's); the profile is made from that id.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 社会化服务: 授权、取用户信息、分享. 结果都在主线程交给回调.
 */
public class UMSocialService {

    /** 成功的状态码 */
    public static final int STATUS_OK = 200;
    /** 没有要分享的内容 */
    public static final int STATUS_NOTHING_TO_SHARE = 400;
    /** 平台还没有授权 */
    public static final int STATUS_NOT_AUTHORIZED = 401;

    private static final String PREFS = "umeng_socialize_local";

    private static final Map<SHARE_MEDIA, SocializeListeners.UMAuthListener> PENDING_AUTH =
            new EnumMap<SHARE_MEDIA, SocializeListeners.UMAuthListener>(SHARE_MEDIA.class);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SocializeEntity entity;
    private String shareContent;
    private UMediaObject shareMedia;

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public SocializeEntity getEntity() {
        return entity;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareMedia(UMediaObject shareMedia) {
        this.shareMedia = shareMedia;
    }

    /**
     * 授权: 回调 onStart, 之后 onComplete 收到带 "uid" 的 Bundle.
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        if (context == null) {
            listener.onError(new SocializeException("no context for " + platform), platform);
            return;
        }
        final Context app = context.getApplicationContext();
        synchronized (PENDING_AUTH) {
            PENDING_AUTH.put(platform, listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (takePendingAuth(platform) != listener) {
                    return; // 已被取消
                }
                Bundle value = new Bundle();
                value.putString("uid", identity(app, platform, true));
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * 取已授权平台的用户信息: uid, screen_name, profile_image_url.
     */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final String uid = context == null ? null : identity(context.getApplicationContext(), platform, false);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uid == null) {
                    listener.onComplete(STATUS_NOT_AUTHORIZED, null);
                    return;
                }
                String account = account(platform).name().toLowerCase(Locale.US);
                Map<String, Object> info = new HashMap<String, Object>();
                info.put("uid", uid);
                info.put("screen_name", account + "_" + uid.substring(0, 8));
                info.put("profile_image_url", "https://avatar.invalid/" + account + "/" + uid + ".png");
                listener.onComplete(STATUS_OK, info);
            }
        });
    }

    /**
     * 直接分享当前的文字和媒体; 记入 getEntity(), 有回调时报告结果.
     */
    public void directShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        // 平台专用的分享内容 (如微信) 自带文字
        String content = shareContent;
        if (shareMedia instanceof BaseShareContent && ((BaseShareContent) shareMedia).getShareContent() != null) {
            content = ((BaseShareContent) shareMedia).getShareContent();
        }
        final boolean hasSomething = (content != null && content.length() > 0) || shareMedia != null;
        if (hasSomething) {
            entity.recordShare(platform, content, shareMedia);
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, hasSomething ? STATUS_OK : STATUS_NOTHING_TO_SHARE, entity);
                }
            });
        }
    }

    /**
     * 带编辑页的分享; 本地没有编辑页, 与 directShare 相同.
     */
    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        directShare(context, platform, listener);
    }

    /**
     * 取出平台尚未完成的授权回调 (取出后不再完成).
     */
    public static SocializeListeners.UMAuthListener takePendingAuth(SHARE_MEDIA platform) {
        synchronized (PENDING_AUTH) {
            return PENDING_AUTH.remove(platform);
        }
    }

    /** QQ 空间用 QQ 的账号, 朋友圈用微信的账号 */
    private static SHARE_MEDIA account(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.QZONE) {
            return SHARE_MEDIA.QQ;
        }
        if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return SHARE_MEDIA.WEIXIN;
        }
        return platform;
    }

    /** 平台的本地身份; create 为 true 时第一次授权生成并保存 */
    private static String identity(Context context, SHARE_MEDIA platform, boolean create) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "uid_" + account(platform).name();
        String uid = prefs.getString(key, null);
        if (uid == null && create) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, uid).commit();
        }
        return uid;
    }
}
