/*
 * Declares the steps and callbacks a retrying task runner calls in order, plus its retry-delay
 * policy.
 */
package app.task;

public interface TaskHandler<T> extends StoppableTask {

  int NO_LIMIT = -1;

  long getRetryCount();
  long computeDelay(long retryCount);

  T createTarget();
  boolean prepare(T target);
  boolean execute(T target);
  void onPrepareFailed(T target);
  void onCancel(T target);
  void onSuccess(T target);
}
