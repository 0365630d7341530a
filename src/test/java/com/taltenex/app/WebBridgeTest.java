/*
 * Puts a WebView with FingerWebViewClient and BelnoVexWebInterface into a launched MainActivity
 * and sends it FingerHandler messages as a page would. The WebView subclass records each
 * evaluateJavascript script in scripts instead of running it, so tests read the bridge's replies
 * from that list. The tests call deviceInfo after their requests and check its reply for the state
 * those requests set on the server.
 */
package com.taltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.belnovex.android.web.BelnoVexWebInterface;
import com.belnovex.android.web.FingerWebViewClient;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** A page in a WebView with FingerWebViewClient and BelnoVexWebInterface, as the README sets it up. */
public class WebBridgeTest extends AppTestBase {
    private MainActivity activity;
    private WebView webView;
    private BelnoVexWebInterface bridge;
    private final List<String> scripts = new ArrayList<>();

    @Before
    public void openPage() {
        activity = launch(null);
        // The override keeps scripts as plain strings for the tests to compare, and runs none of
        // them.
        webView = new WebView(activity) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                scripts.add(script);
            }
        };
        activity.addContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new FingerWebViewClient(activity));
        webView.addJavascriptInterface(new BelnoVexWebInterface(activity, webView), BelnoVexWebInterface.NAME);
        // Read back from the shadow, this is the same bridge instance the WebView holds.
        bridge = (BelnoVexWebInterface) shadowOf(webView).getJavascriptInterface(BelnoVexWebInterface.NAME);
    }

    private void post(String event, String param) {
        // Builds {"FingerHandlerEventKey":event,"FingerHandlerParamKey":param}; a null param
        // leaves out the second key.
        bridge.postMessage("{\"FingerHandlerEventKey\":\"" + event + "\"" + (param == null ? "" : ",\"FingerHandlerParamKey\":" + param) + "}");
    }

    /** Device info from the server, asked once every earlier request has run. */
    private JSONObject deviceInfo() throws JSONException {
        post("getDeviceInfo", "{\"fnc\":\"app.onInfo\"}");
        String script = awaitScript("app.onInfo(");
        // The reply is app.onInfo("...") with the JSON escaped inside a string literal. Cutting
        // the prefix, the closing quote and the parenthesis, then unescaping the quotes, gives the
        // JSON back.
        return new JSONObject(script.substring("app.onInfo(\"".length(), script.length() - 2).replace("\\\"", "\""));
    }

    private String awaitScript(String prefix) {
        // Waits until the latest script has the prefix, then removes it so a later wait cannot
        // match the same reply.
        await(() -> !scripts.isEmpty() && scripts.get(scripts.size() - 1).startsWith(prefix));
        return scripts.remove(scripts.size() - 1);
    }

    @Test
    public void finishedPageGetsTheScript() throws Exception {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        try (InputStream script = app.getAssets().open("fingeWebInerface.js")) {
            // The injected script is the asset's text unchanged, and it is the only script so far.
            assertEquals(Arrays.asList(new String(script.readAllBytes(), StandardCharsets.UTF_8)), scripts);
        }
        assertTrue(scripts.get(0).contains("window.FingerHandler.postMessage(JSON.stringify"));
    }

    @Test
    public void requestEventsReachTheServer() throws Exception {
        post("addTag", "{\"tags\":\"news,sports\"}");
        post("removeTag", "{\"tags\":\"sports\"}");
        post("setIdentity", "{\"id\":\"member07\"}");
        post("setUniqueIdentity", "{\"id\":\"member01\",\"isAlarm\":true,\"msg\":\"x\"}");
        post("setPushEnable", "{\"enable\":false}");
        // Given the string "false" rather than a boolean, advertising push stays enabled, as the
        // device info below shows.
        post("setAdvertisePushEnable", "{\"enable\":\"false\"}");
        post("sendUserSegment", "{\"data\":\"{\\\"age\\\":\\\"30\\\"}\"}");
        JSONObject info = deviceInfo();
        assertEquals("[\"news\"]", info.getJSONArray("tags").toString());
        assertEquals("member07", info.getString("identity"));
        assertFalse(info.getBoolean("pushEnable"));
        assertTrue(info.getBoolean("advertisePushEnable"));
        assertEquals("30", info.getJSONObject("segment").getString("age"));

        post("setUniqueIdentity", "{\"id\":\"member01\",\"isAlram\":true,\"msg\":\"x\"}");
        // removeIdentity clears the identity the earlier setUniqueIdentity set, so the next
        // deviceInfo has no identity key.
        post("removeIdentity", null);
        assertFalse(deviceInfo().has("identity"));
    }

    @Test
    public void repliesGoToTheNamedPageFunction() throws Exception {
        post("getAllTag", "{\"fnc\":\"page.tags.onAll\"}");
        assertEquals("page.tags.onAll(\"{\\\"tags\\\":[\\\"vip\\\",\\\"seoul\\\"]}\")", awaitScript("page.tags.onAll("));

        server.stop();
        post("getAppReport", "{\"fnc\":\"app.onReport\"}");
        // With the server down, the page function is still called, with the string "null".
        assertEquals("app.onReport(\"null\")", awaitScript("app.onReport("));
        server = pushServer();
    }

    @Test
    public void malformedAndUnknownMessages() throws Exception {
        // These messages have an fnc that is a call expression or not a string, no params, or an
        // unknown event. None of them yields a script or changes the tags.
        post("getPushList", "{\"fnc\":\"alert(1)\"}");
        post("getDeviceTag", "{\"fnc\":7}");
        post("addTag", null);
        post("sendUserSegment", null);
        post("noSuchEvent", "{}");
        assertEquals("[]", deviceInfo().getJSONArray("tags").toString());
        assertTrue(scripts.isEmpty());

        bridge.postMessage("not json");
        // A message that is not JSON makes the looper run inside await throw JSONException, so
        // await fails with that instead of timing out.
        assertThrows(JSONException.class, () -> await(() -> false));
        post("setUniqueIdentity", null);
        post("sendUserSegment", "{\"other\":1}");
        // Later messages are still handled, and the missing or unmatched params leave no identity
        // set.
        assertFalse(deviceInfo().has("identity"));
    }
}
