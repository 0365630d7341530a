/*
 * Drives in-app popups through "showInAppPush" on a launched MainActivity. It checks their layout,
 * the report counters, and the events sent back to Dart on "belnovex_plugin" as "showInAppPush
 * <json>". show calls the method, then waits until the dialog fragment with the given tag has a
 * view. The tests expect a center popup first and a bottom modal once 9001 is marked not today.
 * Other tests cover the web bridge's targeted popup, landscape sizing, activity recreation and the
 * failure paths.
 */
package com.taltenex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.FPUtility;
import com.belnovex.android.interfaces.OnCampaignClickListener;
import com.belnovex.android.web.BelnoVexWebInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** In-app campaign popups, shown by showInAppPush as the app runs it. */
public class PopupTest extends AppTestBase {
    private MainActivity activity;

    /**
     * Launches the activity only once per test, so repeated calls reuse it and event indexes keep
     * counting.
     */
    private DialogFragment show(String tag) {
        if (activity == null) {
            activity = launch(null);
        }
        call(dartOf(activity), "showInAppPush", null).await();
        return shown(tag);
    }

    private DialogFragment shown(String tag) {
        // A fragment can be found before its view exists, so the wait also requires the view and
        // callers can read layout params right away.
        await(() -> {
            DialogFragment popup = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            return popup != null && popup.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private JSONObject report() throws Exception {
        return call(dartOf(activity), "getAppReport", null).await().json();
    }

    private JSONObject event(int index) throws Exception {
        // The index counts only "belnovex_plugin" messages; the JSON follows the "showInAppPush "
        // prefix.
        String sent = sentToDart("belnovex_plugin").get(index);
        assertTrue(sent.startsWith("showInAppPush "));
        return new JSONObject(sent.substring("showInAppPush ".length()));
    }

    private static int imageWidth(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void centerPopupReportsViewAndClick() throws Exception {
        View popup = show("FPCenterPopup").requireView();
        ViewGroup.MarginLayoutParams container = (ViewGroup.MarginLayoutParams) popup.findViewById(R.id.container).getLayoutParams();
        // The expected width is the display width less the container's left and right margins.
        int width = FPUtility.getInstance().getDisplayWidth(activity) - container.leftMargin - container.rightMargin;
        assertEquals(width, container.width);
        ImageView image = popup.findViewById(R.id.imgv_image);
        assertEquals(width, imageWidth(image));
        // Height keeps the 360:480 ratio, multiplying before dividing: a width of 300 gives
        // 480*300/360 = 400.
        assertEquals(480 * width / 360, image.getLayoutParams().height);
        assertEquals(1, report().getInt("views"));

        // The click sends "Click" to Dart with the campaign's c_idx, counts in the report and
        // dismisses the popup.
        image.performClick();
        assertEquals("Click", event(0).getString("event"));
        assertEquals("501", event(0).getJSONObject("data").getString("c_idx"));
        assertEquals(1, report().getInt("clicks"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FPCenterPopup"));
    }

    @Test
    public void notTodayThenModalSheetAndClose() throws Exception {
        // The today-close button sends NotToday, so the next show gets the modal instead of the
        // center popup.
        show("FPCenterPopup").requireView().findViewById(R.id.btn_today_close).performClick();
        assertEquals("NotToday", event(0).getString("event"));

        DialogFragment modal = show("FPModalStylePopup");
        View view = modal.requireView();
        // The modal shows rl_container and hides ll_container, its image spans the display width,
        // and its window sits at the bottom.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_container).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_container).getVisibility());
        assertEquals(FPUtility.getInstance().getDisplayWidth(activity), imageWidth(view.findViewById(R.id.imgv_image)));
        assertEquals(Gravity.BOTTOM, modal.requireDialog().getWindow().getAttributes().gravity);

        view.findViewById(R.id.btn_close).performClick();
        assertEquals("Close", event(1).getString("event"));
        assertEquals("9002", event(1).getJSONObject("data").getString("m_idx"));
    }

    @Test
    public void targetedModalFromThePage() throws Exception {
        activity = launch(null);
        call(dartOf(activity), "addTag", map("tag", "vip")).await();
        WebView webView = new WebView(activity);
        // A 1x1 view is enough, since the test only reads the scripts the WebView is asked to
        // evaluate.
        activity.addContentView(webView, new ViewGroup.LayoutParams(1, 1));
        new BelnoVexWebInterface(activity, webView).postMessage(
                "{\"FingerHandlerEventKey\":\"showInAppPushTarget\",\"FingerHandlerParamKey\":{\"fnc\":\"app.onCampaign\"}}");
        View view = shown("FPModalStylePopup").requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_container).getVisibility());
        // The text today-close button answers through the page function named in fnc, with the
        // JSON escaped inside a string literal, and marks 9003 not today.
        view.findViewById(R.id.txtv_today_close).performClick();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script.startsWith("app.onCampaign(") && script.contains("\\\"c_idx\\\":\\\"503\\\""));
        assertTrue(FPUtility.getInstance().isNotToday("9003"));
    }

    @Test
    public void landscapeFitsTheImageToTheScreenHeight() {
        // Switches to landscape before the popup is built; 9001 is marked not today so that show
        // gets the modal.
        RuntimeEnvironment.setQualifiers("+land");
        FPUtility.getInstance().setNotToday("9001");
        View view = show("FPModalStylePopup").requireView();
        ImageView image = view.findViewById(R.id.imgv_image);
        await(() -> image.getDrawable() != null);
        int height = ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight();
        // In landscape the image view takes the bitmap's height, which is below the screen height,
        // and the container takes the image's width.
        assertEquals(height, image.getLayoutParams().height);
        assertEquals(imageWidth(image), view.findViewById(R.id.rl_container).getLayoutParams().width);
        assertTrue(height < activity.getResources().getDisplayMetrics().heightPixels);
    }

    @Test
    public void shownPopupsLeaveWithARecreatedActivity() {
        // A controller lets recreate rebuild the activity; each new instance replaces activity, so
        // show and shown look in its fragment manager.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        show("FPCenterPopup");
        activity = controller.recreate().get();
        FPUtility.getInstance().setNotToday("9001");
        show("FPModalStylePopup");
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation and an idle, the new activity's manager no longer holds the modal
        // fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FPModalStylePopup"));
    }

    @Test
    public void failuresEndInOnFailed() throws Exception {
        String[] failed = new String[1];
        OnCampaignClickListener listener = new OnCampaignClickListener() {
            public void onClick(JSONObject data) { }

            public void onClose(JSONObject data) { }

            public void onNotToday(JSONObject data) { }

            public void onFailed(String code, String message) {
                failed[0] = code;
            }
        };
        // Called with the application context and no activity, the request ends in onFailed with
        // CODE_NO_ACTIVITY.
        BelnoVexManager.getInstance(app).showInAppPush(listener);
        await(() -> failed[0] != null);
        assertEquals(BelnoVexManager.CODE_NO_ACTIVITY, failed[0]);

        activity = launch(null);
        failed[0] = null;
        // For this device with no tags set, the targeted request ends with CODE_NO_CAMPAIGN.
        BelnoVexManager.getInstance(activity).showInAppPushTarget(listener);
        await(() -> failed[0] != null);
        assertEquals(BelnoVexManager.CODE_NO_CAMPAIGN, failed[0]);

        server.stop();
        // The reply is not awaited. With the server down, the failure reaches Dart as a Failed
        // event with code -1.
        call(dartOf(activity), "showInAppPush", null);
        await(() -> !sentToDart("belnovex_plugin").isEmpty());
        assertEquals("Failed", event(0).getString("event"));
        assertEquals("-1", event(0).getJSONObject("data").getString("code"));
        // Restarts the server so stopServer in the base class has one to stop.
        server = pushServer();
    }
}
