package com.belnovex.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FPUtility {
    private static final FPUtility INSTANCE = new FPUtility();

    // m_idx of a campaign -> the day on which it was marked not to be shown again
    private final Map<String, String> notToday = new HashMap<>();

    public static FPUtility getInstance() {
        return INSTANCE;
    }

    /** The bundle's entries as a JSONObject. */
    public JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A value that cannot be put is printed and skipped; the other keys are still
                    // copied.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    /** Remembers that the campaign m_idx is not to be shown again today. */
    public synchronized void setNotToday(String mIdx) {
        notToday.put(mIdx, today());
    }

    public synchronized boolean isNotToday(String mIdx) {
        return today().equals(notToday.get(mIdx));
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so stored and compared days always match. The day
        // turns over at the device's local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The display width in px. */
    public int getDisplayWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
