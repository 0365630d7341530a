/*
 * Passes notification payloads from the launch intent and from new intents to Dart over the
 * BelnoVexOnNotification method channel. configureFlutterEngine registers plugins, creates the
 * channel with this activity as its handler, and forwards any payload in the launch intent.
 * handlePayload copies the payload bundle into a JSON object, and dispatchNotification sends its
 * string form as onNotification. If the channel does not yet exist, dispatchNotification posts a
 * TaskRunnable to the main looper instead.
 */
package com.taltenex.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.concurrent.TaskRunnable;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MainActivity extends FlutterFragmentActivity implements MethodChannel.MethodCallHandler {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Null until configureFlutterEngine runs. dispatchNotification checks it to choose between
     * sending now and deferring.
     */
    public MethodChannel methodChannel;

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        FlutterFragment fragment = this.flutterFragment;
        // Generated plugins are registered here only when no injected engine is in use.
        // GeneratedPluginRegistrant.registerWith then runs in every case.
        if (fragment == null || !fragment.isFlutterEngineInjected()) {
            GeneratedPluginRegister.registerGeneratedPlugins(flutterEngine);
        }
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "BelnoVexOnNotification");
        methodChannel.setMethodCallHandler(this);

        // The channel already exists at this point, so the launch payload never takes the delayed
        // path.
        if (getIntent().getExtras() != null) {
            handlePayload(getIntent().getExtras());
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");

        if (Intrinsics.areEqual(call.method, "onNotification")) {
            // Dart can pull the payload again. This re-reads the current intent, which onNewIntent
            // keeps up to date, and the payload arrives as a separate onNotification call.
            handlePayload(getIntent().getExtras());
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    public final void handlePayload(Bundle extras) {
        try {
            if(extras != null) {
                JSONObject jsonObject = new JSONObject();
                Bundle bundle = extras.getBundle("payload");
                // Only the nested bundle under the payload key is read, so extras without it send
                // nothing. Values are read with getString; entries that are not strings come back
                // null, and put with null leaves the key out.
                Set<String> keys = bundle != null ? bundle.keySet() : null;
                if(keys != null) {
                    for (String key : keys) {
                        jsonObject.put(key, bundle.getString(key));
                    }
                    // An empty payload bundle still sends {}.
                    dispatchNotification(jsonObject.toString());
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void dispatchNotification(String payload) {
        MethodChannel channel = methodChannel;
        if (channel != null) {
            channel.invokeMethod("onNotification", payload, null);
        } else {
            // With no channel yet, TaskRunnable receives this activity and the payload and runs on
            // the main looper 200 ms later.
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(8, this, payload), 200);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes a later onNotification call from Dart read this new intent instead of
        // the launch intent.
        setIntent(intent);
        handlePayload(intent.getExtras());
    }

    // 검사 예외를 감싸지 않고 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
