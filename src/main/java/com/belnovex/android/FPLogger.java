/*
 * Logs through android.util.Log, turning a null message into the text "null" first.
 */
package com.belnovex.android;

import android.util.Log;

public final class FPLogger {
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
