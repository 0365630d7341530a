/*
 * Checks when MainActivity sends a notification payload on "BelnoVexOnNotification". It sends once
 * at launch, again when Dart asks with "onNotification", and on a new intent only if that intent
 * carries a "payload" bundle. dispatchNotification called before setup is retried until the
 * channel exists, then goes to that activity's executor.
 */
package com.taltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Notification payloads reach Dart on "BelnoVexOnNotification". */
public class MainActivityTest extends AppTestBase {
    /**
     * The bundle {msgTag=1001, mode=push} as JSON, sent as the argument of onNotification.
     */
    private static final String SENT = "onNotification {\"msgTag\":\"1001\",\"mode\":\"push\"}";

    @Test
    public void launchPayloadReachesDartAndAgainOnRequest() {
        MainActivity activity = launch(bundle("msgTag", "1001", "mode", "push"));
        assertEquals(Collections.singletonList(SENT), sentToDart("BelnoVexOnNotification"));
        // Dart asking with onNotification and no arguments gets the launch payload again, so the
        // list holds two equal entries.
        dartOf(activity).receiveFromDart("BelnoVexOnNotification", new MethodCall("onNotification", null), new Reply());
        assertEquals(Arrays.asList(SENT, SENT), sentToDart("BelnoVexOnNotification"));
    }

    @Test
    public void newIntentSendsItsPayloadOnly() {
        MainActivity activity = launch(null);
        assertTrue(sentToDart("BelnoVexOnNotification").isEmpty());
        // An intent without a "payload" extra sends nothing.
        activity.onNewIntent(new Intent().putExtra("other", "x"));
        assertTrue(sentToDart("BelnoVexOnNotification").isEmpty());
        activity.onNewIntent(new Intent().putExtra("payload", bundle("msgTag", "1001", "mode", "push")));
        assertEquals(Collections.singletonList(SENT), sentToDart("BelnoVexOnNotification"));
    }

    @Test
    public void dispatchBeforeTheChannelRetriesUntilItExists() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class));
        // Built but not yet created, the activity has no channel, so 200 ms of looper time passes
        // with nothing sent.
        controller.get().dispatchNotification("{\"msgTag\":\"7\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(sentToDart("BelnoVexOnNotification").isEmpty());
        controller.setup();
        // After setup, more looper time lets the pending retry find the channel and send exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList("onNotification {\"msgTag\":\"7\"}"), sentToDart("BelnoVexOnNotification"));
        assertEquals(dartOf(controller.get()), (DartExecutor) toDart.get(0)[0]);
    }
}
