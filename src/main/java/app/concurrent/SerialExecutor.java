/*
 * Runs submitted commands one at a time in submission order on a thread-per-task executor: each
 * command is wrapped in a TaskRunnable with id 0 that starts the next queued one when it finishes.
 */
package app.concurrent;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
  public final Executor executor;
  public final Object lock = new Object();
  public final ArrayDeque tasks = new ArrayDeque<>();
  /**
   * Null whenever nothing is running, and read and written only under lock.
   */
  public Runnable active;

  public SerialExecutor(ThreadPerTaskExecutor executor) {
    this.executor = executor;
  }

  public final void scheduleNext() {
    synchronized (lock) {
      Runnable next = (Runnable) tasks.poll();
      active = next;
      if (next != null) {
        executor.execute(next);
      }
    }
  }

  @Override
  public final void execute(Runnable command) {
    synchronized (lock) {
      tasks.add(new TaskRunnable(0, this, command));
      if (active == null) {
        scheduleNext();
      }
    }
  }
}
