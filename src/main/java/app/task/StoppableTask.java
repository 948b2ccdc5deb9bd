/*
 * Declares a Runnable that reports whether it is running and can be cancelled.
 */
package app.task;

public interface StoppableTask extends Runnable {
  boolean isRunning();
  void cancel();
}
