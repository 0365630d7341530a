package com.taltenex.app;

import F1.m_2;
import F1.n_2;
import F1.o_2;

import M1.a_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.concurrent.TaskRunnable;

import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.Set;

import m2.b_2;

import org.json.JSONObject;

import w1.k_2;
import w1.l_2;

import x1.c_2;

public final class MainActivity extends l_2 implements m_2 {
    public static final int DEFAULT_VALUE = 0;

    public o_2 methodChannel;

    @Override
    public final void b(c_2 flutterEngine) {
        a_2.m(flutterEngine, "flutterEngine");
        k_2 delegate = this.a;
        if (delegate == null || !delegate.b.f) {
            b_2.N0(flutterEngine);
        }
        GeneratedPluginRegistrant.registerWith(flutterEngine);
        o_2 channel = new o_2(flutterEngine.c, "BelnoVexOnNotification");
        methodChannel = channel;
        channel.b(this);

        if (getIntent().getExtras() != null) {
            handlePayload(getIntent().getExtras());
        }
    }

    @Override
    public final void onMethodCall(F1.l_2 call, n_2 result) {
        a_2.m(call, "call");

        if (a_2.c(call.a, "onNotification")) {
            handlePayload(getIntent().getExtras());
        }
    }

    public final void handlePayload(Bundle extras) {
        try {
            if(extras != null) {
                JSONObject jsonObject = new JSONObject();
                Bundle bundle = extras.getBundle("payload");
                Set<String> keys = bundle != null ? bundle.keySet() : null;
                if(keys != null) {
                    for (String key : keys) {
                        jsonObject.put(key, bundle != null ? bundle.getString(key) : null);
                    }
                    String payload = jsonObject.toString();
                    dispatchNotification(payload);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void dispatchNotification(String s) {
        o_2 channel = methodChannel;
        if (channel != null) {
            channel.a("onNotification", s, null);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(8, this, s), 200);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        a_2.m(intent, "intent");
        super.onNewIntent(intent);
        handlePayload(intent.getExtras());
    }

    // 검사 예외를 감싸지 않고 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
