/*
 * Starts a new thread for every submitted runnable, without pooling.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public final class ThreadPerTaskExecutor implements Executor {
    @Override
    public final void execute(Runnable r) {
        new Thread(r).start();
    }
}
