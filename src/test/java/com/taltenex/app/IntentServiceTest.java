/*
 * Starts the plugin's IntentService with push extras and checks the first message sent toward
 * Dart. It must be an "onMessage" call on "BelnoVexOnNotification", made while its executor is
 * running Dart, with the string extras as a JSON object. One test ends the run with Dart's success
 * reply. The other shows that extras which are not strings are dropped.
 */
package com.taltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.belnovex.belnovex_plugin.IntentService;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A push delivered to the plugin's IntentService reaches Dart as "onMessage" on a new engine. */
public class IntentServiceTest extends AppTestBase {
    private JSONObject push(Bundle extras) throws Exception {
        Intent intent = new Intent(app, IntentService.class).putExtras(extras);
        // Fails early if no service in the manifest resolves for this intent.
        assertNotNull(app.getPackageManager().resolveService(intent, 0));
        Robolectric.buildService(IntentService.class, intent).create().startCommand(0, 1);
        // Delivery is asynchronous, so the main looper is pumped until the hook records a message.
        await(() -> !toDart.isEmpty());
        assertEquals("BelnoVexOnNotification", toDart.get(0)[1]);
        assertTrue(((DartExecutor) toDart.get(0)[0]).isExecutingDart());
        MethodCall call = (MethodCall) toDart.get(0)[2];
        assertEquals("onMessage", call.method);
        // The arguments come as a JSON string and are parsed here, so the tests can check each
        // key.
        return new JSONObject((String) call.arguments);
    }

    @Test
    public void pushReachesDart() throws Exception {
        JSONObject data = push(bundle("msgTag", "1001", "mode", "push"));
        assertEquals(2, data.length());
        assertEquals("1001", data.getString("msgTag"));
        assertEquals("push", data.getString("mode"));
        // Dart's reply ends the background engine
        ((MethodChannel.Result) toDart.get(0)[3]).success(null);
        assertFalse(((DartExecutor) toDart.get(0)[0]).isExecutingDart());
    }

    @Test
    public void nonStringValuesAreLeftOut() throws Exception {
        Bundle extras = bundle("title", "Hello");
        // putInt stores badge as an int, which the JSON leaves out, while the title string stays.
        extras.putInt("badge", 3);
        assertEquals("{\"title\":\"Hello\"}", push(extras).toString());
    }
}
