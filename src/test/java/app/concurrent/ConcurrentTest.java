/*
 * Tests SerialExecutor and the taskId-dispatching TaskRunnable under Robolectric. The first test
 * pins the executor's rules: tasks run one at a time, in the order they were submitted, and a task
 * that throws does not stop the ones behind it. The other tests build a TaskRunnable for one
 * taskId with the object it works on, then check the effect that id must have. The effects checked
 * include a callback getting its argument, a log line, a message to Dart and a completed task.
 */
package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.E0;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.s_2;
import androidx.fragment.app.strictmode.SetRetainInstanceUsageViolation;
import androidx.fragment.app.strictmode.Violation;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.taltenex.app.AppTestBase;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import messaging.MessageRelay;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import webview.JsChannel;
import webview.JsChannelApi;

public class ConcurrentTest extends AppTestBase {
    @Test
    public void serialExecutorRunsOneAtATimeInOrderPastAFailure() throws Exception {
        SerialExecutor executor = new SerialExecutor(new ThreadPerTaskExecutor());
        List<Integer> ran = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostAtOnce = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        // Task i parks for 5 - i ms, so task 0 sleeps 5 ms and task 4 only 1 ms. Run in parallel
        // they would finish 4, 3, 2, 1, 0, so the ordered list proves they ran one after another.
        for (int i = 0; i < 5; i++) {
            int task = i;
            executor.execute(() -> {
                // Keeps the highest number of tasks running at the same time; a value of 1 means
                // no two ever overlapped.
                mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
                LockSupport.parkNanos((5 - task) * 1_000_000L);
                ran.add(task);
                running.decrementAndGet();
                // Task 2 throws after it has recorded itself, so tasks 3 and 4 showing up in ran
                // proves the executor kept going.
                if (task == 2) {
                    throw new IllegalStateException("task 2 fails");
                }
            });
        }
        // Queued last, so it can count down only after all five earlier tasks have run.
        executor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), ran);
        assertEquals(1, mostAtOnce.get());
    }

    @Test
    public void libraryCallbacksGetTheirArguments() {
        Typeface[] typeface = new Typeface[1];
        // Each block gives a taskId its target and argument, then checks that the argument
        // arrived. Here id 1 must pass the typeface to onFontRetrieved.
        new TaskRunnable(1, new ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface retrieved) {
                typeface[0] = retrieved;
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
            }
        }, Typeface.MONOSPACE).run();
        assertSame(Typeface.MONOSPACE, typeface[0]);

        View view = new View(app);
        E0 operation = new E0(view, View.GONE);
        // taskId 2 must leave the view GONE and mark the operation complete.
        new TaskRunnable(2, new s_2(), operation).run();
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(operation.isComplete);

        List<WindowLayoutInfo> layouts = new ArrayList<>();
        WindowLayoutInfo info = new WindowLayoutInfo(Collections.emptyList());
        // Runnable::run as the executor delivers the layout on the calling thread, so the list can
        // be checked right after run.
        new TaskRunnable(7, new SidecarWindowBackend.WindowLayoutChangeCallbackWrapper(
                Robolectric.buildActivity(Activity.class).get(), Runnable::run, layouts::add), info).run();
        assertEquals(Collections.singletonList(info), layouts);

        DartExecutor dart = new DartExecutor();
        new TaskRunnable(12, new MessageRelay(new BasicMessageChannel<>(dart, "relay")), "hello").run();
        assertEquals(Collections.singletonList("hello"), sentToDart("relay"));

        JobInfoSchedulerService service = Robolectric.buildService(JobInfoSchedulerService.class).create().get();
        // taskId 11 takes a null argument and must finish the service's job.
        new TaskRunnable(11, service, null).run();
        assertTrue(shadowOf(service).getIsJobFinished());
    }

    @Test
    public void jsChannelMessageReachesDartOnlyWhenRegistered() {
        JsChannelApi api = new JsChannelApi(new DartExecutor());
        JsChannel channel = new JsChannel(api);
        // The channel is registered first so it has an id; the Dart message puts that id before
        // the page text.
        long id = api.registry.addInstance(channel);
        new TaskRunnable(3, channel, "from the page").run();
        assertEquals(Collections.singletonList("postMessage [" + id + ", from the page]"), sentToDart("webview_flutter/JavaScriptChannel"));
        JsChannel unknown = new JsChannel(api);
        // A channel never added to the registry has no id, so taskId 4 must throw instead of
        // sending.
        assertThrows(IllegalStateException.class, () -> new TaskRunnable(4, unknown, "lost").run());
    }

    @Test
    public void strictModeViolationIsLoggedThenThrown() {
        Violation violation = new SetRetainInstanceUsageViolation(new Fragment());
        // taskId 5 must log the fragment name under FragmentStrictMode and then rethrow the very
        // same violation.
        assertSame(violation, assertThrows(Violation.class, () -> new TaskRunnable(5, "MainFragment", violation).run()));
        assertEquals("Policy violation with PENALTY_DEATH in MainFragment", ShadowLog.getLogsForTag("FragmentStrictMode").get(0).msg);
    }

    @Test
    public void profileIsWrittenFiveToSixSecondsLater() {
        new TaskRunnable(6, new ProfileInstallerInitializer(), app).run();
        // The delay is the main looper's next scheduled time minus now, and must fall between 5000
        // and 5999 ms.
        long delay = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue(delay >= 5000 && delay < 6000);
        // Moving the looper on by that delay runs the scheduled step. The profile is then written
        // off the main thread, so the test waits for the log line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        await(() -> ShadowLog.getLogsForTag("ProfileInstaller").stream().anyMatch(log -> log.msg.equals("Installing profile for com.taltenex.app")));
    }

    @Test
    public void firebaseAppDeletedAndPluginConstantsGathered() throws Exception {
        FirebaseOptions options = new FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("key").setProjectId("taltenex").build();
        FirebaseApp.initializeApp(app, options, "secondary");
        TaskCompletionSource<Void> deleted = new TaskCompletionSource<>();
        // taskId 13 deletes the named app and completes the source. A second run finds no app of
        // that name and fails the source with IllegalStateException.
        new TaskRunnable(13, "secondary", deleted).run();
        assertTrue(deleted.getTask().isSuccessful());
        assertTrue(FirebaseApp.getApps(app).isEmpty());
        TaskCompletionSource<Void> unknown = new TaskCompletionSource<>();
        new TaskRunnable(13, "secondary", unknown).run();
        assertTrue(unknown.getTask().getException() instanceof IllegalStateException);

        FirebaseApp firebaseApp = FirebaseApp.initializeApp(app, options, "constants");
        FlutterFirebasePluginRegistry.registerPlugin("plugins.flutter.io/firebase_messaging", given -> map("AUTO_INIT_ENABLED", given.getName()));
        TaskCompletionSource<Map<String, Object>> constants = new TaskCompletionSource<>();
        // taskId 14 maps each registered channel name to the constants its plugin gives for this
        // app.
        new TaskRunnable(14, firebaseApp, constants).run();
        assertEquals(map("plugins.flutter.io/firebase_messaging", map("AUTO_INIT_ENABLED", "constants")), constants.getTask().getResult());
        // The registry is static, so firebase_messaging is still registered. One plugin that
        // throws still fails the whole task, with that plugin's own exception.
        FlutterFirebasePluginRegistry.registerPlugin("plugins.flutter.io/firebase_auth", given -> {
            throw new IllegalStateException("no auth");
        });
        TaskCompletionSource<Map<String, Object>> failed = new TaskCompletionSource<>();
        new TaskRunnable(14, firebaseApp, failed).run();
        assertEquals("no auth", failed.getTask().getException().getMessage());
    }
}
