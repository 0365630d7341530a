/*
 * Popup callbacks; onFailed also gets the code for a campaign that could not be shown.
 */
package com.belnovex.android.interfaces;

import org.json.JSONObject;

public interface OnCampaignClickListener {
    void onClick(JSONObject data);

    void onClose(JSONObject data);

    void onNotToday(JSONObject data);

    void onFailed(String code, String message);
}
