package obfuscated;

import android.view.View;

/**
 * Every method takes one argument and returns nothing, so callers get no result back from attach,
 * detach or tag changes.
 */
public interface ViewListener {

    /**
     * Attaches the given view
     *
     * @param view A view that will be attached
     */
    public void attachView(final View view);

    /**
     * Detaches the given view
     *
     * @param view A view that will be detached
     */
    public void detachView(final View view);

    /**
     * Add a tag to this view listener
     *
     * @param tag The tag to add
     */
    public void addTag(final String tag);

    /**
     * Remove a tag from this view listener
     *
     * @param tag The tag to remove
     */
    public void removeTag(final String tag);
}
