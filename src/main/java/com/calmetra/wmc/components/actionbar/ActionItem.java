package com.calmetra.wmc.components.actionbar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.CompatUtils;

/**
 * Convenience class to create an item for displaying in an {@link ActionBar}.
 * 
 * @see ActionBar
 */
public class ActionItem {

    /**
     * The show policy for an action item
     */
    public enum ShowPolicy {
        ALWAYS, 
        IF_ROOM, 
        NEVER
    }

    /**
     * This interface allows the client application to handle the events associated with an action bar item.
     */
    public interface OnActionListener {
        
        /**
         * This method is called when an action item is clicked.
         */
        void onAction();
    }

    /**
     * Action button id
     */
    private String id = null;

    /**
     * Action button title resource id
     */
    private int titleResId = -1;
    
    /**
     * Action button title
     */
    private String title = null;
    
    /**
     * Action button subtitle resource id
     */
    private int subtitleResId = -1;
    
    /**
     * Action button subtitle
     */
    private String subtitle = null;
    
    /**
     * Action button icon resource id
     */
    private int iconResId = -1;
    
    /**
     * Action button icon
     */
    private Drawable icon = null;
    
    /**
     * Show policy
     */
    private ShowPolicy showPolicy = ShowPolicy.ALWAYS;
    
    /**
     * Whether the action button is enabled. The default state is <code>true</code>
     */
    private boolean enabled = true;
    
    /**
     * Whether the action button is visible. The default state is <code>true</code>
     */
    private boolean visible = true;
    
    /**
     * When <code>true</code>, the action button's title will be shown in the main action bar
     */
    private boolean showTitle = false;
    
    /**
     * When <code>true</code>, the action button's icon will be shown in the main action bar
     */
    private boolean showIcon = false;
    
    /**
     * Whether the action is clickable
     */
    private boolean clickable = false;

    /**
     * Callback listener for this action item
     */
    private OnActionListener listener;

    /**
     * Convenience constructor
     * 
     * @param actionId action id
     */
    public ActionItem(String actionId) {
        // The id alone decides equality and hashing; every other field keeps its default until a
        // setter runs.
        id = actionId;
    }
    
    /**
     * Purely fluid interface. Sets the title resource id.
     * 
     * @param titleResId title's resource id
     * @return this
     */
    public ActionItem setTitleResId(int titleResId) {
        // Only values above 0 count as a resource; the -1 default means none.
        this.titleResId = titleResId;
        return this;
    }

    /**
     * Purely fluid interface. Sets the title.
     * 
     * @param title title
     * @return this
     */
    public ActionItem setTitle(String title) {
        // A non-empty title string takes precedence over the resource id in getTitle.
        this.title = title;
        return this;
    }

    /**
     * Purely fluid interface. Sets the subtitle.
     * 
     * @param subtitle subtitle
     * @return this
     */
    public ActionItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Purely fluid interface. Sets the icon resource id.
     * 
     * @param iconResId icon's resource id
     * @return this
     */
    public ActionItem setIconResId(int iconResId) {
        // Ignored by getIcon while an icon drawable is set; only values above 0 count.
        this.iconResId = iconResId;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action's show policy.
     * 
     * @param showPolicy show policy to use
     * @return this
     */
    public ActionItem setShowPolicy(ShowPolicy showPolicy) {
        this.showPolicy = showPolicy;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action as enabled.
     * 
     * @param enabled whether action is enabled
     * @return this
     */
    public ActionItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action as visible.
     * 
     * @param visible whether action is visible
     * @return this
     */
    public ActionItem setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action as show its title on the action bar, if possible.
     * 
     * @param showTitle whether to show title on the action bar
     * @return this
     */
    public ActionItem setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action as show its icon on the action bar, if possible.
     * 
     * @param showIcon whether to show icon on the action bar
     * @return this
     */
    public ActionItem setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action as clickable.
     * 
     * @param clickable whether the action is clickable
     * @return this
     */
    public ActionItem setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    /**
     * Purely fluid interface. Sets the action listener.
     * 
     * @param listener listener
     * @return this
     */
    public ActionItem setListener(OnActionListener listener) {
        // May stay null; click paths that call getListener().onAction() need it set.
        this.listener = listener;
        return this;
    }

    /**
     * Returns the action's id.
     * 
     * @return action id
     */
    public String getId() {
        return id;
    }

    /**
     * Returns whether the action item has title or not.
     *
     * @return True if has title, False otherwise
     */
    public boolean hasTitle() {
        // A title of only spaces counts as present here, yet getTitle trims it to an empty string.
        // Example: "  Save " is returned as "Save".
        return !TextUtils.isEmpty(title) || titleResId > 0;
    }

    /**
     * Returns whether the action item has subtitle or not.
     *
     * @return True if has subtitle, False otherwise
     */
    public boolean hasSubtitle() {
        return !TextUtils.isEmpty(subtitle) || subtitleResId > 0;
    }

    /**
     * Returns the action's title.
     * 
     * @return title. Never {@code null}
     */
    public String getTitle() {
        //Return title string or resource or empty
        return (!TextUtils.isEmpty(title) ? title : titleResId > 0 ? WmcApplication.getContext().getString(titleResId) : "").trim();
    }

    /**
     * Returns the action's subtitle.
     * 
     * @return subtitle. Never {@code null}
     */
    public String getSubtitle() {
        //Return subtitle string or resource or empty
        return (!TextUtils.isEmpty(subtitle) ? subtitle : subtitleResId > 0 ? WmcApplication.getContext().getString(subtitleResId) : "").trim();
    }

    /**
     * Returns whether the action item has icon or not.
     * 
     * @return True if has icon, False otherwise
     */
    public boolean hasIcon() {
        // A drawable or any resource id above 0 counts, even before getIcon resolves it.
        return icon != null || iconResId > 0;
    }

    /**
     * Returns the action's icon, or <code>null</code> if it has none.
     * 
     * @return icon drawable
     */
    public Drawable getIcon() {
        // Resolves the resource on every call while no drawable is set; null when neither is
        // present.
        return icon != null ? icon : iconResId > 0 ? CompatUtils.getDrawableCompat(iconResId) : null;
    }

    /**
     * Returns the action's show policy.
     * 
     * @return show policy
     */
    public ShowPolicy getShowPolicy() {
        return showPolicy;
    }

    /**
     * Returns whether the action button is enabled.
     * 
     * @return True if is enabled, False otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns whether the action button is visible.
     * 
     * @return True if is visible, False otherwise
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns whether to show title on the action bar when possible.
     * 
     * @return True if needs show title, False otherwise
     */
    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Returns whether to show icon on the action bar when possible.
     * 
     * @return True if needs show icon, False otherwise
     */
    public boolean isShowIcon() {
        return showIcon;
    }

    /**
     * Returns the action listener.
     * 
     * @return action listener, or {@code null} if none was set
     */
    public OnActionListener getListener() {
        return listener;
    }

    /**
     * Returns whether the action is clickable or not.
     *
     * @return True if clickable action, False otherwise.
     */
    public boolean isClickable() {
        return clickable;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Shows only the id, the same identity equals uses.
        return "id=" + getId();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes only the id, consistent with equals. Example: a null id gives 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // Items with the same id are equal even if titles, icons or listeners differ; two null ids
        // also match.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass never equals an ActionItem with the same id.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActionItem other = (ActionItem) obj;
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        }
        else if (!id.equals(other.id)) {
            return false;
        }
        return true;
    }
}
