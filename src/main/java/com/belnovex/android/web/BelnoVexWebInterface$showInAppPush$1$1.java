/*
 * Campaign listener that reports in-app message interactions to one page JavaScript function,
 * named when the listener is built. Click, close and not-today events each pass their JSON payload
 * to that same function. The page therefore tells these events apart only by what the payload
 * holds. Failures are dropped, and each handler skips the call when the interface has no WebView.
 */
package com.belnovex.android.web;

import android.webkit.WebView;

import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONObject;

public final class BelnoVexWebInterface$showInAppPush$1$1 implements OnCampaignClickListener {

    public final BelnoVexWebInterface webInterface;
    public final Object funcName;

    public BelnoVexWebInterface$showInAppPush$1$1(BelnoVexWebInterface webInterface, Object funcName) {
        this.webInterface = webInterface;
        this.funcName = funcName;
    }

    @Override
    public void onClick(JSONObject data) {
        WebView webView = this.webInterface.getWebView();
        if (webView != null) {
            this.webInterface.callJavascript(webView, (String) this.funcName, data);
        }
    }

    @Override
    public void onClose(JSONObject data) {
        WebView webView = this.webInterface.getWebView();
        if (webView != null) {
            this.webInterface.callJavascript(webView, (String) this.funcName, data);
        }
    }

    @Override
    public void onNotToday(JSONObject data) {
        WebView webView = this.webInterface.getWebView();
        if (webView != null) {
            this.webInterface.callJavascript(webView, (String) this.funcName, data);
        }
    }

    /**
     * Failure code and message are ignored, so the page gets no callback when the campaign fails.
     */
    @Override
    public void onFailed(String code, String message) {}
}
