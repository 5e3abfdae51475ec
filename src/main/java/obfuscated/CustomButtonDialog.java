package obfuscated;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.themes.ThemesManager;

/**
 * Custom Button Dialog used to show a dialog with titles,text and predefined buttons.
 */
public class CustomButtonDialog extends CustomDialogFragment {

    /**
     * Set by the add* methods for the current mode. isCheckboxChecked, getInputText and the enable
     * watcher cast it, so each only works in its matching mode.
     */
    private View secondaryContentView; //View for the secondary content

    /**
     * Required constructor
     */
    public CustomButtonDialog() {
        super();
        tag = "CustomButtonDialog";
    }

    /**
     * Constructor
     *
     * @param params Dialog configuration
     */
    public CustomButtonDialog(DialogOptions params) {
        super(params);
        tag = "CustomButtonDialog";

        //Set dialog style
        if (this.params.hasShadow())
            setStyle(STYLE_NO_FRAME, ThemesManager.getInstance().getDialogTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every lookup below relies on this layout containing the custom_dialog ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //Verify view
        if (params != null) {

            //Set the message
            if (!TextUtils.isEmpty(params.getPositiveButton())) {
                //Get text view to set text
                TextView text = (TextView) view.findViewById(R.id.tv_custom_dialog_message);
                // The message text comes from getPositiveButton.
                text.setVisibility(View.VISIBLE);

                //Set text
                text.setText(params.getPositiveButton());

                //Set padding
                int padding = 0;
                // The top margin is only added when there is neither a subtitle nor a title
                // resource; otherwise it stays 0.
                if (TextUtils.isEmpty(params.getSubtitle()) && params.getTitleResId() <= 0)
                    padding = (int) getResources().getDimension(R.dimen.custom_dialog_main_text_padding);
                // This local shadows the params field until the end of the block.
                ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) text.getLayoutParams());
                params.topMargin = padding;
                text.setLayoutParams(params);
            }

            //Show buttons separator
            View separator = view.findViewById(R.id.v_custom_dialog_separator_buttons);
            // This is shown for every mode. The PROGRESS_MESSAGE branch hides it again, so that
            // branch has to run after this line.
            separator.setVisibility(View.VISIBLE);

            //Create Dialog view according to its type
            switch (params.getMode()) {
                case CUSTOM:
                    addCustomView(view);
                    break;
                case CHECKBOX:
                    addCheckboxView(inflater, container, view);
                    break;
                case PROGRESS:
                    addProgressView(inflater, view);
                    break;
                case PROGRESS_MESSAGE:
                    addRegisterView(inflater, container, view);
                    break;
                case INPUT_TEXT:
                case INPUT_NUMBER:
                    addInputView(inflater, container, view);
                    break;
                case NONE:
                    break;
                default:
                    addInputTextView(inflater, container, view);
                    break;
            }

            //Show information and add it to the view
            if (!params.getPairs().isEmpty()) {
                //Hide message
                if (TextUtils.isEmpty(params.getPositiveButton())) {
                    // The message area is only hidden when there is no message, so the info rows
                    // take its place.
                    ScrollView content = (ScrollView) view.findViewById(R.id.sv_view);
                    content.setVisibility(View.GONE);
                }

                //Get information container and show the separator
                LinearLayout infoContainer = (LinearLayout) view.findViewById(R.id.ll_custom_dialog_info_container);
                View infoSeparator = view.findViewById(R.id.v_custom_dialog_info_separator);
                infoSeparator.setVisibility(View.VISIBLE);

                //Iterate information and create rows
                LinearLayout row;
                // Rows are inflated without a parent, so the layout_ attributes on the row's root
                // are not applied.
                for (Pair<String, String> pair : params.getPairs()) {
                    //Inflate info row
                    row = (LinearLayout) inflater.inflate(R.layout.custom_dialog_info_row, null);

                    //Find text views for the info
                    TextView infoKey = (TextView) row.findViewById(R.id.ll_custom_dialog_info_key);
                    TextView infoContent = (TextView) row.findViewById(R.id.ll_custom_dialog_info_value);

                    //Set texts
                    infoKey.setText(pair.first);
                    infoContent.setText(pair.second);

                    //Add row to container
                    infoContainer.addView(row);
                }
            }

            //Verify dialog buttons
            if (null != params.getButtons()) {
                //Initialise variables
                TextView btn;
                ImageView splitter;

                //Iterate buttons to be shown
                for (DialogButton dialogButton : params.getButtons()) {
                    //Reset variables
                    btn = null;
                    splitter = null;

                    //Get button for this type
                    switch (dialogButton.getType()) {
                        case BUTTON_POSITIVE:
                            btn = (TextView) view.findViewById(R.id.inc_custom_dialog_button_positive);
                            break;
                        case BUTTON_NEGATIVE:
                            btn = (TextView) view.findViewById(R.id.inc_custom_dialog_button_negative);
                            splitter = (ImageView) view.findViewById(R.id.tv_button_positive_splitter);
                            break;
                        case BUTTON_NEUTRAL:
                            btn = (TextView) view.findViewById(R.id.inc_custom_dialog_button_neutral);
                            splitter = (ImageView) view.findViewById(R.id.tv_button_neutral_splitter);
                            break;
                        default:
                            break;
                    }

                    //Show button and set text
                    btn.setVisibility(View.VISIBLE);
                    // toUpperCase() uses the device's default locale.
                    btn.setText(dialogButton.getText().toUpperCase());

                    //Check if button should be enabled only when the input has text
                    if (dialogButton.isEnabled()) {
                        // isEnabled marks a button that is enabled only while the input has text.
                        // Its starting state depends on the prefilled text from getNegativeButton.
                        btn.setEnabled(!TextUtils.isEmpty(params.getNegativeButton()));

                        //Set button clickable only for input text
                        ((EditText) secondaryContentView).addTextChangedListener(new ButtonEnableWatcher(this, btn));
                    }

                    //Set listener
                    btn.setOnClickListener(new ButtonClickListener(this, dialogButton));

                    //Show splitter if it is required for this type of button
                    if (params.getButtons().size() > 1 && splitter != null) {
                        splitter.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return view;
    }

    /**
     * Verify if checkbox is checked
     *
     * @return checkbox status
     */
    public boolean isCheckboxChecked() {
        boolean result = false;
        // Returns false in every mode other than CHECKBOX.
        if (params.getMode() == DialogOptions.DialogMode.CHECKBOX) {
            CheckBox checkBox = (CheckBox) secondaryContentView.findViewById(R.id.cb_selection);
            result = checkBox.isChecked();
        }
        return result;
    }

    /**
     * Retrieve current value on the input text
     *
     * @return the current value in the input text
     */
    public String getInputText() {
        // Only valid in the input modes, where secondaryContentView is an EditText.
        return ((EditText) secondaryContentView).getText().toString();
    }

    /**
     * Add a checkbox view to this dialog
     *
     * @param inflater  Layout inflater
     * @param container LinearLayout where to add the view
     * @param view Parent view of current dialog being drawn
     */
    private void addCheckboxView(LayoutInflater inflater, ViewGroup container, View view) {
        //Get container that will be used to add custom view
        LinearLayout secondaryContainer = (LinearLayout) view.findViewById(R.id.ll_view);

        //Inflate layout
        secondaryContentView = inflater.inflate(R.layout.custom_dialog_checkbox, container, true);

        //Set checkbox text
        if (!TextUtils.isEmpty(params.getNegativeButton())) {
            CheckBox check = (CheckBox) secondaryContentView.findViewById(R.id.cb_selection);
            check.setText(params.getNegativeButton());
        }

        //Add the view to parent view
        secondaryContainer.addView(secondaryContentView);

        //Make parent view visible
        secondaryContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Add a progress indicator to this dialog
     *
     * @param inflater  Layout inflater
     * @param view Parent view of current dialog being drawn
     */
    private void addProgressView(LayoutInflater inflater, View view) {
        //Get container that will be used to add custom view
        LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_view);

        //Inflate layout
        secondaryContentView = inflater.inflate(R.layout.custom_dialog_progress, container, true);

        //Make parent view visible
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Add a progress indicator with text to this dialog
     *
     * @param inflater  Layout inflater
     * @param container LinearLayout where to add the view
     * @param view Parent view of current dialog being drawn
     */
    private void addRegisterView(LayoutInflater inflater, ViewGroup container, View view) {
        //Hide elements that should not be seen in registration progress
        View titleWrapper = view.findViewById(R.id.ll_custom_dialog_title_wrapper);
        // Registration progress hides the title and all three separators, including the button
        // separator that onCreateView has just shown.
        titleWrapper.setVisibility(View.GONE);
        View separator = view.findViewById(R.id.v_custom_dialog_separator);
        separator.setVisibility(View.GONE);
        separator = view.findViewById(R.id.v_custom_dialog_separator_buttons);
        separator.setVisibility(View.GONE);
        separator = view.findViewById(R.id.v_custom_dialog_info_separator);
        separator.setVisibility(View.GONE);

        //Get container that will be used to add custom view
        LinearLayout secondaryContainer = (LinearLayout) view.findViewById(R.id.ll_view);

        //Inflate layout
        secondaryContentView = inflater.inflate(R.layout.custom_dialog_register, container, true);

        //Set text view text
        if (!TextUtils.isEmpty(params.getNegativeButton())) {
            // The progress text comes from getNegativeButton.
            TextView message = (TextView) secondaryContentView.findViewById(R.id.tv_registering);
            message.setText(params.getNegativeButton());
        }

        //Add the view to parent view
        secondaryContainer.addView(secondaryContentView);

        //Make parent view visible
        secondaryContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Add a custom view to this dialog
     *
     * @param view Parent view of current dialog being drawn
     */
    private void addCustomView(View view) {
        //Get custom view to add
        secondaryContentView = params.getCustomView();

        //Verify view
        if (secondaryContentView != null) {
            //Empty parent
            ViewParent parent = secondaryContentView.getParent();
            // A view can only have one parent; adding it to a second ViewGroup throws
            // IllegalStateException. That is why it is detached first.
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(secondaryContentView);

            //Get container that will be used to add custom view
            LinearLayout container = (LinearLayout) view.findViewById(R.id.ll_view);

            //Add the view to parent view
            container.addView(secondaryContentView);

            //Make parent view visible
            container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Add a input text view for this dialog
     *
     * @param inflater Inflater
     * @param container Parent view group
     * @param view Parent to add input view
     */
    private void addInputView(LayoutInflater inflater, ViewGroup container, View view) {
        //Show the soft keyboard for the input
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //Get container that will be used to add custom view
        LinearLayout inputContainer = (LinearLayout) view.findViewById(R.id.ll_view);

        //Inflate layout
        secondaryContentView = params.getCustomView();
        // A supplied custom view is used as it is, but it must be an EditText because of the casts
        // below.
        if (secondaryContentView == null) {
            EditText editText;

            //Define type of input for this type
            if (params.getMode() == DialogOptions.DialogMode.INPUT_NUMBER) {
                editText = (EditText) inflater.inflate(R.layout.custom_dialog_input, container, true);
            } else {
                editText = (EditText) inflater.inflate(R.layout.custom_dialog_input_text, container, true);
            }

            //Set max length
            if (params.getSelectedIndex() > 0) {
                // Limits the number of characters, not lines. For example, 20 allows at most 20
                // characters. Values of 0 or less add no limit.
                int maxLines = params.getSelectedIndex();
                InputFilter.LengthFilter[] filterArray = new InputFilter.LengthFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(maxLines);
                editText.setFilters(filterArray);
            }

            //Set hint if any
            if (!TextUtils.isEmpty(params.getNeutralButton())) {
                editText.setHint(params.getNeutralButton());
            }

            //Verify if user wants to set input type to some valid value
            if (params.getInputType() >= 0) {
                // A negative value keeps the input type set in the layout.
                editText.setInputType(params.getInputType());
            }

            secondaryContentView = editText;
        }
        // Focus is requested before the view is added to its container.
        secondaryContentView.requestFocus();

        //Set text
        if (!TextUtils.isEmpty(params.getNegativeButton())) {
            ((EditText) secondaryContentView).setText(params.getNegativeButton());
            ((EditText) secondaryContentView).setSelection(0, ((EditText) secondaryContentView).getText().length());
        }

        //Add the view to parent view
        inputContainer.addView(secondaryContentView);

        //Make the view visible
        inputContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Add a input text view for this dialog
     *
     * @param inflater Inflater
     * @param container Parent view group
     * @param view Parent to add input view
     */
    private void addInputTextView(LayoutInflater inflater, ViewGroup container, View view) {
        //Get container that will be used to add custom view
        LinearLayout inputContainer = (LinearLayout) view.findViewById(R.id.ll_view);

        //Define layout for this type
        if (params.getMode() == DialogOptions.DialogMode.INPUT_NUMBER) {
            // For modes other than INPUT_NUMBER and INPUT_TEXT it returns before touching
            // secondaryContentView.
            secondaryContentView = inflater.inflate(R.layout.custom_dialog_input, container, true);
        } else if (params.getMode() == DialogOptions.DialogMode.INPUT_TEXT) {
            secondaryContentView = inflater.inflate(R.layout.custom_dialog_input_text, container, true);
        } else {
            return;
        }

        // Verify that secondaryContentView was created, according to the mode
        if(secondaryContentView != null) {
            secondaryContentView.requestFocus();

            //Set text
            String text = params.getPositiveButton();
            if (text != null) {
                ((EditText) secondaryContentView).setText(text);
                ((EditText) secondaryContentView).setSelection(0, text.length());
            }

            //Add the view to parent view
            inputContainer.addView(secondaryContentView);

            //Make the view visible
            inputContainer.setVisibility(View.VISIBLE);
        }
    }

}
