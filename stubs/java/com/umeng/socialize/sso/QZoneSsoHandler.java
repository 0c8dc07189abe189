// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * QQ 空间授权和分享.
 */
public class QZoneSsoHandler extends UMSsoHandler {

    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
        super(SHARE_MEDIA.QZONE);
    }
}
