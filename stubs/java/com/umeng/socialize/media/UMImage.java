// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * 要分享的图片: 一个网络地址或一个本地文件.
 */
public class UMImage implements UMediaObject {

    private final String url;
    private final File file;

    public UMImage(Context context, String url) {
        this.url = url;
        this.file = null;
    }

    public UMImage(Context context, File file) {
        this.url = null;
        this.file = file;
    }

    @Override
    public String toUrl() {
        return file != null ? file.getAbsolutePath() : url;
    }
}
