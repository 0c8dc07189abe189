/*
 * Carries a JS bridge request's id and WebView and reports its outcome. Both the success and
 * failure paths reduce their argument to a string and pass it, wrapped with this context, to
 * d_2.a.
 */
package com.taobao.tae.sdk.webview;

import android.app.Activity;
import android.webkit.WebView;

import com.taobao.tae.sdk.constant.ResultCode;
import com.taobao.tae.sdk.d_2;
import com.taobao.tae.sdk.e.h;
import com.taobao.tae.sdk.model.Result;

/**
 * JsBridge Service返回结果类
 */
public class BridgeCallbackContext {
    public int requestId;
    public WebView webView;

    public Activity getActivity() {
        // Casts the WebView's context, so this throws ClassCastException if that context is not an
        // Activity.
        return (Activity) webView.getContext();
    }

    /**
     * 业务异常时，需要调用onFailure通知JS异常
     * @param errorCode 错误码
     */
    public void onFailure(ResultCode errorCode) {
        onFailure(Result.result(errorCode));
    }

    /**
     * 业务异常时，需要调用onFailure通知JS异常
     * @param result 异常信息
     */
    public void onFailure(Result<?> result) {
        // h.a turns the Result into a string before it reaches the string overload; success does
        // the same.
        onFailure(h.a(result));
    }

    public void onFailure(String result) {
        d_2.a(new e(this, result));
    }

    /**
     * 业务结束时，需要调用success通知JS结果。每次请求应该只有一次回调。
     * @param result 结果信息
     */
    public void success(Result<?> result) {
        success(h.a(result));
    }

    public void success(String result) {
        d_2.a(new d(this, result));
    }
}
