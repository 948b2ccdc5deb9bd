/*
 * Receives the outcome of a module launch, either as a result or as a failure.
 */
package app.callback;

/**
 * 回调结果可能在子线程中
 */
public interface ModuleInstallCallback {

	void onResult(boolean dismiss);

	void onFailed();
}
