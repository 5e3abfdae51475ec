/*
 * Callback that receives the long contact id that was selected.
 */
package obfuscated;

public interface IdListener {

	public void onIdSelected(long contactId);
}
