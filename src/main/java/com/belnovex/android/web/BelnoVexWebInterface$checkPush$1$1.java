/*
 * Network callback that ignores both the completed result and any error, so the response data goes
 * nowhere.
 */
package com.belnovex.android.web;

import com.belnovex.android.NetworkUtility;

import org.json.JSONObject;

public final class BelnoVexWebInterface$checkPush$1$1 implements NetworkUtility.ObjectListener {


    @Override
    public void onComplete(String text, String requestId, JSONObject data) {
    }

    @Override
    public void onError(String text, String requestId) {
    }
}
