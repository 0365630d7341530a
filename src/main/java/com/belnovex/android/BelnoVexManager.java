/*
 * Gives the app one shared manager for talking to the push server. Every public request goes
 * through send, which adds the stored app key, secret and device token to the body and hands it to
 * NetworkUtility. NetworkUtility queues the request and later calls the listener on the main
 * thread. Showing a campaign takes three steps: fetch the campaign list, fetch the chosen
 * campaign's image, then show a dialog fragment over the stored context, which must be a
 * FragmentActivity. setAppKey must come before any request, or each request ends at once in
 * CODE_NO_APP_KEY.
 */
package com.belnovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.belnovex.android.interfaces.OnCampaignClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import push.PushService;

/**
 * The push SDK's one entry. Every request goes to the push server with the app key and secret
 * and this device's token; the reply reaches the listener on the main thread.
 */
public final class BelnoVexManager {
    /**
     * Error codes made by this class itself, after NetworkUtility's -1: no app key, no campaign to
     * show, no activity to show it on.
     */
    public static final String CODE_NO_APP_KEY = "-2";
    public static final String CODE_NO_CAMPAIGN = "-3";
    public static final String CODE_NO_ACTIVITY = "-4";

    /**
     * One instance serves every caller. The key and secret are static as well, so once set they
     * apply to all requests.
     */
    private static BelnoVexManager instance;
    private static String appKey;
    private static String appSecret;

    // The context last given; showInAppPush is called with the Activity
    private Context context;

    /**
     * Each call replaces the stored context, so the last caller's context is used by every later
     * request and by campaign display.
     */
    public static synchronized BelnoVexManager getInstance(Context context) {
        if (instance == null) {
            instance = new BelnoVexManager();
        }
        instance.context = context;
        return instance;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setAppSecret(String secret) {
        appSecret = secret;
    }

    /** The token that the push service gave this install. */
    public static String getToken(Context context) {
        // Passes the application context to the push service, not the caller's own context.
        return PushService.getToken(context.getApplicationContext());
    }

    /** The message id that a push payload carries. */
    public static String getMessageId(Bundle payload) {
        return payload.getString("msgTag");
    }

    public static String getPushMode(Bundle payload) {
        return payload.getString("mode");
    }

    /**
     * keysAndValues must alternate a String key and its value; with an odd count the loop reads
     * past the end and throws.
     */
    private void send(String path, NetworkUtility.ObjectListener listener, Object... keysAndValues) {
        if (appKey == null) {
            // This error is posted to the main thread too, so the listener gets it later, just
            // like a server reply.
            NetworkUtility.onMainThread(() -> {
                if (listener != null) {
                    listener.onError(CODE_NO_APP_KEY, "The app key is not set");
                }
            });
            return;
        }
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // These three keys go in after the caller's pairs, so they override any key of the same
        // name that a caller passed.
        body.put("appKey", appKey);
        body.put("appSecret", appSecret);
        body.put("token", getToken(context));
        NetworkUtility.request(context, path, new JSONObject(body), listener);
    }

    public void setDevice(NetworkUtility.ObjectListener listener) {
        send("setDevice", listener, "os", "android", "osVersion", Build.VERSION.RELEASE, "model", Build.MODEL,
                "appPackage", context.getPackageName());
    }

    /** Records that the push msgTag was opened. */
    public void checkPush(String msgTag, String mode, String lcode, NetworkUtility.ObjectListener listener) {
        send("checkPush", listener, "msgTag", msgTag, "mode", mode, "lcode", lcode);
    }

    public void checkPush(Bundle payload, NetworkUtility.ObjectListener listener) {
        // Takes the message id from msgTag, and mode and lcode from the same push payload.
        checkPush(getMessageId(payload), getPushMode(payload), payload.getString("lcode"), listener);
    }

    public void setPushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        send("setPushEnable", listener, "enable", enable);
    }

    public void setAdvertisePushEnable(boolean enable, NetworkUtility.ObjectListener listener) {
        send("setAdvertisePushEnable", listener, "enable", enable);
    }

    public void setPushAlive(boolean alive, NetworkUtility.ObjectListener listener) {
        send("setPushAlive", listener, "alive", alive);
    }

    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        send("setIdentity", listener, "identity", identity);
    }

    /** Sets the identity here and takes it off every other device, which gets msg when isAlarm. */
    public void setUniqueIdentity(String identity, boolean isAlarm, String msg, NetworkUtility.ObjectListener listener) {
        send("setUniqueIdentity", listener, "identity", identity, "isAlarm", isAlarm, "msg", msg);
    }

    public void removeIdentity(NetworkUtility.ObjectListener listener) {
        send("removeIdentity", listener);
    }

    /** Replaces the device's tags with the comma-separated tags. */
    public void initTag(String tags, NetworkUtility.ObjectListener listener) {
        send("initTag", listener, "tags", tags);
    }

    public void addTag(String tags, NetworkUtility.ObjectListener listener) {
        send("addTag", listener, "tags", tags);
    }

    public void removeTag(String tags, NetworkUtility.ObjectListener listener) {
        send("removeTag", listener, "tags", tags);
    }

    public void getDeviceTag(NetworkUtility.ObjectListener listener) {
        send("getDeviceTag", listener);
    }

    /** The tags of all the app's devices. */
    public void getAllTag(NetworkUtility.ObjectListener listener) {
        send("getAllTag", listener);
    }

    public void getPushList(NetworkUtility.ObjectListener listener) {
        send("getPushList", listener);
    }

    /** One page of the push list, page counted from 1. */
    public void getPushListPage(int page, int listcnt, NetworkUtility.ObjectListener listener) {
        send("getPushListPage", listener, "page", page, "listcnt", listcnt);
    }

    public void getPushContent(String msgId, String mode, NetworkUtility.ObjectListener listener) {
        // The message id goes out under the key msgTag, the same key that getMessageId reads from
        // a payload.
        send("getPushContent", listener, "msgTag", msgId, "mode", mode);
    }

    public void getDeviceInfo(NetworkUtility.ObjectListener listener) {
        send("getDeviceInfo", listener);
    }

    public void getAppReport(NetworkUtility.ObjectListener listener) {
        send("getAppReport", listener);
    }

    public void requestSendSegment(JSONObject segment, NetworkUtility.ObjectListener listener) {
        send("sendSegment", listener, "segment", segment);
    }

    /** Reports a click on the campaign c_idx. */
    public void reportCampaignClick(String cIdx, String mIdx, NetworkRequestListener listener) {
        report("campaignClick", cIdx, mIdx, listener);
    }

    /** Reports a view of the campaign c_idx. */
    public void reportCampaignView(String cIdx, String mIdx, NetworkRequestListener listener) {
        report("campaignView", cIdx, mIdx, listener);
    }

    /**
     * Turns an ObjectListener reply into the string callbacks by joining code and message with one
     * space: code 200 and message ok give "200 ok". Any code but 200 goes to onFailure.
     */
    private void report(String path, String cIdx, String mIdx, NetworkRequestListener listener) {
        send(path, new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject data) {
                listener.onSuccess(code + " " + message);
            }

            @Override
            public void onError(String code, String message) {
                listener.onFailure(code + " " + message);
            }
        }, "c_idx", cIdx, "m_idx", mIdx);
    }

    /** Shows a campaign of any kind. */
    public void showInAppPush(OnCampaignClickListener listener) {
        showCampaign("all", listener);
    }

    /** Shows a default campaign. */
    public void showInAppPushDeft(OnCampaignClickListener listener) {
        showCampaign("default", listener);
    }

    /** Shows a campaign that targets this device's tags. */
    public void showInAppPushTarget(OnCampaignClickListener listener) {
        showCampaign("target", listener);
    }

    private void showCampaign(String target, OnCampaignClickListener listener) {
        Context context = this.context;
        // Checked before any request, because the popup is a DialogFragment and needs the
        // activity's fragment manager.
        if (!(context instanceof FragmentActivity)) {
            NetworkUtility.onMainThread(() -> listener.onFailed(CODE_NO_ACTIVITY, "An in-app push needs a FragmentActivity"));
            return;
        }
        send("getInAppPush", new NetworkUtility.ObjectListener() {
            @Override
            public void onComplete(String code, String message, JSONObject data) {
                // Runs on the main thread. Picks the first list entry whose m_idx has not been
                // marked not-today today: with A marked and B not, B is shown. Missing data, a
                // missing list, or every entry marked all end in CODE_NO_CAMPAIGN.
                JSONArray list = data != null ? data.optJSONArray("list") : null;
                JSONObject campaign = null;
                for (int i = 0; list != null && i < list.length() && campaign == null; i++) {
                    JSONObject candidate = list.optJSONObject(i);
                    if (!FPUtility.getInstance().isNotToday(candidate.optString("m_idx"))) {
                        campaign = candidate;
                    }
                }
                if (campaign == null) {
                    listener.onFailed(CODE_NO_CAMPAIGN, "No campaign to show");
                    return;
                }
                // A final copy for the inner callback, because campaign is reassigned in the loop.
                JSONObject shown = campaign;
                // The popup is shown only once the image decodes, so a failed image ends in
                // onFailed and no popup appears.
                NetworkUtility.requestBitmap(context, campaign.optString("image"), new NetworkUtility.BitmapListener() {
                    @Override
                    public void onComplete(Bitmap bitmap) {
                        // context is the local captured when showCampaign began, already checked
                        // to be a FragmentActivity, even if getInstance has replaced the field
                        // since.
                        show((FragmentActivity) context, shown, bitmap, listener);
                    }

                    @Override
                    public void onError(String code, String message) {
                        listener.onFailed(code, message);
                    }
                });
            }

            @Override
            public void onError(String code, String message) {
                listener.onFailed(code, message);
            }
        }, "target", target);
    }

    private static void show(FragmentActivity activity, JSONObject campaign, Bitmap image, OnCampaignClickListener listener) {
        Bundle arguments = new Bundle();
        arguments.putString("c_idx", campaign.optString("c_idx"));
        arguments.putString("m_idx", campaign.optString("m_idx"));
        DialogFragment popup;
        // Style modal gets the modal popup plus its vmode argument; any other style, including a
        // missing one, gets the centered popup.
        if ("modal".equals(campaign.optString("style"))) {
            arguments.putString("vmode", campaign.optString("vmode"));
            FPModalStylePopup modal = new FPModalStylePopup();
            modal.setImage(image);
            modal.setCampaignListener(listener);
            popup = modal;
        } else {
            FPCenterPopup center = new FPCenterPopup();
            center.setImage(image);
            center.setCampaignListener(listener);
            popup = center;
        }
        popup.setArguments(arguments);
        // The popup is tagged with its class's simple name in the activity's fragment manager.
        popup.show(activity.getSupportFragmentManager(), popup.getClass().getSimpleName());
    }
}
