/*
 * Runs a task like SimpleTask, but with a bounded number of retries and a quadratically growing
 * delay between them. run() increments retryCount after each failed execute, passes it to
 * computeDelay, and resets it to zero on success.
 */
package app.task;

public abstract class ThrottledTask<T> implements TaskHandler<T> {
  protected volatile boolean running;
  protected long maxRetries;
  protected long retryCount;

  protected ThrottledTask(long limit) {
    // Any limit below 1, including NO_LIMIT, is raised to 1.
    maxRetries = Math.max(limit, 1);
    retryCount = 0;
    running = true;
  }

  protected long getMaxRetries() {
    return maxRetries;
  }
  @Override public long getRetryCount() {
    return retryCount;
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
      while (running && retryCount <= maxRetries) {
        if (execute(target) || !running) {
          retryCount = 0;
          break;
        }
        // With maxRetries 3, execute runs four times. After the fourth failure retryCount reaches
        // 4, running is cleared and the task ends in onCancel.
        if (++retryCount == maxRetries + 1) {
          running = false;
          break;
        }
        try {
          // Delay grows with the square of the retry count; wait in 100 ms steps so cancel() is noticed.
          long timeToWait = (Math.max(computeDelay(getRetryCount()), 0)) * (retryCount * retryCount) / 100;
          for (int i = 0; running && i < timeToWait; i++) {
            Thread.sleep(100);
          }
        } catch (InterruptedException ignored) {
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
