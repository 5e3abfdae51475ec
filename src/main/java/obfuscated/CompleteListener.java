/*
 * Callback with one no-argument method, called when an operation completes.
 */
package obfuscated;

public interface CompleteListener {

	public void onComplete();
}
