/*
 * Carries a deferred action as a task id plus two untyped arguments, and run() casts the arguments
 * to what that id's branch expects and performs it, though some branches only schedule further
 * work. Id 0 is how SerialExecutor chains its queue: it runs the wrapped command and then asks the
 * executor for the next one. Id 9 parses a JSON request from a web page, picks an event name, and
 * forwards typed parameters to the BelnoVexManager singleton with a callback object, while id 10
 * boots a temporary Flutter engine to hand a notification bundle to Dart. Any throwable escaping a
 * branch leaves run() unwrapped through sneakyThrow.
 */
package app.concurrent;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.E0;
import androidx.fragment.app.G0;
import androidx.fragment.app.strictmode.Violation;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.taltenex.app.MainActivity;
import com.belnovex.android.BelnoVexManager;
import com.belnovex.android.web.BelnoVexWebInterface;
import com.belnovex.android.web.BelnoVexWebInterface$addTag$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$checkPush$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$getAllTag$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$getAppReport$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$getDeviceInfo$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$getDeviceTag$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$getPushList$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$initTag$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$removeIdentity$1;
import com.belnovex.android.web.BelnoVexWebInterface$removeTag$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$setAdvertisePushEnable$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$setDevice$1;
import com.belnovex.android.web.BelnoVexWebInterface$setIdentity$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$setPushEnable$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$setUniqueIdentity$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$showInAppPush$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$showInAppPushDeft$1$1;
import com.belnovex.android.web.BelnoVexWebInterface$showInAppPushTarget$1$1;
import com.belnovex.belnovex_plugin.IntentService;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

// Runs one of several small deferred actions, selected by taskId.
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Ids without their own case, such as 3 and 4, fall to the
     * default branch, which expects a JsChannel and a String.
     */
    public final int taskId;
    /**
     * The meaning and type depend on taskId, and each branch casts it. A mismatched pairing
     * therefore fails with ClassCastException when run() executes, not at construction.
     */
    public final Object arg1;
    /**
     * Cast by the branch like arg1. For id 0 it is the queued command, and for id 9 the web
     * interface whose context and callbacks are used.
     */
    public final Object arg2;

    /**
     * Stores the three values without checks, so nothing is validated until run() casts them.
     */
    public TaskRunnable(int taskId, Object arg1, Object arg2) {
        this.taskId = taskId;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // The single outer try lets the catch below rethrow every throwable through sneakyThrow,
        // including a JSONException from the id 9 request parse and the Violation thrown for id 5.
        try {
            switch (this.taskId) {
                case 0:
                    SerialExecutor serialExecutor = (SerialExecutor) this.arg1;
                    Runnable runnable = (Runnable) this.arg2;
                    // getClass() fails fast with NullPointerException if no executor was supplied,
                    // before the command runs.
                    serialExecutor.getClass();
                    try {
                        // The return inside try still runs the finally block, so scheduleNext is
                        // called whether the command returns or throws. Without it, one failing
                        // command would leave active set and stall every later task in the queue.
                        runnable.run();
                        return;
                    } finally {
                        serialExecutor.scheduleNext();
                    }
                // Hands the loaded typeface to the font callback.
                case 1:
                    ((ResourcesCompat.FontCallback) this.arg1).onFontRetrieved((Typeface) this.arg2);
                    return;
                // Applies the container changes for one operation through the controller held in
                // arg1.
                case 2:
                    G0 controller = (androidx.fragment.app.s_2) this.arg1;
                    E0 operation = (E0) this.arg2;
                    controller.applyContainerChanges(operation);
                    return;
                // Posts a page message through the channel's API. The channel must already be
                // registered, since postMessage needs its Long identifier.
                default:
                    webview.JsChannel jsChannel = (webview.JsChannel) this.arg1;
                    String channelMessage = (String) this.arg2;
                    callbacks.DispatchCallback reply = new callbacks.DispatchCallback(22);
                    webview.JsChannelApi channelApi = jsChannel.api;
                    // A null identifier means the registry holds no entry for this channel, and
                    // the throw stops the message instead of posting it with a null id.
                    Long identifier = channelApi.registry.getIdentifier(jsChannel);
                    if (identifier == null) {
                        throw new IllegalStateException("Could not find identifier for JavaScriptChannel.");
                    }
                    channelApi.postMessage(identifier, channelMessage, reply);
                    return;
                // Logs the violation with its location under the FragmentStrictMode tag, then
                // throws it. The outer catch passes it on unchanged, so the caller receives the
                // violation itself.
                case 5:
                    String location = (String) this.arg1;
                    Violation violation = (Violation) this.arg2;
                    Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + location, violation);
                    throw violation;
                case 6:
                    ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.arg1;
                    Context appContext = (Context) this.arg2;
                    // Only checks that the initializer is non-null; the work itself runs in the
                    // posted ContextRunnable.
                    initializer.getClass();
                    // From API 28, Handler.createAsync gives a main-looper handler whose messages
                    // are not held back by synchronization barriers; older versions get a plain
                    // main-looper handler.
                    Handler handler = Build.VERSION.SDK_INT >= 28
                            ? Handler.createAsync(Looper.getMainLooper())
                            : new Handler(Looper.getMainLooper());
                    // Start the work on the main looper after a delay of 5 to 6 seconds
                    int delay = new Random().nextInt(1000);
                    // nextInt(1000) returns 0 to 999, so the delay always lies between 5000 and
                    // 5999 ms. Example: a draw of 372 posts the work after 5372 ms.
                    handler.postDelayed(new ContextRunnable(appContext, 1), delay + 5000);
                    return;
                // Forwards the new window layout to the callback held inside the wrapper.
                case 7:
                    ((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.arg1).getCallback().accept((WindowLayoutInfo) this.arg2);
                    return;
                // Hands the payload text to the activity's dispatchNotification.
                case 8:
                    MainActivity mainActivity = (MainActivity) this.arg1;
                    String payloadText = (String) this.arg2;
                    mainActivity.dispatchNotification(payloadText);
                    return;
                // Expects arg1 to be the JSON text of a request and arg2 the web interface. An
                // unparsable request throws JSONException at the parse below, outside the
                // per-event catches, and escapes run().
                case 9:
                    String json = (String) this.arg1;
                    BelnoVexWebInterface belnoVexWebInterface = (BelnoVexWebInterface) this.arg2;
                    JSONObject request = new JSONObject(json);
                    // opt returns null for a missing key. The event stays an Object so areEqual
                    // can compare it with each name, and a non-string or unknown event falls
                    // through every check to the final return and does nothing.
                    Object event = request.opt("FingerHandlerEventKey");
                    Object param = request.opt("FingerHandlerParamKey");
                    // A missing param key becomes an empty string; inner parsing of "" then throws
                    // JSONException, which the branches below catch and print.
                    String params = param != null ? param.toString() : "";
                    // Each branch looks up the manager for this context again rather than caching
                    // it.
                    Context context = belnoVexWebInterface.context;
                    // setDevice and removeIdentity take no parameters, so they ignore params
                    // entirely.
                    if (Intrinsics.areEqual(event, "setDevice")) {
                        BelnoVexManager.getInstance(context).setDevice(new BelnoVexWebInterface$setDevice$1());
                        return;
                    }
                    // All three fields must be strings; if any is missing or has another JSON
                    // type, the branch returns without calling the manager. Example: msgTag "a",
                    // mode "b", lcode 1 is dropped because lcode is a number.
                    if (Intrinsics.areEqual(event, "checkPush")) {
                        try {
                            JSONObject args = new JSONObject(params);
                            Object msgTag = args.opt("msgTag");
                            Object mode = args.opt("mode");
                            Object lcode = args.opt("lcode");
                            if ((msgTag instanceof String) && (mode instanceof String) && (lcode instanceof String)) {
                                BelnoVexManager.getInstance(context).checkPush((String) msgTag, (String) mode, (String) lcode, new BelnoVexWebInterface$checkPush$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Only a JSON boolean is accepted. The string true fails instanceof Boolean,
                    // and the request is ignored.
                    if (Intrinsics.areEqual(event, "setPushEnable")) {
                        try {
                            Object enable = new JSONObject(params).opt("enable");
                            if (enable instanceof Boolean) {
                                BelnoVexManager.getInstance(context).setPushEnable((Boolean) enable, new BelnoVexWebInterface$setPushEnable$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Same shape as setPushEnable, routed to setAdvertisePushEnable.
                    if (Intrinsics.areEqual(event, "setAdvertisePushEnable")) {
                        try {
                            Object enable = new JSONObject(params).opt("enable");
                            if (enable instanceof Boolean) {
                                BelnoVexManager.getInstance(context).setAdvertisePushEnable((Boolean) enable, new BelnoVexWebInterface$setAdvertisePushEnable$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The id must be a JSON string. A numeric id such as 42 is ignored, since opt
                    // returns an Integer for it.
                    if (Intrinsics.areEqual(event, "setIdentity")) {
                        try {
                            Object id = new JSONObject(params).opt("id");
                            if (id instanceof String) {
                                BelnoVexManager.getInstance(context).setIdentity((String) id, new BelnoVexWebInterface$setIdentity$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Reads the boolean from the key isAlram as spelled. A request using any other
                    // spelling yields null there and is ignored along with its id and msg.
                    if (Intrinsics.areEqual(event, "setUniqueIdentity")) {
                        try {
                            JSONObject args = new JSONObject(params);
                            Object id = args.opt("id");
                            Object isAlarm = args.opt("isAlram");
                            Object msg = args.opt("msg");
                            if ((id instanceof String) && (msg instanceof String) && (isAlarm instanceof Boolean)) {
                                BelnoVexManager.getInstance(context).setUniqueIdentity((String) id, (Boolean) isAlarm, (String) msg, new BelnoVexWebInterface$setUniqueIdentity$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "removeIdentity")) {
                        BelnoVexManager.getInstance(context).removeIdentity(new BelnoVexWebInterface$removeIdentity$1());
                        return;
                    }
                    // initTag, addTag and removeTag each take a single tags value that must be a
                    // string, and it is passed on as one string without splitting.
                    if (Intrinsics.areEqual(event, "initTag")) {
                        try {
                            Object tags = new JSONObject(params).opt("tags");
                            if (tags instanceof String) {
                                BelnoVexManager.getInstance(context).initTag((String) tags, new BelnoVexWebInterface$initTag$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "addTag")) {
                        try {
                            Object tags = new JSONObject(params).opt("tags");
                            if (tags instanceof String) {
                                BelnoVexManager.getInstance(context).addTag((String) tags, new BelnoVexWebInterface$addTag$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "removeTag")) {
                        try {
                            Object tags = new JSONObject(params).opt("tags");
                            if (tags instanceof String) {
                                BelnoVexManager.getInstance(context).removeTag((String) tags, new BelnoVexWebInterface$removeTag$1$1());
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The getter and in-app push events need a fnc string. It is not used here but
                    // is handed, with the web interface, to the callback object, which is
                    // therefore built fresh per request.
                    if (Intrinsics.areEqual(event, "getPushList")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).getPushList(new BelnoVexWebInterface$getPushList$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "getDeviceTag")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).getDeviceTag(new BelnoVexWebInterface$getDeviceTag$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "getAllTag")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).getAllTag(new BelnoVexWebInterface$getAllTag$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "getDeviceInfo")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).getDeviceInfo(new BelnoVexWebInterface$getDeviceInfo$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "getAppReport")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).getAppReport(new BelnoVexWebInterface$getAppReport$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The three in-app push events differ only in the manager method and callback
                    // class, and each needs only fnc.
                    if (Intrinsics.areEqual(event, "showInAppPush")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).showInAppPush(new BelnoVexWebInterface$showInAppPush$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "showInAppPushDeft")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).showInAppPushDeft(new BelnoVexWebInterface$showInAppPushDeft$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (Intrinsics.areEqual(event, "showInAppPushTarget")) {
                        try {
                            Object fnc = new JSONObject(params).opt("fnc");
                            if (fnc instanceof String) {
                                BelnoVexManager.getInstance(context).showInAppPushTarget(new BelnoVexWebInterface$showInAppPushTarget$1$1(belnoVexWebInterface, fnc));
                                return;
                            }
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // The length check skips this event when the param key was missing or its text
                    // empty. Unlike the other branches, empty input here falls to the final return
                    // instead of reaching the JSONException path.
                    if (Intrinsics.areEqual(event, "sendUserSegment") && params.length() != 0) {
                        try {
                            JSONObject args = new JSONObject(params);
                            // optString returns "" when "data" is absent, and parsing "" throws
                            // JSONException, which is caught and printed like the other branches.
                            BelnoVexManager.getInstance(context).requestSendSegment(new JSONObject(args.optString("data")), null);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    // Reached when no event name matched, or for sendUserSegment with empty
                    // params.
                    return;
                // Initializes the Flutter loader on the calling thread first.
                // ensureInitializationComplete waits until the work begun by startInitialization
                // is done, and the engine cannot load Dart code before that.
                case 10:
                    IntentService intentService = (IntentService) this.arg1;
                    Bundle bundle = (Bundle) this.arg2;
                    FlutterInjector.instance().flutterLoader().startInitialization(intentService);
                    FlutterInjector.instance().flutterLoader().ensureInitializationComplete(intentService, new String[0]);
                    // A fresh background engine is built per notification and destroyed once Dart
                    // answers; the entrypoint must be running before the channel below can
                    // deliver anything.
                    FlutterEngine flutterEngine = new FlutterEngine(intentService.getApplicationContext(), null, new io.flutter.plugin.platform.PlatformViewsController(), true, false);
                    flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null);
                    // The channel name must match the one the Dart side listens on. invokeMethod
                    // below sends one onMessage call with the payload as a JSON string.
                    MethodChannel notificationChannel = new MethodChannel(flutterEngine.getDartExecutor(), "BelnoVexOnNotification");
                    // Each value is read with getString. A non-string value gives null, and
                    // JSONObject.put with a null value removes the key, so such entries are absent
                    // from the payload.
                    Set<String> keys = bundle.keySet();
                    JSONObject payload = new JSONObject();
                    if (keys != null) {
                        for (String key : keys) {
                            payload.put(key, bundle.getString(key));
                        }
                        // Every outcome of the call, whether success, error or no handler,
                        // destroys the engine, so each notification's engine lives only until Dart
                        // replies.
                        notificationChannel.invokeMethod("onMessage", payload.toString(), new MethodChannel.Result() {
                            @Override
                            public void success(Object result) {
                                flutterEngine.destroy();
                            }

                            @Override
                            public void error(String errorCode, String errorMessage, Object errorDetails) {
                                flutterEngine.destroy();
                            }

                            @Override
                            public void notImplemented() {
                                flutterEngine.destroy();
                            }
                        });
                    }
                    return;
                // Reports the job done with needsReschedule false, so the scheduler does not retry
                // it.
                case 11:
                    JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService) this.arg1;
                    JobParameters jobParameters = (JobParameters) this.arg2;
                    jobInfoSchedulerService.jobFinished(jobParameters, false);
                    return;
                // Sends the text through the relay's target.
                case 12:
                    messaging.MessageRelay relay = (messaging.MessageRelay) this.arg1;
                    String text = (String) this.arg2;
                    relay.target.send(text);
                    return;
                // getInstance throws when no app has this name, and the outer catch turns that
                // into a failed task. A deletion that throws IllegalStateException still counts as
                // success.
                case 13:
                    String appName = (String) this.arg1;
                    TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg2;
                    try {
                        FirebaseApp firebaseApp = FirebaseApp.getInstance(appName);
                        try {
                            firebaseApp.delete();
                        } catch (IllegalStateException ignored) {
                        }
                        taskCompletionSource.setResult(null);
                        return;
                    } catch (Exception e) {
                        taskCompletionSource.setException(e);
                        return;
                    }
                // Passes the app and completion source to the registry's static helper; this
                // branch completes nothing itself.
                case 14:
                    FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp((FirebaseApp) this.arg1, (TaskCompletionSource) this.arg2);
                    return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns, and the throw keyword only satisfies the compiler. The
            // original throwable, not a wrapper, reaches the caller.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and the throwable keeps its own
        // type. With T inferred as unchecked at the call site, no throws clause is needed there.
        throw (T) thrown;
    }
}
