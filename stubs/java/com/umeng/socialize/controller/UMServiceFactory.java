// Stand-in for the Umeng social SDK (com.umeng.socialize: sign-in and share through Sina, QQ, QZone,
// Tencent Weibo and WeChat), which no registry serves. A plain local service that lets the app's own
// sign-in and share flows run: sign-in answers with a local identity kept per platform, shares are
// recorded and reported as done. Called members only.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

/**
 * 按描述符取社会化服务, 同一描述符总是同一个服务.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
