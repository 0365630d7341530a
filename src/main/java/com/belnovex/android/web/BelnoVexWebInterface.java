/*
 * Connects a WebView page with native code. The page sends JSON text through postMessage, which
 * queues the work on the view's thread. Results go back through callJavascript, which calls a
 * named page function with the JSON as a quoted string argument.
 */
package com.belnovex.android.web;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import app.concurrent.TaskRunnable;

import org.json.JSONObject;

public final class BelnoVexWebInterface {

    public static final String NAME = "FingerHandler";

    public final Context context;

    public final WebView webView;

    public BelnoVexWebInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public final void callJavascript(WebView webView, String script, JSONObject data) {
        WebView webView1 = this.webView;
        // Example: name cb with data {"a":1} runs cb("{\"a\":1}"), and null data runs cb("null").
        // A name that fails the check runs nothing.
        if (webView1 != null && isFunctionReference(script)) {
            // pass the JSON text as an escaped JS string literal
            webView1.evaluateJavascript(script + "(" + JSONObject.quote(String.valueOf(data)) + ")", null);
        }
    }

    /**
     * Splits on dots and keeps empty pieces, so "a..b" and "a." fail. Each piece must be a Java
     * identifier, so "cb()" fails on '('.
     */
    private static boolean isFunctionReference(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    public final Context getContext() {
        return this.context;
    }

    public final WebView getWebView() {
        return this.webView;
    }

    @JavascriptInterface
    public final void postMessage(String json) {
        WebView webView = this.webView;
        if (webView != null) {
            // JavascriptInterface calls arrive off the UI thread, so this posts a TaskRunnable
            // with code 9 to the view's queue.
            webView.post(new TaskRunnable(9, json, this));
        }
    }

}
