package app.concurrent;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

// Runs one of the small deferred actions that take a Context, selected by taskId.
public final class ContextRunnable implements Runnable {
    public final Context context;
    public final int taskId;

    public ContextRunnable(Context context, int taskId) {
        this.context = context;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        // Only taskId 1 is handled. The constructor accepts any value, so a wrong id throws only
        // when run is called.
        switch (this.taskId) {
            case 1:
                // Posted on the main looper; the profile is written off the main thread.
                new ThreadPerTaskExecutor().execute(() -> ProfileInstaller.writeProfile(context));
                return;
            default:
                throw new IllegalArgumentException("Unknown taskId " + taskId);
        }
    }
}
