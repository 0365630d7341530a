/*
 * Sends JSON to the push server and fetches images from it. request and requestBitmap share one
 * serial executor, so an image fetch waits behind every request queued before it and never
 * overlaps one. exchange does the HTTP work for both, and every result is posted back through
 * onMainThread.
 */
package com.belnovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import app.concurrent.SerialExecutor;
import app.concurrent.ThreadPerTaskExecutor;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's HTTP client: JSON over HTTP to the push server that R.string.fp_server_url names.
 * Requests run one at a time, in order, off the main thread; replies reach the listener on the
 * main thread.
 */
public final class NetworkUtility {
    public static final String CODE_OK = "200";
    public static final String CODE_NETWORK_ERROR = "-1";

    /**
     * A new thread is made for each task, but the next task is let go only after the last one
     * ends; the test sees at most one running at once, in order, even after one throws.
     */
    private static final SerialExecutor executor = new SerialExecutor(new ThreadPerTaskExecutor());

    public interface ObjectListener {
        void onComplete(String code, String message, JSONObject data);

        void onError(String code, String message);
    }

    public interface BitmapListener {
        void onComplete(Bitmap bitmap);

        void onError(String code, String message);
    }

    /** POSTs body to path on the push server; a reply whose code is not CODE_OK ends in onError. */
    public static void request(Context context, String path, JSONObject body, ObjectListener listener) {
        // The path is appended as it stands, with no separator added between it and the server
        // string.
        String url = context.getString(R.string.fp_server_url) + path;
        executor.execute(() -> {
            String code;
            String message;
            JSONObject data = null;
            try {
                JSONObject reply = new JSONObject(new String(exchange(new URL(url), body.toString()), StandardCharsets.UTF_8));
                // A reply that parses but has no code counts as a network error; only the exact
                // code 200 reaches onComplete.
                code = reply.optString("code", CODE_NETWORK_ERROR);
                message = reply.optString("message");
                data = reply.optJSONObject("data");
            } catch (Exception e) {
                code = CODE_NETWORK_ERROR;
                message = e.toString();
            }
            String replyCode = code;
            String replyMessage = message;
            JSONObject replyData = data;
            onMainThread(() -> {
                // With a null listener the request is fire and forget; the reply is dropped on the
                // main thread.
                if (listener == null) {
                    return;
                }
                if (CODE_OK.equals(replyCode)) {
                    listener.onComplete(replyCode, replyMessage, replyData);
                } else {
                    listener.onError(replyCode, replyMessage);
                }
            });
        });
    }

    /** Fetches the image at path, relative to the push server's address. */
    public static void requestBitmap(Context context, String path, BitmapListener listener) {
        String server = context.getString(R.string.fp_server_url);
        executor.execute(() -> {
            try {
                // The two-argument URL resolves path against the server address: an absolute
                // address is used as it stands, and a relative one is joined to the server's.
                byte[] bytes = exchange(new URL(new URL(server), path), null);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // decodeByteArray returns null for bytes it cannot decode; throwing sends that
                // case to the same onError as a failed fetch.
                if (bitmap == null) {
                    throw new IOException("not an image: " + path);
                }
                onMainThread(() -> listener.onComplete(bitmap));
            } catch (Exception e) {
                onMainThread(() -> listener.onError(CODE_NETWORK_ERROR, e.toString()));
            }
        });
    }

    static void onMainThread(Runnable runnable) {
        // Posts even when already on the main thread, so a callback runs later and never inside
        // the caller.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static byte[] exchange(URL url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // With no body the request stays a GET; a body makes it a POST with a UTF-8 JSON
            // content type.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // Runs whether reading succeeds or throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
