package obfuscated;

import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ServiceProvider;
import com.calmetra.wmc.chats.ChatEnums.AttachmentType;

import obfuscated.DialogButton.ButtonType;
import obfuscated.CustomDialogAdapter.RowType;
import obfuscated.DialogRow.ToggleState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Options used to build a dialog
 */
public class DialogOptions {

    /**
     * Dialog type definition
     */
    public enum DialogType {
        /**
         * Declaration order fixes each constant's ordinal, so inserting or reordering constants
         * changes ordinal() and compareTo results for any code that relies on them.
         */
        DIALOG_BUTTONS,
        DIALOG_LIST,
        DIALOG_GRID,
        DIALOG_POPUP,
        DIALOG_SUBMENU,
        DIALOG_RESIZE,
        DIALOG_TERMS,
        DIALOG_LOGIN_ACS
    }

    /**
     * Enum that indicates the priority of the dialog to be presented
     */
    public enum Priority {
        /**
         * PRIORITY_HIGH has the lowest ordinal, so under natural enum order (compareTo, sorting,
         * EnumMap) high comes before medium and low. Keep this order.
         */
        PRIORITY_HIGH,
        PRIORITY_MEDIUM,
        PRIORITY_LOW
    }

    /**
     * Dialog mode definition
     */
    public enum DialogMode {
        /**
         * The builder defaults to GENERIC when setMode is never called, so NONE is only seen when
         * it is set explicitly.
         */
        INPUT_NUMBER,
        INPUT_TEXT,
        PROGRESS,
        PROGRESS_MESSAGE,
        CHECKBOX,
        NONE,
        CUSTOM,
        GENERIC
    }

    // The type of the dialog
    private DialogType dialogType;
    // The priority of the dialog
    private Priority priority;
    // The title of the dialog
    private String title;
    // The subtitle of the dialog
    private String subtitle;
    // The positive button label
    private String positiveButton;
    // The negative button label
    private String negativeButton;
    // The neutral button label
    private String neutralButton;
    // The icon resource id
    private int iconResId = -1;
    // The title resource id
    private int titleResId;
    // The dialog mode
    private DialogMode mode;
    // The dialog input text
    private String inputText;
    // The dialog custom view
    private View customView;
    // The dialog footer view
    private View footerView;
    // The key/value pairs shown on the dialog
    private List<Pair<String, String>> pairs;
    // The rows shown on the dialog
    private List<DialogRow> items;
    // The adapter for the dialog list
    private BaseAdapter adapter;
    // The message that will appear on the dialog
    private String message;
    // Boolean that determines if the loading indicator is shown
    private boolean loading;
    // List of available service providers
    private List<ServiceProvider> serviceProviders;
    // The maximum number of text lines
    private int maxLines = -1;
    // The behavior of the text when it is too large to fit within the text view
    private TextUtils.TruncateAt ellipsize;
    // The index of the checked item
    private int checkedIndex = -1;
    // The onItemClick listener for the rows
    private OnItemClickListener itemClickListener;
    // The primary action
    private DialogAction primaryAction;
    // The secondary action
    private DialogAction secondaryAction;
    // The dialog buttons
    private List<DialogButton> buttons;
    // Boolean that determines if the dialog is cancelable
    private boolean cancelable;
    // Boolean that determines if the dialog will be dismissed when the user touches the screen outside the dialog's window
    private boolean cancelOnTouchOutside;
    // Boolean that determines if the dialog wraps its content
    private boolean wrapContent;
    // Boolean that determines if the buttons are stacked
    private boolean stacked;
    // The key listener for the dialog
    private DialogKeyListener keyListener;
    // The dim amount to apply
    private float dimAmount;
    // The min height of the dialog
    private int minHeight;
    // The max height of the dialog
    private int maxHeight;
    // The max width of the dialog
    private int maxWidth;
    // the color of the dialog divider
    private int dividerColor;
    // The min width of the dialog
    private int minWidth;
    // The dialog gravity
    private int gravity;
    // The height of the list view
    private int listHeight;
    // The maximum number of lines of the subtitle
    private int subtitleMaxLines;
    // The row style
    private RowType animationStyle;
    // Boolean that determines if the dialog is fullscreen
    private boolean fullscreen;
    // Boolean that determines if the dialog background is dimmed
    private boolean dimBackground;
    // Boolean that determines if the dialog shows a shadow
    private boolean hasShadow;
    // The dialog tag
    private String tag;
    // The dialog selected index
    private int selectedIndex;
    // Boolean that determines if selecting an item closes the dialog
    private boolean closeOnSelect;
    // The input type of the text input, -1 keeps the one of the layout
    private int inputType;

    /**
     * Default constructor
     *
     * @param builder The dialog options builder
     */
    private DialogOptions(Builder builder) {
        // Every value comes from the builder, including its defaults. Sizes, gravity, divider
        // colour, indexes, line limits and the icon id are -1 unless set. titleResId and
        // listHeight are 0, mode is GENERIC, inputText and tag are empty, and flags are false. The
        // field initializers of this class are always overwritten.
        title = builder.title;
        titleResId = builder.titleResId;
        wrapContent = builder.wrapContent;
        stacked = builder.stacked;
        dimAmount = builder.dimAmount;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        message = builder.message;
        mode = builder.mode;
        inputText = builder.inputText;
        // The item, button and pair lists are assigned by reference, not copied. Rows or buttons
        // added to the builder after build(), or a later sortItems call, change the lists this
        // object returns.
        items = builder.items;
        buttons = builder.buttons;
        pairs = builder.pairs;
        cancelable = builder.cancelable;
        cancelOnTouchOutside = builder.cancelOnTouchOutside;
        loading = builder.loading;
        keyListener = builder.keyListener;
        minHeight = builder.minHeight;
        minWidth = builder.minWidth;
        maxWidth = builder.maxWidth;
        maxHeight = builder.maxHeight;
        gravity = builder.gravity;
        ellipsize = builder.ellipsize;
        maxLines = builder.maxLines;
        adapter = builder.adapter;
        itemClickListener = builder.itemClickListener;
        dividerColor = builder.dividerColor;
        listHeight = builder.listHeight;
        customView = builder.customView;
        footerView = builder.footerView;
        subtitle = builder.subtitle;
        neutralButton = builder.neutralButton;
        primaryAction = builder.primaryAction;
        secondaryAction = builder.secondaryAction;
        // This is the caller's own list as passed to setServiceProviders, and it stays null when
        // never set.
        serviceProviders = builder.serviceProviders;
        subtitleMaxLines = builder.subtitleMaxLines;
        checkedIndex = builder.checkedIndex;
        dialogType = builder.dialogType;
        priority = builder.priority;
        animationStyle = builder.animationStyle;
        fullscreen = builder.fullscreen;
        dimBackground = builder.dimBackground;
        tag = builder.tag;
        iconResId = builder.iconResId;
        hasShadow = builder.hasShadow;
        closeOnSelect = builder.closeOnSelect;
        selectedIndex = builder.selectedIndex;
        inputType = builder.inputType;
    }

    /**
     * Method used to retrieve the dialog title
     *
     * @return String The dialog title
     */
    public String getTitle() {
        // Null unless setTitle was called. The resource id from getTitleResId is kept separately,
        // and both can be set.
        return title;
    }

    /**
     * Method used to get the dialog title resource ID
     *
     * @return int The dialog title resource ID
     */
    public int getTitleResId() {
        // 0 when no resource id was set. The builder never uses -1 here, unlike the icon id.
        return titleResId;
    }

    /**
     * Method used to retrieve the message to be displayed on the dialog
     *
     * @return String The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Return the maximum number of text lines
     *
     * @return int The maximum number of lines
     */
    public int getMaxLines() {
        // -1 unless setMaxLinesAndEllipsize was called. The same call sets getEllipsize, which
        // stays null otherwise.
        return maxLines;
    }

    /**
     * Method used to retrieve the dialog subtitle
     *
     * @return String The dialog subtitle
     */
    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Method used to retrieve a boolean that determines if a dialog is cancelable or not
     *
     * @return boolean True if the dialog is cancelable, false otherwise
     */
    public boolean isCancelable() {
        // False unless setCancelable(true) was called. Cancel on touch outside is a separate flag
        // and is also false by default.
        return cancelable;
    }

    /**
     * Method used to retrieve if the user is able to cancel the dialog by touching the screen outside of the window’s bounds
     *
     * @return boolean True if touching the outside of the window cancels the dialog, false otherwise
     */
    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    /**
     * Method use to retrieve if the dialog wraps its content
     *
     * @return boolean True if the dialog wraps its content, false otherwise
     */
    public boolean isWrapContent() {
        return wrapContent;
    }

    /**
     * Method use to retrieve if the buttons are stacked
     *
     * @return boolean True if the buttons are stacked, false otherwise
     */
    public boolean isStacked() {
        return stacked;
    }

    /**
     * Method used to retrieve the dialog divider color
     *
     * @return int The color of the dialog divider
     */
    public int getDividerColor() {
        // Defaults to -1. As an ARGB colour int, -1 is 0xFFFFFFFF, the same value as opaque white,
        // so an explicit white cannot be told apart from the default.
        return dividerColor;
    }

    /**
     * Method used to retrieve the positive button text label
     *
     * @return String The positive button label
     */
    public String getPositiveButton() {
        return positiveButton;
    }

    /**
     * Method used to retrieve the listview height
     *
     * @return int The height of the listview
     */
    public int getListHeight() {
        // 0 when never set, not -1 like the other dimensions.
        return listHeight;
    }

    /**
     * Method use to retrieve if the loading indicator is shown or not
     *
     * @return boolean True if the loading indicator is shown, false otherwise
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Method used to retrieve the dialog input text
     *
     * @return String The input text
     */
    public String getInputText() {
        // Empty string by default, and null only if setInputText(null) was called.
        return inputText;
    }

    /**
     * Method used to retrieve the dialog min width
     *
     * @return int The min width of the dialog
     */
    public int getMinWidth() {
        // -1 when not set. The same holds for getMinHeight, getMaxHeight and getMaxWidth.
        return minWidth;
    }

    /**
     * Method used to retrieve the dialog icon resource id
     *
     * @return int The icon resource id or -1 if not set
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * Method used to retrieve the dialog min height
     *
     * @return int The min height of the dialog
     */
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * Method used to retrieve the dialog max height
     *
     * @return int The max height of the dialog
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * Method used to retrieve the dialog max width
     *
     * @return int The max width of the dialog
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Method used to retrieve the index of the checked item
     *
     * @return int The item index
     */
    public int getCheckedIndex() {
        // -1 when no item is checked. The value is not checked against the size of the item list.
        return checkedIndex;
    }

    /**
     * Method used to retrieve the dim amount used in the background of the window
     *
     * @return float The dim amount
     */
    public float getDimAmount() {
        // -1 when not set, which lies outside the 0 to 1 range a window dim amount uses.
        return dimAmount;
    }

    /**
     * Method used to retrieve the dialog gravity
     *
     * @return int The gravity of the dialog
     */
    public int getGravity() {
        // -1 when not set.
        return gravity;
    }

    /**
     * Method used to retrieve the dialog mode
     *
     * @return DialogMode The dialog mode
     */
    public DialogMode getMode() {
        // GENERIC unless another mode was set.
        return mode;
    }

    /**
     * Method used to retrieve the full screen usage
     *
     * @return boolean True if the dialog is fullscreen, false otherwise
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * Method used to retrieve the dim background state
     *
     * @return boolean True if the dialog background is dimmed, false otherwise
     */
    public boolean isDimBackground() {
        return dimBackground;
    }

    /**
     * Method used to retrieve the custom view
     *
     * @return View The custom view
     */
    public View getCustomView() {
        // This is the same instance the builder holds. A View can be attached to only one parent
        // at a time, so it cannot be shown by two dialogs at once.
        return customView;
    }

    /**
     * Method used to retrieve the footer view
     *
     * @return View view
     */
    public View getFooterView() {
        return footerView;
    }

    /**
     * Method used to retrieve if the dialog has a shadow
     *
     * @return boolean True if the dialog has a shadow, false otherwise
     */
    public boolean hasShadow() {
        return hasShadow;
    }

    /**
     * Return The behavior of the text when it is too large to fit within the text view
     *
     * @return {@link TextUtils.TruncateAt} Format the text if it is too large
     */
    public TextUtils.TruncateAt getEllipsize() {
        return ellipsize;
    }

    /**
     * Method used to retrieve the negative button text label
     *
     * @return String The negative button label
     */
    public String getNegativeButton() {
        return negativeButton;
    }

    /**
     * Method used to retrieve the neutral button text label
     *
     * @return String The neutral button label
     */
    public String getNeutralButton() {
        return neutralButton;
    }

    /**
     * Method used to retrieve the dialog type
     *
     * @return DialogType The dialog type
     */
    public DialogType getDialogType() {
        // Exactly what was passed to the Builder constructor. It is not validated, so it can be
        // null.
        return dialogType;
    }

    /**
     * Method used to retrieve the dialog priority
     *
     * @return Priority The dialog priority
     */
    public Priority getPriority() {
        // Taken from the constructor or the last setPriority call, and may be null.
        return priority;
    }

    /**
     * Method used to retrieve the Pairs or null if not set
     *
     * @return List<Pair<String, String>> The pairs shown on the dialog
     */
    public List<Pair<String, String>> getPairs() {
        // Never null, because the builder creates an empty list and only appends to it. Insertion
        // order and duplicate keys are kept.
        return pairs;
    }

    /**
     * Method used to retrieve the items shown on the dialog
     *
     * @return List<DialogRow> The items or null if not set
     */
    public List<DialogRow> getItems() {
        // Never null, and in insertion order unless sortItems reordered it. This is the builder's
        // own LinkedList.
        return items;
    }

    /**
     * Method used to retrieve the dialog key listener
     *
     * @return DialogKeyListener The dialog key listener
     */
    public DialogKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Method used to retrieve the primary action
     *
     * @return DialogAction The dialog primary action
     */
    public DialogAction getPrimaryAction() {
        return primaryAction;
    }

    /**
     * Method used to retrieve the secondary action
     *
     * @return DialogAction The dialog secondary action
     */
    public DialogAction getSecondaryAction() {
        return secondaryAction;
    }

    /**
     * Method used to retrieve the dialog buttons
     *
     * @return List<DialogButton> The list of buttons
     */
    public List<DialogButton> getButtons() {
        // Never null. Buttons appear in the order addButton was called, duplicates included.
        return buttons;
    }

    /**
     * Method used to retrieve the list of service providers
     *
     * @return List<ServiceProvider> The list of service providers
     */
    public List<ServiceProvider> getServiceProviders() {
        return serviceProviders;
    }

    /**
     * Method used to retrieve the adapter
     *
     * @return BaseAdapter The adapter used
     */
    public BaseAdapter getAdapter() {
        // Set together with getItemClickListener through setAdapter; both are null otherwise.
        return adapter;
    }

    /**
     * Method used to retrieve the item click listener
     *
     * @return OnItemClickListener The listener used
     */
    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * Method used to retrieve if selecting an item closes the dialog
     *
     * @return boolean closes after selection or not
     */
    public boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    /**
     * Method used to retrieve the selected item of dialog list
     *
     * @return int index of the selected item, -1 default
     */
    public int getSelectedIndex() {
        // -1 unless setSelectedIndex was called. It is kept separate from getCheckedIndex.
        return selectedIndex;
    }

    /**
     * Method used to retrieve the input type of the text input
     *
     * @return int The {@link android.text.InputType} flags, -1 if not set
     */
    public int getInputType() {
        return inputType;
    }

    /**
     * Dialog options builder
     */
    public static class Builder {
        // The title of the dialog
        private String title;
        // The title resource id
        private int titleResId;
        // Boolean that determines if the dialog wraps its content
        private boolean wrapContent;
        // Boolean that determines if the buttons are stacked
        private boolean stacked;
        // The dimAmount of the dialog's window
        private float dimAmount = -1;
        // The positive button label
        private String positiveButton;
        // The negative button label
        private String negativeButton;
        // The neutral button label
        private String neutralButton;
        // The dialog subtitle
        private String subtitle;
        // The dialog type
        private DialogType dialogType;
        // The dialog priority
        private Priority priority;
        // The dialog mode
        private DialogMode mode = DialogMode.GENERIC;
        // The dialog input text
        private String inputText = "";
        // The dialog pairs object
        private List<Pair<String, String>> pairs;
        // The dialog items object
        private List<DialogRow> items;
        // The dialog message
        private String message;
        // The dialog adapter
        private BaseAdapter adapter;
        // Show the loading indicator
        private boolean loading;
        // The service providers
        private List<ServiceProvider> serviceProviders;
        // The maximum number of text lines
        private int maxLines = -1;
        // The behavior of the text when it is too large to fit within the text view
        private TruncateAt ellipsize;
        // The primary action
        private DialogAction primaryAction;
        // The secondary action
        private DialogAction secondaryAction;
        // The dialog buttons
        private List<DialogButton> buttons;
        // The index of the checked item
        private int checkedIndex = -1;
        // The onItemClick listener for the rows
        private OnItemClickListener itemClickListener;
        // Boolean that determines if selecting an item closes the dialog
        private boolean closeOnSelect;
        // Boolean that determines if the dialog is cancelable or not
        private boolean cancelable;
        // Boolean that determines if touching outside the dialog cancels it
        private boolean cancelOnTouchOutside;
        // The key listener for the dialog
        private DialogKeyListener keyListener;
        // The min height of the dialog
        private int minHeight = -1;
        // The max height of the dialog
        private int maxHeight = -1;
        // The max width of the dialog
        private int maxWidth = -1;
        // the color of the dialog divider
        private int dividerColor = -1;
        // The min width of the dialog
        private int minWidth = -1;
        // The dialog gravity
        private int gravity = -1;
        // The height of the list view
        private int listHeight;
        // The dialog custom view
        private View customView;
        // The dialog footer view
        private View footerView;
        // The maximum number of lines of the subtitle
        private int subtitleMaxLines = -1;
        // The icon resource id
        private int iconResId = -1;
        // The row style
        private RowType animationStyle;
        // Boolean that determines if the dialog is fullscreen
        private boolean fullscreen;
        // Boolean that determines if the dialog background is dimmed
        private boolean dimBackground;
        // Boolean that determines if the dialog shows a shadow
        private boolean hasShadow;
        // The dialog tag
        private String tag = "";
        // The index of the selected item
        private int selectedIndex = -1;
        // The input type of the text input
        private int inputType = -1;

        /**
         * Default Constructor
         *
         * @param dialogType The dialog type you want to use
         * @param priority   The priority of the dialog
         */
        public Builder(DialogType dialogType, Priority priority) {
            // Type and priority are required up front and are not checked. The three lists are
            // created here so the add methods only append and built options never hold a null
            // list.
            this.dialogType = dialogType;
            this.priority = priority;
            this.pairs = new ArrayList<Pair<String, String>>();
            this.items = new LinkedList<DialogRow>();
            this.buttons = new LinkedList<DialogButton>();
        }

        /**
         * Method used to set the priority of the dialog
         *
         * @param priority The priority you want the dialog to have
         * @return Builder The builder you are using
         */
        public Builder setPriority(Priority priority) {
            // Overrides the priority given to the constructor; the last call wins.
            this.priority = priority;
            return this;
        }

        /**
         * Method used to set the title of the dialog
         *
         * @param title The title you want to show in the dialog
         * @return Builder The builder you are using
         */
        public Builder setTitle(String title) {
            // Stored alongside setTitleResId. Neither clears the other.
            this.title = title;
            return this;
        }

        /**
         * Method used to set the subtitle of the dialog
         *
         * @param subtitle The subtitle you want to show in the dialog
         * @return Builder The builder you are using
         */
        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * Method used to set the positive button text label
         *
         * @param positiveButton positive button text label
         * @return Builder The builder you are using
         */
        public Builder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        /**
         * Method used to set the negative button text label
         *
         * @param negativeButton negative button text label
         * @return Builder The builder you are using
         */
        public Builder setNegativeButton(String negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        /**
         * Method used to set the neutral button text label
         *
         * @param neutralButton neutral button text label
         * @return Builder The builder you are using
         */
        public Builder setNeutralButton(String neutralButton) {
            this.neutralButton = neutralButton;
            return this;
        }

        /**
         * Method used to set the title of the dialog with a string resource id
         *
         * @param titleResId The title resource id
         * @return Builder The builder you are using
         */
        public Builder setTitleResId(int titleResId) {
            // 0 means no resource id was set.
            this.titleResId = titleResId;
            return this;
        }

        /**
         * Method used to set the mode of the dialog
         *
         * @param mode The dialog mode
         * @return Builder The builder you are using
         */
        public Builder setMode(DialogMode mode) {
            // Replaces the GENERIC default.
            this.mode = mode;
            return this;
        }

        /**
         * Method used to set the input text of the dialog
         *
         * @param inputText The input text
         * @return Builder The builder you are using
         */
        public Builder setInputText(String inputText) {
            this.inputText = inputText;
            return this;
        }

        /**
         * Method used to set whether dialog is fullscreen
         *
         * @param fullscreen boolean True if it is fullscreen, false otherwise
         * @return Builder The builder you are using
         */
        public Builder setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            return this;
        }

        /**
         * Method used to set the custom view
         *
         * @param customView The view you want to show
         * @return Builder The builder you are using
         */
        public Builder setCustomView(View customView) {
            // Every DialogOptions built from this builder receives this same View instance.
            this.customView = customView;
            return this;
        }

        /**
         * Method used to set the footer view
         *
         * @param footerView The view you want to show
         * @return Builder The builder you are using
         */
        public Builder setFooterView(View footerView) {
            this.footerView = footerView;
            return this;
        }

        /**
         * Method used to add a pair object to the dialog
         *
         * @param key   The key pair object
         * @param value The value pair object
         * @return Builder The builder you are using
         */
        public Builder addPair(String key, String value) {
            // android.util.Pair keeps key and value as given, null included. Duplicate keys are
            // not merged, and both pairs are kept in order.
            Pair<String, String> pair = new Pair<String, String>(key, value);
            if (null == pairs) {
                pairs = new ArrayList<Pair<String, String>>();
            }
            pairs.add(pair);
            return this;
        }

        /**
         * Method used to add an item object to the dialog
         *
         * @param title   The title item object
         * @param onClick The onClick listener
         * @return Builder The builder you are using
         */
        public Builder addItem(String title, DialogAction onClick) {
            // Shorthand with no subtitle, image res -1 and layoutReset false.
            return addItem(title, null, -1, onClick, false);
        }

        /**
         * Method used to add an item object to the dialog
         *
         * @param title   The title item object
         * @param res     The image resource object
         * @param onClick The onClick listener
         * @return Builder The builder you are using
         */
        public Builder addItem(String title, int res, DialogAction onClick) {
            // Same as above with an image resource, still with no subtitle and layoutReset false.
            return addItem(title, null, res, onClick, false);
        }

        /**
         * Method used to add an item object to the dialog
         *
         * @param title       The title item object
         * @param subtitle    The subtitle item object
         * @param res         The image resource object
         * @param onClick     The onClick listener
         * @param layoutReset The layout reset flag of the item
         * @return Builder The builder you are using
         */
        public Builder addItem(String title, String subtitle, int res, DialogAction onClick, boolean layoutReset) {
            DialogRow dialogRow = new DialogRow(title, subtitle, res, onClick, layoutReset);
            return addItem(dialogRow);
        }

        /**
         * Method used to add an item object to the dialog
         *
         * @param title       The title item object
         * @param res         The image resource object
         * @param onClick     The onClick listener
         * @param style       The dialog item style
         * @param layoutReset The layout reset flag of the item
         * @return Builder The builder you are using
         */
        public Builder addItem(String title, int res, DialogAction onClick, RowType style, boolean layoutReset) {
            // Routes to the seven-argument form with no subtitle and ToggleState.NONE.
            return addItem(title, null, res, onClick, style, ToggleState.NONE, layoutReset);
        }

        /**
         * Method used to add an item object to the dialog
         *
         * @param title       The title item object
         * @param subtitle    The subtitle item object
         * @param res         The image resource object
         * @param onClick     The onClick listener
         * @param style       The dialog item style
         * @param toggleState The toggle state of the dialog item
         * @param layoutReset The layout reset flag of the item
         * @return Builder The builder you are using
         */
        public Builder addItem(String title, String subtitle, int res, DialogAction onClick, RowType style, ToggleState toggleState, boolean layoutReset) {
            DialogRow dialogRow = new DialogRow(title, subtitle, res, onClick, style, toggleState, layoutReset);
            return addItem(dialogRow);
        }

        /**
         * Method used to add an item object that is already created
         *
         * @param dialogRow The dialog row object
         * @return Builder The builder you are using
         */
        public Builder addItem(DialogRow dialogRow) {
            // Rows are appended to the shared list, so calling this after build() also changes
            // options already built.
            if (null == items) {
                items = new LinkedList<DialogRow>();
            }
            items.add(dialogRow);
            return this;
        }

        /**
         * Method used to add a button to the dialog
         *
         * @param text   The button text
         * @param type   The button type
         * @param action The button action
         * @return Builder The builder you are using
         */
        public Builder addButton(String text, ButtonType type, DialogAction action) {
            if (null == buttons) {
                buttons = new LinkedList<DialogButton>();
            }
            // Each call appends a new DialogButton. Two buttons of the same type are both kept.
            buttons.add(new DialogButton(text, type, action));
            return this;
        }

        /**
         * Method used to add a button to the dialog
         *
         * @param text        The button text
         * @param type        The button type
         * @param action      The button action
         * @param layoutReset The layout reset flag of the button
         * @return Builder The builder you are using
         */
        public Builder addButton(String text, ButtonType type, DialogAction action, boolean layoutReset) {
            if (null == buttons) {
                buttons = new LinkedList<DialogButton>();
            }
            // Same as the three-argument form, but with an explicit layoutReset flag.
            buttons.add(new DialogButton(text, type, action, layoutReset));
            return this;
        }

        /**
         * Method used to set the maximum number of text lines and the ellipsize behavior
         *
         * @param maxLines The maximum number of lines
         * @param ellipse  The behavior of the text when it is too large to fit within the text view
         * @return Builder The builder you are using
         */
        public Builder setMaxLinesAndEllipsize(int maxLines, TruncateAt ellipse) {
            // Both values are set in one call. -1 restores the default line limit, and a null
            // ellipse leaves ellipsize unset.
            this.maxLines = maxLines;
            ellipsize = ellipse;
            return this;
        }

        /**
         * Method used to set the service providers
         *
         * @param serviceProviders The list of providers
         * @return Builder The builder you are using
         */
        public Builder setServiceProviders(List<ServiceProvider> serviceProviders) {
            // Stored by reference, so later changes to the caller's list show through
            // getServiceProviders.
            this.serviceProviders = serviceProviders;
            return this;
        }

        /**
         * Method used to set an adapter and its item click listener
         *
         * @param adapter  The adapter you want to use
         * @param listener The item click listener
         * @return Builder The builder you are using
         */
        public Builder setAdapter(BaseAdapter adapter, OnItemClickListener listener) {
            // Adapter and listener are replaced together. A null listener clears a previous one.
            this.adapter = adapter;
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Method used to initiate the dialog with the loading indicator
         *
         * @param loading Show the loading indicator
         * @return Builder The builder you are using
         */
        public Builder setLoading(boolean loading) {
            this.loading = loading;
            return this;
        }

        /**
         * Method use to activate the behavior when the user touches the screen outside the dialog’s window
         *
         * @param cancelOnTouchOutside true if the dialog is to be canceled when touching outside the window, false otherwise
         * @return Builder The builder you are using
         */
        public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            // Stored independently of setCancelable; both default to false.
            this.cancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * Method used to set the key listener
         *
         * @param keyListener The dialog key listener
         * @return Builder The builder you are using
         */
        public Builder setKeyListener(DialogKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * Method used to set the primary action
         *
         * @param primaryAction The action
         * @return Builder The builder you are using
         */
        public Builder setPrimaryAction(DialogAction primaryAction) {
            this.primaryAction = primaryAction;
            return this;
        }

        /**
         * Method used to set the secondary action
         *
         * @param secondaryAction The action
         * @return Builder The builder you are using
         */
        public Builder setSecondaryAction(DialogAction secondaryAction) {
            this.secondaryAction = secondaryAction;
            return this;
        }

        /**
         * Method used to define that the dialog is cancelable or not
         *
         * @param cancelable true if the dialog is cancelable, false otherwise
         * @return Builder The builder you are using
         */
        public Builder setCancelable(boolean cancelable) {
            // The builder default is false, so a dialog is not cancelable unless this is called
            // with true.
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Method used to set whether the dialog wraps its content
         *
         * @param wrapContent true if the dialog wraps its content, false otherwise
         * @return Builder The builder you are using
         */
        public Builder setWrapContent(boolean wrapContent) {
            this.wrapContent = wrapContent;
            return this;
        }

        /**
         * Method used to set whether the buttons are stacked
         *
         * @param stacked true if the buttons are stacked, false otherwise
         * @return Builder The builder you are using
         */
        public Builder setStacked(boolean stacked) {
            this.stacked = stacked;
            return this;
        }

        /**
         * Method used to set a the dim amount to apply in the dialog background
         *
         * @param dimAmount The dim amount to apply
         * @return Builder The builder you are using
         */
        public Builder setDimAmount(float dimAmount) {
            // The default is -1. Any float is stored without range checking.
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * Method used to set the min height of the dialog
         *
         * @param minHeight The min height of the dialog
         * @return Builder The builder you are using
         */
        public Builder setMinHeight(int minHeight) {
            // -1 is the default.
            this.minHeight = minHeight;
            return this;
        }

        /**
         * Method used to set the max height of the dialog
         *
         * @param maxHeight The max height of the dialog
         * @return Builder The builder you are using
         */
        public Builder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * Method used to set the max width of the dialog
         *
         * @param maxWidth The max width of the dialog
         * @return Builder The builder you are using
         */
        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * Method used to set the iconResId of the dialog
         *
         * @param iconResId The iconResId of the dialog
         * @return Builder The builder you are using
         */
        public Builder setIconResId(int iconResId) {
            // -1 is the default, which the getter documents as not set.
            this.iconResId = iconResId;
            return this;
        }

        /**
         * Method used to set the listview height
         *
         * @param listHeight The height of the listview
         * @return Builder The builder you are using
         */
        public Builder setListHeight(int listHeight) {
            // The default is 0.
            this.listHeight = listHeight;
            return this;
        }

        /**
         * Method used to set the input type of the text input
         *
         * @param inputType The {@link android.text.InputType} flags, -1 keeps the layout's
         * @return Builder The builder you are using
         */
        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Method used to build the dialog options
         *
         * @return DialogOptions The dialog options
         */
        public DialogOptions build() {
            // Each call creates a new options object, but all of them share this builder's lists.
            // Later changes to the builder therefore show up in every object already built.
            return new DialogOptions(this);
        }

        /**
         * Method use to return the number of items added to the dialog
         *
         * @return int The current number of items added to the dialog
         */
        public int getItemCount() {
            // Counts rows from every addItem overload, and gives 0 when items is null.
            int itemsCount = 0;
            if (null != items) {
                itemsCount = items.size();
            }
            return itemsCount;
        }

        /**
         * Method use to set if the selected item will close the dialog or not
         *
         * @param closeSelect Indicates close on select or not
         * @return Builder The builder you are using
         */
        public Builder setCloseOnSelect(boolean closeSelect) {
            this.closeOnSelect = closeSelect;
            return this;
        }

        /**
         * Method use to set the index of the selected item
         *
         * @param selected The index of the item
         * @return Builder The builder you are using
         */
        public Builder setSelectedIndex(int selected) {
            // Independent of setCheckedIndex. Neither value is checked against the item count.
            this.selectedIndex = selected;
            return this;
        }

        /**
         * Method use to set the index of the checked item
         *
         * @param checkedIndex The index of the item
         * @return Builder The builder you are using
         */
        public Builder setCheckedIndex(int checkedIndex) {
            // -1 is the default, and values are stored without bounds checking.
            this.checkedIndex = checkedIndex;
            return this;
        }

        /**
         * Method used to sort the current items by the position
         * of their category in the given list of attachment types.
         *
         * @param attachments the list of categories
         */
        public void sortItems(List<AttachmentType> attachments) {
            // Collections.sort is stable, so rows whose categories share a position keep their
            // insertion order. A category missing from attachments gets index -1 and sorts first.
            // Example: rows with categories at positions 2, 0 and missing end up ordered missing,
            // 0, 2. The list is sorted in place, so options already built see the new order. A
            // null attachments list fails as soon as two rows are compared.
            Collections.sort(items, new EntryOrderComparator(this, attachments));
        }

    }
}
