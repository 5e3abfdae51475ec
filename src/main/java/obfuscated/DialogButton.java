package obfuscated;

/**
 * Data object used to build dialogs button data
 */
public class DialogButton {

    /**
     * The type Button that will be added to the dialog.
     */
    public enum ButtonType {
        BUTTON_POSITIVE,
        BUTTON_NEUTRAL,
        BUTTON_NEGATIVE
    }

    /**
     * Button's text
     */
    private final String text;
    /**
     * Type of button
     */
    private final ButtonType type;
    /**
     * Listener to be called when the button is clicked
     */
    private final DialogAction listener;
    /**
     * Enabled flag of the button
     */
    private final boolean enabled;
    /**
     * Resource of the icon of the button
     */
    private int iconRes;

    /**
     * Build the data object of the dialog button
     *
     * @param text     text of the button
     * @param type     type of button
     * @param listener callback to be fired on button click
     */
    public DialogButton(String text, ButtonType type, DialogAction listener) {
        // This constructor always leaves the button disabled. The four-argument constructor sets
        // the flag.
        this.text = text;
        this.type = type;
        this.listener = listener;
        this.enabled = false;
    }

    /**
     * Build the data object of the dialog button
     *
     * @param text     text of the button
     * @param type     type of button
     * @param listener callback to be fired on button click
     * @param enabled  enabled flag of the button
     */
    public DialogButton(String text, ButtonType type, DialogAction listener, boolean enabled) {
        this.text = text;
        this.type = type;
        this.listener = listener;
        this.enabled = enabled;
    }

    /**
     * Get the button's text
     *
     * @return text of the button
     */
    public String getText() {
        return text;
    }

    /**
     * Get the button's icon resource
     *
     * @return iconRes icon resource
     */
    public int getIconRes() {
        // No constructor sets iconRes, so after construction this returns 0.
        return iconRes;
    }

    /**
     * Get the button's type
     *
     * @return button type
     */
    public ButtonType getType() {
        return type;
    }

    /**
     * Get the button's listener
     *
     * @return listener to be fired on button click
     */
    public DialogAction getListener() {
        return listener;
    }

    /**
     * Get button's enable status
     *
     * @return the enabled flag of the button
     */
    public boolean isEnabled() {
        return enabled;
    }
}
