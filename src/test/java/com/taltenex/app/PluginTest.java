/*
 * Exercises the "belnovex_plugin" methods that Dart uses, through a freshly launched
 * MainActivity's executor, against the push server. ok asserts there is no error code and parses
 * the reply as JSON; error returns the code. asOtherDevice sends requests straight through
 * NetworkUtility under a second device's token, so a test can see what this device's calls change
 * for another device. The assertions expect the server to start with three inbox messages, two
 * devices, and the tags vip and seoul.
 */
package com.taltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.NetworkUtility;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import push.PushService;

/** The "belnovex_plugin" channel, called as Dart calls it on the running app. */
public class PluginTest extends AppTestBase {
    /**
     * Token of a device the server is expected to know already; asOtherDevice sends it in place of
     * this app's token.
     */
    private static final String OTHER_DEVICE = "device-of-another-member";
    private DartExecutor dart;

    @Before
    public void open() {
        dart = dartOf(launch(null));
    }

    private JSONObject ok(String method, Object arguments) throws JSONException {
        Reply reply = call(dart, method, arguments).await();
        // The assertion message reads "method: value", so a failure shows which call failed and
        // the server's message.
        assertEquals(method + ": " + reply.value, null, reply.errorCode);
        return reply.json();
    }

    private String error(String method, Object arguments) {
        return call(dart, method, arguments).await().errorCode;
    }

    /** A request as the seeded device of another member sends it. */
    private JSONObject asOtherDevice(String path, Object... keysAndValues) throws JSONException {
        // Adds key, secret and the other token to the given pairs:
        // ("setIdentity","identity","member01") sends identity, appKey, appSecret and token.
        JSONObject body = new JSONObject(map(keysAndValues)).put("appKey", KEY).put("appSecret", SECRET).put("token", OTHER_DEVICE);
        // A one-element array, so the anonymous listener can pass its result out for await to
        // poll.
        JSONObject[] data = new JSONObject[1];
        NetworkUtility.request(app, path, body, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject result) {
                data[0] = result;
            }

            @Override
            public void onError(String code, String message) {
                throw new AssertionError(code + " " + message);
            }
        });
        await(() -> data[0] != null);
        return data[0];
    }

    @Test
    public void setUpDeviceAndToken() throws Exception {
        BelnoVexManager.setAppKey(null);
        BelnoVexManager.setAppSecret(null);
        // With no key set, setDevice is refused with CODE_NO_APP_KEY.
        assertEquals(BelnoVexManager.CODE_NO_APP_KEY, error("setDevice", null));
        assertNull(call(dart, "setAppKey", map("appKey", KEY)).await().value);
        assertNull(call(dart, "setAppSecret", map("appSecret", SECRET)).await().value);
        // setDevice replies with a raw string, so it is compared as text rather than parsed.
        assertEquals("{\"code\":\"200\", \"message\":\"success\"}", call(dart, "setDevice", null).await().value);
        String token = (String) call(dart, "getToken", null).await().value;
        // The token the plugin hands to Dart matches the one PushService holds for the app.
        assertEquals(PushService.getToken(app), token);
        JSONObject info = ok("getDeviceInfo", null);
        assertEquals(token, info.getString("token"));
        assertEquals("android", info.getString("os"));
        assertEquals("com.taltenex.app", info.getString("appPackage"));
    }

    @Test
    public void pushSettingsShowInDeviceInfo() throws Exception {
        // All three setters take their flag under "isAlive"; getDeviceInfo then shows each one as
        // false.
        ok("setPushEnable", map("isAlive", false));
        ok("setAdvertisePushEnable", map("isAlive", false));
        ok("setPushAlive", map("isAlive", false));
        JSONObject info = ok("getDeviceInfo", null);
        assertFalse(info.getBoolean("pushEnable"));
        assertFalse(info.getBoolean("advertisePushEnable"));
        assertFalse(info.getBoolean("pushAlive"));
        ok("setAdvertisePushEnable", map("isAlive", true));
        assertTrue(ok("getDeviceInfo", null).getBoolean("advertisePushEnable"));
    }

    @Test
    public void uniqueIdentityMovesOffOtherDevices() throws Exception {
        ok("setIdentity", map("identity", "member02"));
        assertEquals("member02", ok("getDeviceInfo", null).getString("identity"));

        // With isReceiveMessage false, the other device gets no inbox entry, so its total stays at
        // three.
        ok("setUniqueIdentity", map("identity", "member01", "isReceiveMessage", false));
        assertEquals("member01", ok("getDeviceInfo", null).getString("identity"));
        JSONObject other = asOtherDevice("getDeviceInfo");
        assertFalse(other.has("identity"));
        assertEquals(3, asOtherDevice("getPushList").getInt("total"));

        // The other device takes member01 first, so the next setUniqueIdentity has a device to
        // move it off.
        asOtherDevice("setIdentity", "identity", "member01");
        // With isReceiveMessage true, the given message is the first entry in the other device's
        // inbox.
        ok("setUniqueIdentity", map("identity", "member01", "isReceiveMessage", true, "message", "Signed in on another phone"));
        assertFalse(asOtherDevice("getDeviceInfo").has("identity"));
        JSONObject first = asOtherDevice("getPushList").getJSONArray("list").getJSONObject(0);
        assertEquals("Signed in on another phone", first.getString("content"));

        ok("removeIdentity", null);
        assertFalse(ok("getDeviceInfo", null).has("identity"));
    }

    @Test
    public void initTagReplacesAddTagAdds() throws Exception {
        // The tag "a,b" is split on commas. initTag replaces the set, addTag appends, and
        // removeTag drops one, so a,b then +c then -a leaves [b,c].
        ok("initTag", map("tag", "a,b"));
        ok("addTag", map("tag", "c"));
        ok("removeTag", map("tag", "a"));
        assertEquals("[\"b\",\"c\"]", ok("getDeviceTag", null).getJSONArray("tags").toString());
        ok("initTag", map("tag", "d"));
        assertEquals("[\"d\"]", ok("getDeviceTag", null).getJSONArray("tags").toString());
        // getAllTag lists the two tags already on the server plus d; b and c are gone once initTag
        // has replaced them.
        assertEquals("[\"vip\",\"seoul\",\"d\"]", ok("getAllTag", null).getJSONArray("tags").toString());
    }

    @Test
    public void inboxPagesContentsAndOpens() throws Exception {
        assertEquals(3, ok("getPushList", null).getJSONArray("list").length());
        // Page 2 with two per page holds only the third message, 1003. listcnt may be an Integer
        // or a Long.
        JSONObject page = ok("getPushListPage", map("page", 2, "listcnt", 2L));
        assertEquals(1, page.getJSONArray("list").length());
        assertEquals("1003", page.getJSONArray("list").getJSONObject(0).getString("msgTag"));
        // A page past the end comes back empty, while page 0 is refused with 400.
        assertEquals(0, ok("getPushListPage", map("page", 3, "listcnt", 2)).getJSONArray("list").length());
        assertEquals("400", error("getPushListPage", map("page", 0, "listcnt", 2)));

        java.util.Map<String, Object> payload = map("msgTag", "1002", "mode", "push");
        assertEquals("Weekly news", ok("getPushContent", map("payload", payload)).getString("title"));
        assertEquals("404", error("getPushContent", map("payload", map("msgTag", "9999", "mode", "push"))));
        // checkPush takes the payload map itself as its arguments and counts as one open in the
        // report.
        ok("checkPush", new java.util.HashMap<>(payload));
        assertEquals(1, ok("getAppReport", null).getInt("opens"));
    }

    @Test
    public void reportAndSegment() throws Exception {
        // userInfo is a JSON string whose fields show under segment in device info; text that is
        // not JSON gives the code "error".
        ok("sendSegmentData", map("userInfo", "{\"gender\":\"1\",\"birth_date\":\"1990-03-05\"}"));
        assertEquals("1990-03-05", ok("getDeviceInfo", null).getJSONObject("segment").getString("birth_date"));
        assertEquals("error", error("sendSegmentData", map("userInfo", "not json")));
        JSONObject report = ok("getAppReport", null);
        assertEquals(2, report.getInt("devices"));
        assertEquals(3, report.getInt("messages"));
        // The plugin does not handle startRide, so Dart gets notImplemented.
        assertTrue(call(dart, "startRide", null).await().notImplemented);
    }

    @Test
    public void refusedKeyAndNoServerReachDartAsErrors() throws Exception {
        // The server refuses a wrong secret with 401.
        BelnoVexManager.setAppSecret("wrong");
        assertEquals("401", error("getDeviceTag", null));
        BelnoVexManager.setAppSecret(SECRET);
        // With the server down the request fails with CODE_NETWORK_ERROR. A new server is started
        // afterwards so stopServer has one to stop.
        server.stop();
        assertEquals(NetworkUtility.CODE_NETWORK_ERROR, error("addTag", map("tag", "a")));
        server = pushServer();
    }
}
