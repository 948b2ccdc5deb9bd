/*
 * Lifecycle contract with start and stop actions and an isActive query.
 */
package app.view;

public interface ControlView {


    void start();

    boolean isActive();

    void stop();
}
