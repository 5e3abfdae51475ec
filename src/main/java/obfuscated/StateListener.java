/*
 * Callback that receives an isSelected state together with an isCheckbox flag.
 */
package obfuscated;

public interface StateListener {

	public void onStateChanged(boolean isSelected, boolean isCheckbox);
}
