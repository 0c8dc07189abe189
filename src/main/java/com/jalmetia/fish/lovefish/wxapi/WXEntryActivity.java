/*
 * Reuses the Umeng WeChat callback activity as it is, adding no behaviour.
 */
package com.jalmetia.fish.lovefish.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
