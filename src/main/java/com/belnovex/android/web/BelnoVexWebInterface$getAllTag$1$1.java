/*
 * Network callback that hands a request's result to a JavaScript function in the page, named when
 * the listener is built. On success the response object is passed. On error null is passed, which
 * callJavascript turns into the string "null". Nothing is sent while the interface holds no
 * WebView.
 */
package com.belnovex.android.web;

import android.webkit.WebView;

import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public final class BelnoVexWebInterface$getAllTag$1$1 implements NetworkUtility.ObjectListener {

    public final BelnoVexWebInterface webInterface;
    /**
     * Cast to String in both handlers, so a non-String value throws ClassCastException.
     */
    public final Object funcName;

    public BelnoVexWebInterface$getAllTag$1$1(BelnoVexWebInterface webInterface, Object funcName) {
        this.webInterface = webInterface;
        this.funcName = funcName;
    }

    @Override
    public void onComplete(String text, String requestId, JSONObject data) {
        WebView webView = this.webInterface.getWebView();
        if (webView != null) {
            this.webInterface.callJavascript(webView, (String) this.funcName, data);
        }
    }

    @Override
    public void onError(String text, String requestId) {
        WebView webView = this.webInterface.getWebView();
        if (webView != null) {
            this.webInterface.callJavascript(webView, (String) this.funcName, null);
        }
    }
}
