/*
 * Shared base for the Robolectric tests. Before each test it starts a push server at
 * fp_server_url, installs a DartExecutor.dart hook that records every message sent toward Dart in
 * toDart, restores KEY and SECRET, and empties FPUtility's notToday map. Tests then launch
 * MainActivity, take its DartExecutor and play Dart's side with call. The plugin fills the
 * returned Reply, and await pumps the main looper until it is filled. After each test the server
 * stops and the hook is removed.
 */
package com.taltenex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.FPUtility;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pushserver.PushServer;

/** Runs the push server stand-in and plays Dart's part over the Flutter stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static final String KEY = "taltenex-demo-key";
    public static final String SECRET = "taltenex-demo-secret";

    protected final Application app = RuntimeEnvironment.getApplication();
    /** What reached Dart: {DartExecutor, channel, message, reply}. */
    protected final List<Object[]> toDart = new CopyOnWriteArrayList<>();
    protected PushServer server;
    /**
     * When true, the hook, call and Reply.await print each message and reply.
     */
    protected boolean print;

    @Before
    public void startServer() throws Exception {
        server = pushServer();
        DartExecutor.dart = (executor, channel, message, reply) -> {
            toDart.add(new Object[] {executor, channel, message, reply});
            if (print) {
                System.out.println("  Dart <- " + channel + " " + describe(message));
            }
        };
        BelnoVexManager.setAppKey(KEY);
        BelnoVexManager.setAppSecret(SECRET);
        // notToday is private, so reflection clears the map held by the FPUtility instance,
        // letting popups marked not-today in one test show again in the next.
        Field notToday = FPUtility.class.getDeclaredField("notToday");
        notToday.setAccessible(true);
        ((Map<?, ?>) notToday.get(FPUtility.getInstance())).clear();
    }

    /**
     * A separate method, so tests that stop the server partway can start a new one the same way.
     */
    protected PushServer pushServer() throws Exception {
        return PushServer.start(app.getString(R.string.fp_server_url));
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the hook keeps later messages from landing in this test's toDart.
        DartExecutor.dart = null;
    }

    protected MainActivity launch(Bundle payload) {
        Intent intent = new Intent(app, MainActivity.class);
        // A null payload launches with no "payload" extra, like a plain app start.
        if (payload != null) {
            intent.putExtra("payload", payload);
        }
        // setup runs the activity through its startup, so the method channel exists when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    protected static DartExecutor dartOf(MainActivity activity) {
        // Expects the channel's messenger to be a DartExecutor; otherwise the cast throws
        // ClassCastException.
        return (DartExecutor) activity.methodChannel.messenger;
    }

    protected static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        // Reads the arguments as key-value pairs in order: bundle("msgTag","1001","mode","push")
        // gives {msgTag=1001, mode=push}. It expects an even count.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            // Keys must be Strings for the cast. Values keep their type, so map("page", 2,
            // "listcnt", 2L) holds an Integer and a Long.
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The messages that reached Dart on channel, as "method arguments". */
    protected List<String> sentToDart(String channel) {
        // Returns a new list in arrival order, holding only the entries for this channel.
        List<String> sent = new CopyOnWriteArrayList<>();
        for (Object[] message : toDart) {
            if (channel.equals(message[1])) {
                sent.add(describe(message[2]));
            }
        }
        return sent;
    }

    private static String describe(Object message) {
        // A MethodCall shows as its method, a space, then its arguments; anything else goes
        // through String.valueOf, so null becomes "null".
        return message instanceof MethodCall
                ? ((MethodCall) message).method + " " + ((MethodCall) message).arguments : String.valueOf(message);
    }

    /** Dart's call on "belnovex_plugin"; wait() gives the reply. */
    protected Reply call(DartExecutor dart, String method, Object arguments) {
        if (print) {
            System.out.println("Dart -> belnovex_plugin " + method + " " + arguments);
        }
        Reply reply = new Reply();
        // Hands the call to the executor as if it came from Dart. The reply may be filled later,
        // so callers await it.
        dart.receiveFromDart("belnovex_plugin", new MethodCall(method, arguments), reply);
        return reply;
    }

    protected final class Reply implements MethodChannel.Result {
        /**
         * volatile, so the polling in await sees the write whichever thread makes it.
         */
        public volatile boolean done;
        public Object value;
        public String errorCode;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            // error keeps its message in value; errorCode is what tells a failure from a success.
            errorCode = code;
            value = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }

        public Reply await() {
            // Pumps the main looper until any of the three callbacks has fired, and fails after
            // ten seconds.
            AppTestBase.await(() -> done);
            if (print) {
                System.out.println("  reply: " + (notImplemented ? "notImplemented" : errorCode != null ? "error " + errorCode + " " + value : value));
            }
            return this;
        }

        public org.json.JSONObject json() throws org.json.JSONException {
            // Works only for a success whose value is a JSON object string; any other value fails
            // the cast or the parse.
            return new org.json.JSONObject((String) value);
        }
    }

    /** Runs the main looper until condition holds, while the requests run on their own thread. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass runs the queued main-looper tasks, then sleeps 5 ms (5,000,000 ns) so work
            // on other threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
        }
    }
}
