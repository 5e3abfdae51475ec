/*
 * BaseCallback with one no-argument method, called when the user confirms.
 */
package obfuscated;

public interface ConfirmListener extends BaseCallback {

	public void onConfirm();
}
