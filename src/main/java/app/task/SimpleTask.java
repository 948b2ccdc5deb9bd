/*
 * Runs a task with unlimited retries. It builds a target and prepares it, then repeats execute
 * until it succeeds or cancel() clears the running flag, sleeping between attempts. It ends with
 * onSuccess or onCancel.
 */
package app.task;

public abstract class SimpleTask<T> implements TaskHandler<T> {
  private volatile boolean running;
  protected SimpleTask() {
    running = true;
  }

  @Override public long getRetryCount() {
    return TaskHandler.NO_LIMIT;
  }
  @Override public boolean isRunning() {
    return running;
  }
  @Override public void cancel() {
    running = false;
  }
  @Override public final void run() {
    T target = createTarget();
    if (!prepare(target)) {
      if (!running) {
        onCancel(target);
      } else {
        onPrepareFailed(target);
      }
    } else {
      while (running && !execute(target)) {
        if (running) {
          try {
            // Wait in 100 ms steps so cancel() is noticed.
            long timeToWait = ((Math.max(computeDelay(getRetryCount()), 0)) / 100);
            for (int i = 0; running && i < timeToWait; i++) {
              Thread.sleep(100);
            }
          } catch (InterruptedException ignored) {
          }
        } else {
          break;
        }
      }
      if (running) {
        onSuccess(target);
      } else {
        onCancel(target);
      }
    }
  }
}
