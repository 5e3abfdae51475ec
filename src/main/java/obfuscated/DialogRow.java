package obfuscated;

import android.graphics.drawable.Drawable;

import com.calmetra.wmc.chats.ChatEnums;

/**
 * Data object used to build dialogs rows data
 */
public class DialogRow {

    /**
     * Toggle state of the row
     */
    public enum ToggleState {
        NONE,
        ON,
        OFF
    }

    /**
     * Title of the row
     */
    private String title;
    /**
     * Subtitle of the row
     */
    private final String subtitle;
    /**
     * Icon resource
     */
    private int iconRes;
    /**
     * Action on row press
     */
    private final DialogAction action;
    /**
     * Type of row chosen to create a row
     */
    private final CustomDialogAdapter.RowType rowType;
    /**
     * Determines toggle switch state
     */
    private final ToggleState toggleState;
    /**
     * Icon source
     * The Icon overrides the iconRes when creating a row
     */
    private Drawable icon;
    /**
     * Category of the item
     */
    private final ChatEnums.AttachmentType category;
    /**
     * Used to determine if the button in the row shows a loading progress bar
     */
    private final boolean loading;

    /**
     * Build the data object of the dialog row with the RowType.ROW_ITEM
     *
     * @param title  title of the row
     * @param action callback to be fired on button click
     */
    public DialogRow(String title, DialogAction action) {
        // Defaults: no subtitle, iconRes -1 meaning no icon, no Drawable, ROW_ITEM, ToggleState
        // NONE, category NONE, not loading.
        this(title, null, -1, null, action, CustomDialogAdapter.RowType.ROW_ITEM, ToggleState.NONE, ChatEnums.AttachmentType.NONE, false);
    }

    /**
     * Build the data object of the dialog row
     *
     * @param title      text of the row
     * @param subtitle   secondary caption of the row
     * @param iconRes    icon of the row
     * @param action     callback to be fired on row click
     * @param isLoading determine if the button in the row shows a loading progress bar
     */
    public DialogRow(String title, String subtitle, int iconRes, DialogAction action,
            boolean isLoading) {
        // Same defaults as the two-argument constructor, except that subtitle, icon resource and
        // loading flag are given.
        this(title, subtitle, iconRes, null, action, CustomDialogAdapter.RowType.ROW_ITEM, ToggleState.NONE, ChatEnums.AttachmentType.NONE, isLoading);
    }

    /**
     * Build the data object of the dialog row
     *
     * @param title    text of the row
     * @param subtitle secondary caption of the row
     * @param iconRes  iconRes of the row
     * @param action   callback to be fired on row click
     * @param category category of the item
     * @param loading  determine if the button in the row shows a loading progress bar
     */
    public DialogRow(String title, String subtitle, int iconRes, DialogAction action,
            ChatEnums.AttachmentType category, boolean loading) {
        // Like the previous constructor, with the attachment category given.
        this(title, subtitle, iconRes, null, action, CustomDialogAdapter.RowType.ROW_ITEM, ToggleState.NONE, category, loading);
    }

    /**
     * Build the data object of the dialog row
     *
     * @param title      text of the row
     * @param subtitle   secondary caption of the row
     * @param iconRes    iconRes of the row
     * @param action     callback to be fired on row click
     * @param rowType    type of the row according to the functionality
     * @param isLoading determine if the button in the row shows a loading progress bar
     */
    public DialogRow(String title, String subtitle, int iconRes, DialogAction action,
            CustomDialogAdapter.RowType rowType, ToggleState switchState, boolean isLoading) {
        // Lets the caller choose row type and toggle state. The category stays NONE.
        this(title, subtitle, iconRes, null, action, rowType, switchState, ChatEnums.AttachmentType.NONE, isLoading);
    }

    /**
     * Build the data object of the dialog row
     *
     * @param title    text of the row
     * @param subtitle secondary caption of the row
     * @param iconRes  iconRes of the row
     * @param icon     Drawable of the image used on the button
     * @param action   callback to be fired on row click
     * @param rowType  type of the row according to the functionality
     * @param category category of the item
     * @param loading  determine if the button in the row shows a loading progress bar
     */
    public DialogRow(String title, String subtitle, int iconRes, Drawable icon, DialogAction action,
            CustomDialogAdapter.RowType rowType, ToggleState toggleState,
            ChatEnums.AttachmentType category, boolean loading) {
        // Every other constructor ends here. The toggle state is stored but has no getter in this
        // class.
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.action = action;
        this.rowType = rowType;
        this.toggleState = toggleState;
        // A non-null icon takes precedence over iconRes when the adapter binds the row.
        this.icon = icon;
        this.category = category;
        this.loading = loading;
    }

    /**
     * Get the row's text
     *
     * @return title of the row
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the row's subtitle / secondary caption
     *
     * @return subtitle of the row
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Get the row's icon resource
     *
     * @return iconRes icon resource
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * Get the row's icon
     *
     * @return icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * Get the action fired on row click
     *
     * @return action to be fired on button click
     */
    public DialogAction getAction() {
        // With a null action, the adapter renders the row disabled, and the list and grid dialogs
        // ignore clicks on it.
        return action;
    }

    /**
     * Get the row type
     *
     * @return type of the row according to row's functionality
     */
    public CustomDialogAdapter.RowType getRowType() {
        return rowType;
    }

    /**
     * Set a new title to the row.
     *
     * @param title the new title to be set to the row
     */
    public void setTitle(String title) {
        // The title is the only field with a setter. The adapter shows the change only after
        // notifyDataSetChanged.
        this.title = title;
    }

    /**
     * Get the row's category
     *
     * @return category of the item
     */
    public ChatEnums.AttachmentType getCategory() {
        return category;
    }

    /**
     * Get button's loading progress bar status
     *
     * @return true if the button has a loading progress bar attached
     */
    public boolean isLoading() {
        return loading;
    }
}
