/*
 * Callback with one no-argument method, called when a task finishes.
 */
package obfuscated;

public interface FinishListener {

	public void onFinished();
}
