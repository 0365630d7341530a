/*
 * Runs the whole app path once with printing on. It clears the key and secret, launches
 * MainActivity with a notification payload, and sends a series of "belnovex_plugin" calls through
 * the activity's DartExecutor. It then attaches FingerWebViewClient and BelnoVexWebInterface to a
 * WebView and sends one bridge message. Each call awaits its reply before the next, so later calls
 * see the state that earlier ones left on the server.
 */
package com.taltenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.web.BelnoVexWebInterface;
import com.belnovex.android.web.FingerWebViewClient;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;

/**
 * The start: brings up the push server stand-in, launches MainActivity as Android would with a
 * notification payload, plays Dart's part on "belnovex_plugin", opens a page with the web bridge,
 * and prints each call and reply that crosses a channel.
 */
public class AppStart extends AppTestBase {
    @Test
    public void start() {
        // Turns on the logging in the base class's Dart hook and in call and Reply.await.
        print = true;
        // Dart sets these over the channel
        BelnoVexManager.setAppKey(null);
        BelnoVexManager.setAppSecret(null);
        System.out.println("Push server stand-in at " + app.getString(R.string.fp_server_url));
        System.out.println("Launching MainActivity with payload {msgTag=1001, mode=push}");
        MainActivity activity = launch(bundle("msgTag", "1001", "mode", "push"));
        DartExecutor dart = dartOf(activity);
        call(dart, "setAppKey", map("appKey", KEY)).await();
        call(dart, "setAppSecret", map("appSecret", SECRET)).await();
        call(dart, "setDevice", null).await();
        call(dart, "addTag", map("tag", "coffee")).await();
        call(dart, "getDeviceTag", null).await();
        call(dart, "getPushList", null).await();
        call(dart, "startRide", null).await();

        System.out.println("Opening a page with the web bridge");
        WebView webView = new WebView(activity);
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FingerWebViewClient(activity));
        webView.addJavascriptInterface(new BelnoVexWebInterface(activity, webView), BelnoVexWebInterface.NAME);
        webView.loadData("<html><body>Taltenex</body></html>", "text/html", "utf-8");
        // Robolectric does not run page loads, so onPageFinished is called by hand to make the
        // client inject its script.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        // Prints only the first line of the injected script.
        System.out.println("  page script injected: " + shadowOf(webView).getLastEvaluatedJavascript().split("\n")[0]);
        String message = "{\"FingerHandlerEventKey\":\"getDeviceTag\",\"FingerHandlerParamKey\":{\"fnc\":\"page.onTags\"}}";
        System.out.println("Page -> FingerHandler " + message);
        ((BelnoVexWebInterface) shadowOf(webView).getJavascriptInterface(BelnoVexWebInterface.NAME)).postMessage(message);
        // The bridge answers by evaluating a call to the function named in fnc, so the test waits
        // until the last script starts with page.onTags.
        await(() -> shadowOf(webView).getLastEvaluatedJavascript().startsWith("page.onTags"));
        System.out.println("  page <- " + shadowOf(webView).getLastEvaluatedJavascript());
    }
}
