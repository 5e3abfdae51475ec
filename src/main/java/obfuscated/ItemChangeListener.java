/*
 * BaseCallback that reports an item added, removed or updated, each call keyed by a groupId.
 */
package obfuscated;

public interface ItemChangeListener extends BaseCallback {

	public void onItemAdded(long groupId);
	public void onItemRemoved(long groupId);
	public void onItemUpdated(long groupId);
}
