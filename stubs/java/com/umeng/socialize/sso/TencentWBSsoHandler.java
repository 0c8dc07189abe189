// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 腾讯微博授权.
 */
public class TencentWBSsoHandler extends UMSsoHandler {

    public TencentWBSsoHandler() {
        super(SHARE_MEDIA.TENCENT);
    }
}
