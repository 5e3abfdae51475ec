package com.calmetra.wmc.chats.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ChatMessage;
import com.dortatra.wcl.ChatMessage.Tech;
import com.dortatra.wcl.GroupChatInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.chats.ChatEnums.ChatType;
import com.calmetra.wmc.chats.ChatInputWatcher;
import com.calmetra.wmc.components.EmoticonGrid;
import com.calmetra.wmc.components.MaxLengthInputFilter;
import com.calmetra.wmc.components.SoftKeyboardDetector;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitMaskUtils;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;

import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.TechSwitchListener;

/**
 * Fragment responsible for displaying the chat form. Form elements include: message field, send button, etc.
 */
public class ChatInputFormFragment extends BaseFragment implements SoftKeyboardDetector.KeyboardCallback, TechSwitchListener {

    //Extras
    public static final String EXTRA_HAS_EMOTICONS = ".intent.extra.EXTRA_HAS_EMOTICONS";
    /**
     * Keys for the arguments bundle that Builder.toBundle() writes and readArguments() and the
     * other methods here read back.
     */
    public static final String EXTRA_HAS_CHAR_COUNTER = ".intent.extra.EXTRA_HAS_CHAR_COUNTER";
    public static final String EXTRA_SEND_BUTTON = ".intent.extra.EXTRA_SEND_BUTTON";
    public static final String EXTRA_HAS_SHARE_BUTTON = ".intent.extra.EXTRA_HAS_SHARE_BUTTON";
    public static final String EXTRA_HAS_QUICK_SHARE = ".intent.extra.EXTRA_HAS_QUICK_SHARE";

    /**
     * Read straight from the arguments in attachEmoticonInput, setupInputField and disableChatUI,
     * not copied into a field.
     */
    public static final String EXTRA_FOCUS_INPUT_FIELD = ".intent.extra.EXTRA_FOCUS_INPUT_FIELD";
    public static final String EXTRA_MAX_INPUT_CHARACTERS = ".intent.extra.EXTRA_MAX_INPUT_CHARACTERS";
    public static final String EXTRA_INPUT_HINT_FOR_CHAT_DISABLED = ".intent.extra.EXTRA_INPUT_HINT_FOR_CHAT_DISABLED";
    public static final String EXTRA_TEXT_HINT = ".intent.extra.EXTRA_TEXT_HINT";

    // Store key in the activity state
    private static final String INPUT_TEXT_KEY = "input_text";

    // Message composer (Input field)
    private LinearLayout inputWrapper;
    EditText inputField;
    /**
     * The EditText the emoticon grid currently inserts into. attachEmoticonInput sets it, and
     * onDestroyView clears it so the next emoticon button click rebinds the grid to inputField.
     */
    EditText activeInputField;
    private ChatInputWatcher textWatcher;
    View.OnTouchListener touchListener;
    private KeyboardListener keyboardListener;
    /**
     * Created in onActivityCreated. It is attached only between onResume and onPause, so keyboard
     * callbacks arrive only while the fragment is resumed.
     */
    private SoftKeyboardDetector emoticonInput;

    // Cached Version of Input Text
    String savedInputText;

    //Controls whether the share actions are available or not
    boolean shareActionsEnabled;

    // Input Listener
    InputListener inputListener;

    // Share action listener
    ShareActionListener shareActionListener;

    // Emoticon visibility listener
    EmoticonVisibilityListener emoticonVisibilityListener;

    // Features
    boolean hasQuickShare;
    /**
     * Copied from the arguments in readArguments. All of these stay false when the fragment has no
     * arguments.
     */
    private boolean hasShareButton;
    private boolean hasEmoticons;
    private boolean hasCharCounter;
    private boolean hasSendButton;

    // String Configuration
    private String textHint;

    // Position
    private boolean keyboardShown;

    // Chat enable state
    private boolean chatEnabled;

    /**
     * Listens to send events.
     */
    public interface SendListener {
        /**
         * Called on input send.
         *
         * @param message Input text
         * @return True if the event is handled, false otherwise
         */
        boolean onSendMessage(String message);

    }

    /**
     * Input Ready Listener
     */
    public interface InputListener {
        /**
         * Called when the input can be processed
         */
        void onInputReady();
    }

    /**
     * Share Action Listener
     */
    public interface ShareActionListener {

        /**
         * Called when quick actions checking
         */
        boolean isQuickShareEnabled();

        /**
         * Called when he quick share camera option has been selected.
         */
        void onTakePhotoClick(View v);

        /**
         * Called when the click or hold on quick record video option has been selected.
         */
        void onRecordVideoClick(View v);

        /**
         * Called when the click on quick record audio option has been selected.
         */
        void onRecordAudioClick(View v);

        /**
         * Called when the quick share camera action does a long click
         */
        void onTakePhotoLongClick(View v);

        /**
         * Called when the quick record audio action does a long click
         */
        void onRecordAudioLongClick(View v);

        /**
         * Called when the quick record video action does a long click
         */
        void onRecordVideoLongClick(View v);

    }

    /**
     * Listener for the emoticon grid visibility change event.
     */
    public interface EmoticonVisibilityListener {
        /**
         * Called when the emoticon grid visibility is changed.
         *
         * @param visible Whether the grid is visible or not.
         */
        void onEmoticonVisibilityChanged(boolean visible);
    }

    /**
     * Listener for the keyboard event.
     */
    public interface KeyboardListener {
        /**
         * Called when the keyboard is shown or hidden.
         *
         * @param visible Whether the keyboard is visible or not.
         */
        void onKeyboardStateChanged(boolean visible);
    }

    /**
     * Builder class to create a {@link ChatInputFormFragment} with certain parameters.
     */
    public static class Builder {
        private boolean hasEmoticons;
        private boolean charCounterAllowed;
        private boolean sendButton;
        private boolean focusInputField;
        private boolean quickShare;
        private boolean shareButton;

        private int maxInputCharacters;
        private int chatDisabledHint;
        private String textHint;


        /**
         * Defaults: every feature on, a limit of 200 characters and an empty hint. shareButton and
         * textHint have no setter here, so they always keep these values.
         */
        public Builder() {
            this.hasEmoticons = true;
            this.charCounterAllowed = true;
            this.sendButton = true;
            this.focusInputField = true;
            this.quickShare = true;
            this.shareButton = true;

            this.maxInputCharacters = 200;
            this.chatDisabledHint = R.string.chat_send_message_unavailable;
            this.textHint = "";
        }

        /**
         * Sets the emoticons visibility status.
         *
         * @param hasEmoticons Whether the emoticons options should be displayed or not.
         * @return {@link Builder}
         */
        public Builder setEmoticons(boolean hasEmoticons) {
            this.hasEmoticons = hasEmoticons;
            return this;
        }

        /**
         * Sets the char counter visibility.
         *
         * @param charCounterAllowed TRUE if char counter should be displayed, FALSE otherwise.
         * @return {@link Builder}
         */
        public Builder setCharCounter(boolean charCounterAllowed) {
            this.charCounterAllowed = charCounterAllowed;
            return this;
        }

        /**
         * Sets if send button is enabled or not.
         *
         * @param enabled TRUE to display send button, FALSE otherwise.
         * @return {@link Builder}
         */
        public Builder setSendButton(boolean enabled) {
            this.sendButton = enabled;
            return this;
        }

        /**
         * Sets if the field should be focused or not.
         *
         * @param focusInputField TRUE to focus input field, FALSE otherwise.
         * @return {@link Builder}
         */
        public Builder setFocusInputField(boolean focusInputField) {
            this.focusInputField = focusInputField;
            return this;
        }

        /**
         * Sets the max number of input characters.
         */
        public Builder setMaxInputCharacters(int maxInputCharacters) {
            // There is no range check. The value goes unchanged to MaxLengthInputFilter in
            // setupInputField.
            this.maxInputCharacters = maxInputCharacters;
            return this;
        }

        /**
         * Sets the resource id of the string for the input hint if chat is disabled
         */
        public Builder setChatDisabledHint(int chatDisabledHint) {
            // Must be a string resource id, because disableChatUI passes it to setHint as a
            // resource.
            this.chatDisabledHint = chatDisabledHint;
            return this;
        }

        /**
         * Set true to show quick share action.
         *
         * @return {@link Builder}
         */
        public Builder setQuickShare(boolean quickShare) {
            this.quickShare = quickShare;
            return this;
        }

        /**
         * Creates a {@link Bundle} with all the set arguments.
         *
         * @return {@link Bundle}
         */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_HAS_EMOTICONS, hasEmoticons);
            // The counter is only on when the send button is on. For example, setSendButton(false)
            // turns the counter off even after setCharCounter(true).
            bundle.putBoolean(EXTRA_HAS_CHAR_COUNTER, sendButton && charCounterAllowed);
            bundle.putBoolean(EXTRA_SEND_BUTTON, sendButton);
            bundle.putBoolean(EXTRA_HAS_QUICK_SHARE, quickShare);
            bundle.putBoolean(EXTRA_HAS_SHARE_BUTTON, shareButton);

            bundle.putBoolean(EXTRA_FOCUS_INPUT_FIELD, focusInputField);

            bundle.putInt(EXTRA_MAX_INPUT_CHARACTERS, maxInputCharacters);
            bundle.putInt(EXTRA_INPUT_HINT_FOR_CHAT_DISABLED, chatDisabledHint);

            bundle.putString(EXTRA_TEXT_HINT, textHint);
            return bundle;
        }
    }

    /**
     * Options travel through setArguments so they survive fragment recreation, where the framework
     * calls the no-argument constructor.
     */
    public static ChatInputFormFragment newInstance(Builder builder) {
        ChatInputFormFragment fragment = new ChatInputFormFragment();
        fragment.setArguments(builder.toBundle());
        return fragment;
    }

    /**
     * Starts with chat enabled. So the first disableChatUI call runs the full disable path, and an
     * enableChatUI call before any disable only updates the hint.
     */
    public ChatInputFormFragment() {
        TAG = "ChatInputFormFragment";
        keyboardShown = false;
        chatEnabled = true;
        shareActionsEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.chat_input_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Order matters. The detector must exist before onResume attaches it, and readArguments
        // must fill the feature flags and savedInputText before setupViews reads them.
        super.onActivityCreated(savedInstanceState);

        //init emoticon detector
        emoticonInput = new SoftKeyboardDetector();

        //read arguments
        readArguments(savedInstanceState);

        //setup views
        setupViews();

    }

    @Override
    public void onResume() {
        // Multiline mode is recomputed on every resume, so a change to the multiline preference
        // while paused takes effect here.
        super.onResume();

        //update input mode
        updateInputMode();

        //clear focus while the emoticon grid is showing
        if (hasEmoticons && getView() != null) {
            EmoticonGrid emoticonGrid = (EmoticonGrid) getView().findViewById(R.id.eg_emoticons_grid);
            // inputField is only set when setupInputField ran with a view, which this check
            // assumes.
            if (emoticonGrid.getVisibility() == View.VISIBLE && inputField.hasFocus()) {
                inputField.clearFocus();
            }
        }

        // Attached last, after focus is settled. onPause detaches it again.
        emoticonInput.attach(getView(), this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detached before anything else, so no keyboard callback reaches a paused fragment.
        emoticonInput.detach();

        // Recent emoticons are saved on every pause, not only when the fragment is destroyed.
        if (hasEmoticons) {
            //update recent emoticons
            EmoticonManager.getInstance().saveRecentEmoticons();
        }
    }

    @Override
    public void onDestroyView() {
        // getView() still returns the view inside this callback. Listeners are unhooked because
        // each helper listener holds this fragment and each view holds its listener.
        super.onDestroyView();

        //clean emoticon button
        getView().findViewById(R.id.btn_chat_emoticons_button).setOnClickListener(null);

        //clean grid listings
        EmoticonGrid grid = (EmoticonGrid) getView().findViewById(R.id.eg_emoticons_grid);
        grid.setOnEmoticonSelectedListener(null);
        grid.setOnEmoticonGridDeleteListener(null);

        //clean text input
        inputField.setOnEditorActionListener(null);
        inputField.setOnTouchListener(null);
        // An empty array drops MaxLengthInputFilter and MessageInputFilter, which both hold this
        // fragment.
        inputField.setFilters(new InputFilter[]{});
        inputField.removeTextChangedListener(textWatcher);

        //clean send button
        getView().findViewById(R.id.iv_chat_send_button).setOnClickListener(null);

        // Cleared so the next emoticon button click reattaches the grid to inputField.
        activeInputField = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called when the activity handles the configuration change itself. The view is kept, so
        // everything that depends on orientation is redone here.
        super.onConfigurationChanged(newConfig);

        //setup quick share
        setupQuickShareButtons();

        //update input
        updateInputMode();

        //update grid
        showEmoticonGrid(false);
        // -1 never equals a real view height, so the grid height is always recomputed for the new
        // orientation. It is not stored as the keyboard height, because only positive heights are.
        updateEmoticonGridHeight(-1);

        //bypass next layout, due to the grid was just changed
        emoticonInput.suppressNextLayout();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Prefers the cached draft. While chat is disabled the field was cleared and
        // savedInputText holds the text. The live field is read only when the cache is empty and a
        // view exists, and null is stored when neither applies.
        final String inputText = TextUtils.isEmpty(savedInputText) && getView() != null ? getInputText() : savedInputText;
        outState.putString(INPUT_TEXT_KEY, inputText);

        super.onSaveInstanceState(outState);
    }

    /**
     * Reads arguments.
     *
     * @param savedInstanceState saved instance state
     */
    private void readArguments(Bundle savedInstanceState) {
        // Without arguments the saved draft is not read back either, since that read sits inside
        // this branch.
        if (getArguments() != null) {
            hasQuickShare = getArguments().getBoolean(EXTRA_HAS_QUICK_SHARE);
            hasShareButton = getArguments().getBoolean(EXTRA_HAS_SHARE_BUTTON);
            hasEmoticons = getArguments().getBoolean(EXTRA_HAS_EMOTICONS);
            hasCharCounter = getArguments().getBoolean(EXTRA_HAS_CHAR_COUNTER);
            hasSendButton = getArguments().getBoolean(EXTRA_SEND_BUTTON);
            textHint = getArguments().getString(EXTRA_TEXT_HINT);

            if (savedInstanceState != null) {
                // The restored draft is applied later, in setupInputField.
                savedInputText = savedInstanceState.getString(INPUT_TEXT_KEY);
            }
        }
    }

    /**
     * Set up the views.
     */
    private void setupViews() {
        //setup input field
        setupInputField();

        //setup emoticons
        setupEmoticonsButton();

        //setup share button
        setupShareButton();

        //setup quick share options
        setupQuickShareButtons();

        //setup emoticons grid
        initEmoticonInput();

    }

    /**
     * Sets up the emoticon button and views in the panel.
     */
    private void setupEmoticonsButton() {
        if (getView() != null) {
            View emoticonButton = getView().findViewById(R.id.btn_chat_emoticons_button);
            if (!hasEmoticons) {
                emoticonButton.setVisibility(View.GONE);
            } else {
                emoticonButton.setOnClickListener(new EmoticonButtonClickListener(this));
            }
        }
    }

    /**
     * Initialize emoticon UI
     */
    private void initEmoticonInput() {
        //configure grid initial height
        updateEmoticonGridHeight(-1);

        //set default listener
        if (getView() != null) {
            //setup grid for input field
            attachEmoticonInput(inputField);
        }
    }

    /**
     * Initialize emoticon view and listeners
     *
     * @param editText Input field element
     */
    public void attachEmoticonInput(EditText editText) {
        // Rebinds the grid's insert and delete targets to editText, which can be any EditText, not
        // only inputField. Does nothing when emoticons are off or there is no view.
        if (hasEmoticons && getView() != null) {
            //keep active input field
            activeInputField = editText;

            //setup emoticons grid
            EmoticonGrid emoticonGrid = (EmoticonGrid) getView().findViewById(R.id.eg_emoticons_grid);
            emoticonGrid.setOnEmoticonSelectedListener(new ChatSuggestionInserter(this, editText));
            emoticonGrid.setOnEmoticonGridDeleteListener(new ComposerClearListener(this, editText));
            // In touch mode requestFocus only succeeds on a view that is focusable in touch mode,
            // so that flag is set first.
            if (getArguments().getBoolean(EXTRA_FOCUS_INPUT_FIELD)){
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
            }

        }
    }

    /**
     * Updates the height of the grid.
     *
     * @param height Height of the grid
     */
    private void updateEmoticonGridHeight(int height) {
        if (getView() != null) {
            View grid = getView().findViewById(R.id.eg_emoticons_grid);
            // Skips the update when the grid already has this height. On phones in portrait, a
            // positive height is remembered as the emoticon keyboard height, so the grid matches
            // the soft keyboard it replaces.
            if (grid.getHeight() != height) {
                //update emoticon keyboard height
                if (!DeviceUtils.isTabletDevice() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 0 and -1 are never stored. -1 only forces a recalculation from the
                    // remembered value.
                    if (height > 0) {
                        AppUtils.setEmoticonKeyboardHeight(height);
                    }
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape always uses a fixed dimension, whatever the keyboard height. The
                    // float pixel size is truncated by the cast.
                    grid.getLayoutParams().height = (int) getResources().getDimension(R.dimen.emoticon_keyboard_wrapper_dimen_land);
                } else {
                    grid.getLayoutParams().height = AppUtils.getEmoticonKeyboardHeight();
                }
            }
        }
    }

    /**
     * Sets up the share button views in the panel
     */
    private void setupShareButton() {
        if (getView() != null) {
            ImageView shareButton = (ImageView) getView().findViewById(R.id.btn_chat_share_button);
            // A hidden share button gets no click listener.
            if (!hasShareButton) {
                shareButton.setVisibility(View.GONE);
            } else {
                shareButton.setOnClickListener(new ChatActionClickListener(this));
            }
        }
    }

    /**
     * Sets up the quick share buttons
     */
    private void setupQuickShareButtons() {
        //bind record audio
        View v = getView().findViewById(R.id.btn_chat_quick_share_record_audio);
        // Runs again on every configuration change, and new listener instances replace the
        // previous ones.
        v.setOnClickListener(new ChatItemClickListener(this));
        v.setOnLongClickListener(new ChatItemLongClickListener(this));

        //bind camera photo
        v = getView().findViewById(R.id.btn_chat_quick_share_take_photo);
        v.setOnLongClickListener(new ChatHeaderLongClickListener(this));
        v.setOnClickListener(new ChatOptionClickListener(this));

        //bind record video
        v = getView().findViewById(R.id.btn_chat_quick_share_record_video);
        v.setOnLongClickListener(new ChatOptionLongClickListener(this));
        v.setOnClickListener(new RecordVideoClickListener(this));
    }

    /**
     * Sets up the input form field.
     */
    private void setupInputField() {
        if (getView() != null) {
            inputWrapper = (LinearLayout) getView().findViewById(R.id.input_wrapper);

            //input field
            inputField = (EditText) getView().findViewById(R.id.et_chat_input_message);

            // setFilters replaces any filters from the layout, such as an XML maxLength, so these
            // two are the only filters on the field.
            InputFilter[] filters = new InputFilter[2];

            //if it has value set, it replaces the default hint
            if (!TextUtils.isEmpty(textHint)) {
                inputField.setHint(textHint);
            }

            // Falls back to 0 when the key is missing, but Builder always writes it (200 unless
            // changed).
            int maxLength = getArguments().getInt(EXTRA_MAX_INPUT_CHARACTERS, 0);
            // Maximum number of characters for message
            filters[0] = new MaxLengthInputFilter(maxLength, new ChatMaxLengthListener(this));

            // Filters run in array order, so this filter sees the text after the length limit has
            // been applied.
            filters[1] = new MessageInputFilter(this);

            inputField.setFilters(filters);

            // Restoring goes through postInputText, so the text is queued on inputField rather
            // than applied before this method returns.
            if (!TextUtils.isEmpty(savedInputText)) {
                setInputText(savedInputText);
            }

            updateInputMode();

            //bind char counter
            TextView charCounter = (TextView) getView().findViewById(R.id.tv_chat_char_counter);

            //text change watcher
            ChatInputWatcher.SendEnabledListener listener = null;
            // Only a ChatFragment parent receives send-enabled callbacks. Any other parent gets
            // null.
            if (getParentFragment() instanceof ChatFragment) {
                listener = (ChatInputWatcher.SendEnabledListener) getParentFragment();
            }
            // Starts with TECH_NONE. onTechChanged later sets the real tech on the watcher.
            textWatcher = new ChatTextChangeWatcher(this, getActivity(), inputField, charCounter, ChatMessage.Tech.TECH_NONE, listener);
            inputField.addTextChangedListener(textWatcher);
            // Touch handling for the input field
            inputField.setOnTouchListener(new InputFieldTouchListener(this));
        }
    }

    /**
     * Updates input field depending on tablet status received
     */
    private void updateInputMode() {
        // Multiline only when the preference is on and the device is a tablet or in portrait. A
        // phone in landscape always gets a single line with the send IME action.
        boolean isMultiline = (DeviceUtils.isTabletDevice() || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                && AppPreferences.isChatMultiline();

        // The cursor position is read before the input type and line mode change, and set back
        // afterwards.
        int cursorPosition = inputField.getSelectionStart();

        inputField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT);
        if (isMultiline) {
            inputField.setSingleLine(false);
            // Shows up to 5 lines, then scrolls.
            inputField.setMaxLines(5);
        } else {
            inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
            inputField.setSingleLine(true);
        }

        //set back the cursor position
        inputField.setSelection(cursorPosition);
    }

    /**
     * Updates input text hint with the given tech.
     *
     * @param tech {@link ChatMessage.Tech}
     */
    private void updateHint(Tech tech) {
        // A custom hint always wins over the tech-based one. Techs other than IM and XMS/XMSoIP
        // leave the current hint as it is.
        if (!TextUtils.isEmpty(textHint)) {
            //if it has value set, it replaces the default hint
            setHintText(textHint);
        } else {
            switch (tech) {
                case TECH_IM:
                    setHintResource(R.string.chat_message_textfield_placeholder);
                    break;
                case TECH_XMS:
                case TECH_XMSoIP:
                    setHintResource(R.string.sms_message_textfield_placeholder);
                    break;
            }
        }
    }

    /**
     * Sets the emoticons button visible/gone.
     *
     * @param visible True to display the button, false otherwise.
     */
    public void setEmoticonsButtonVisible(boolean visible) {
        if (getView() != null) {
            getView().findViewById(R.id.btn_chat_emoticons_button).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Verifies if the emoticon grid panel is visible.
     *
     * @return True if the panel is visible, false otherwise.
     */
    @Override
    public boolean isPanelVisible() {
        return getView() != null && getView().findViewById(R.id.eg_emoticons_grid).getVisibility() == View.VISIBLE;
    }

    /**
     * Set the chat input layout blocked.
     *
     * @param blocked - true if it should be blocked, false otherwise - emoticons grid should be unblocked
     */
    @Override
    public void setLayoutBlocked(boolean blocked) {
        // Returns quietly when the fragment is not added or is detached.
        if (!isAdded() || isDetached()) return;

        EmoticonGrid emoticonGrid = (EmoticonGrid) getView().findViewById(R.id.eg_emoticons_grid);
        if (emoticonGrid != null) emoticonGrid.setTouchEnable(!blocked);
    }

    /**
     * Changes the emoticon grid panel visibility.
     *
     * @param show Whether the panel should be shown or not.
     */
    public void showEmoticonGrid(boolean show) {
        if (hasEmoticons && getView() != null) {
            // No-op when the grid is already in the requested state, so the visibility listener is
            // not triggered twice.
            if (show == isPanelVisible()) {
                return;
            }

            if (show) {
                // Hides the keyboard before the grid appears. This does nothing if the detector
                // already reported the keyboard as hidden.
                toggleKeyboard(false);
            }

            View emoticonGrid = getView().findViewById(R.id.eg_emoticons_grid);
            emoticonGrid.setVisibility(show ? View.VISIBLE : View.GONE);
            // While the grid is shown the button uses the keyboard drawable, otherwise the
            // emoticon-keyboard drawable. Both are resolved from the current theme.
            int emoticonBtnDrawable = BaseActivity.getThemeAttributeResourceId(show ? R.attr.drawableChatKeyboard : R.attr.drawableChatEmoticonKeyboard);
            ((ImageView) getView().findViewById(R.id.btn_chat_emoticons_button)).setImageResource(emoticonBtnDrawable);

            if (emoticonVisibilityListener != null) {
                // Posted to the grid's queue so it runs after the visibility change has been
                // applied. Nothing is posted when no listener is set.
                emoticonGrid.post(new ChatListRefresher(this));
            }
        }
    }

    /**
     * Shows/Hides the keyboard.
     *
     * @param showKeyboard True to show the keyboard, false otherwise.
     */
    public void toggleKeyboard(boolean showKeyboard) {
        // keyboardShown is only updated by the detector callbacks, so a request matching the last
        // reported state does nothing.
        if (keyboardShown != showKeyboard && getView() != null) {
            //get input manager
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // showSoftInput only works for the view holding input focus, so focus is requested
            // first.
            if (showKeyboard) {
                //first, request the focus
                focusInput();

                //show keyboard
                inputManager.showSoftInput(inputField, 0);
            } else {
                //hide keyboard
                inputManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sets the share button visible/gone.
     *
     * @param visible True to display the button, false otherwise.
     */
    public void setShareButtonVisible(boolean visible) {
        if (getView() != null) {
            // The button is never shown when the arguments disabled it, whatever visible says.
            getView().findViewById(R.id.btn_chat_share_button).setVisibility(visible && hasShareButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the share button enabled/disabled.
     *
     * @param enabled True to enable the button, false otherwise.
     */
    public void setShareButtonEnabled(boolean enabled) {
        if (getView() != null) {
            getView().findViewById(R.id.btn_chat_share_button).setEnabled(enabled);
        }
    }

    /**
     * Gets the share button.
     *
     * @return The share button view, or null if there is no view.
     */
    public View getShareButton() {
        return getView() == null ? null : getView().findViewById(R.id.btn_chat_share_button);
    }

    /**
     * Sets the visibility of the quick actions container.
     *
     * @param quickShareActionsVisible True to display the container, false otherwise.
     * @param showSendButton           True to show or hide the "send" button if needed, false to
     *                                 leave the state as is.
     */
    public void updateQuickShareActions(boolean quickShareActionsVisible, boolean showSendButton) {
        if (getView() != null) {
            boolean isEmpty = TextUtils.isEmpty(inputField.getText());
            // Shown only when requested, allowed by the arguments and the field is empty. For
            // example, one typed character keeps the row hidden.
            quickShareActionsVisible = quickShareActionsVisible && hasQuickShare && isEmpty;
            getView().findViewById(R.id.ll_quick_share_wrapper_actions).setVisibility(quickShareActionsVisible ? View.VISIBLE : View.GONE);

            // The send button takes the opposite state of the quick share row, so with both
            // features on exactly one of them is visible.
            if (showSendButton) {
                setSendButtonVisible(!quickShareActionsVisible && hasSendButton);
            }
        }
    }

    /**
     * Sets the record video button enabled/disabled.
     *
     * @param enabled True to enable the button, false otherwise.
     */
    public void setRecordVideoEnabled(boolean enabled) {
        if (getView() != null) {
            ((ImageView) getView().findViewById(R.id.btn_chat_quick_share_record_video)).setEnabled(enabled);
        }
    }

    /**
     * Sets the take photo button enabled/disabled.
     *
     * @param enabled True to enable the button, false otherwise.
     */
    public void setTakePhotoEnabled(boolean enabled) {
        if (getView() != null) {
            ((ImageView) getView().findViewById(R.id.btn_chat_quick_share_take_photo)).setEnabled(enabled);
        }
    }

    /**
     * Sets the record audio button enabled/disabled.
     *
     * @param enabled True to enable the button, false otherwise.
     */
    public void setRecordAudioEnabled(boolean enabled) {
        if (getView() != null) {
            ((ImageView) getView().findViewById(R.id.btn_chat_quick_share_record_audio)).setEnabled(enabled);
        }
    }

    /**
     * Gets the quick share actions container.
     *
     * @return The quick share actions container view, or null if there is no view.
     */
    public View getQuickShareActions() {
        return getView() == null ? null : getView().findViewById(R.id.ll_quick_share_wrapper_actions);
    }

    /**
     * Updates the input field with a new text.
     *
     * @param text Text that should be filled.
     */
    public void setInputText(String text) {
        // Always asynchronous. getInputText called right after this still returns the previous
        // text.
        postInputText(text, true);
    }

    /**
     * Posts a runnable in the processing queue.
     *
     * @param text    Text that should be filled.
     * @param mention Flag forwarded to the text update.
     */
    @UiThread
    public void postInputText(String text, boolean mention) {
        // Needs inputField, so this must not run before setupInputField.
        inputField.post(new ComposerTextUpdater(this, text, mention));
    }

    /**
     * Gets the text filled in the input field.
     *
     * @return Text from the input field.
     */
    public String getInputText() {
        // null when there is no view, otherwise the current text, never null.
        return getView() == null ? null : inputField.getText().toString();
    }

    /**
     * Sets input hint with the given string resource id
     *
     * @param resId String resource id
     */
    private void setHintResource(int resId) {
        if (getView() != null) {
            inputField.setHint(resId);
        }
    }

    /**
     * Sets input hint with the given text
     *
     * @param hintText Text that should be filled
     */
    private void setHintText(String hintText) {
        if (getView() != null) {
            inputField.setHint(hintText);
        }
    }

    /**
     * Enables or disables chat input
     *
     * @param enable TRUE to enable, FALSE to disable
     */
    public void setInputEnabled(boolean enable) {
        if (getView() != null) {
            inputField.setEnabled(enable);
        }
    }

    /**
     * Set the Focus change listener
     */
    public void setOnInputFocusChangeListener(View.OnFocusChangeListener listener) {
        if (getView() != null) {
            inputField.setOnFocusChangeListener(listener);
        }
    }

    /**
     * Sets the input touch listener
     */
    public void setOnInputTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Sets the input keyboard listener
     */
    public void setKeyboardListener(KeyboardListener listener) {
        keyboardListener = listener;
    }

    /**
     * Sets the listener that will be called when the emoticon grid visibility is changed.
     *
     * @param listener Listener to set.
     */
    public void setEmoticonVisibilityListener(EmoticonVisibilityListener listener) {
        this.emoticonVisibilityListener = listener;
    }

    public void focusInput() {
        if (getView() != null && isAdded()) {
            inputField.requestFocus();
        }
    }

    /**
     * Sets the input field visibility to visible/invisible
     */
    public void setInputWrapperVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the wrapper's space in the layout.
        if (inputWrapper != null) {
            inputWrapper.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Sets the character counter visibility to visible/gone
     */
    public void setCharCounterVisible(boolean visible) {
        // Has no effect when the counter was disabled through the arguments.
        if (getView() != null && hasCharCounter) {
            getView().findViewById(R.id.tv_chat_char_counter).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the send button view to visible/gone
     */
    private void setSendButtonVisible(boolean visible) {
        if (getView() != null && hasSendButton) {
            getView().findViewById(R.id.iv_chat_send_button).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the send button view to enable or disable
     */
    public void setSendButtonEnabled(boolean enabled) {
        if (getView() != null && hasSendButton) {
            getView().findViewById(R.id.iv_chat_send_button).setEnabled(enabled);
        }
    }

    /**
     * Set the send message listener
     */
    public void setSendListener(SendListener listener) {
        // The send button and the IME send action both go through the same listener. Nothing is
        // bound without a view or when the send button is off.
        if (getView() != null && hasSendButton) {
            getView().findViewById(R.id.iv_chat_send_button).setOnClickListener(new ChatEntryClickListener(this, listener));

            //set editor listener
            inputField.setOnEditorActionListener(new ChatEditorActionListener(this, listener));
        }
    }

    /**
     * Set the input listener
     */
    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setShareActionListener(ShareActionListener listener) {
        shareActionListener = listener;
    }

    /**
     * Processes the message for sending
     *
     * @param listener  Listener that should be called
     * @param inputView Input view containing the message
     */
    void processSendMessage(SendListener listener, EditText inputView) {
        // The trimmed text is what gets sent. For example, "  hi " goes out as "hi", and input
        // made only of whitespace is dropped.
        String text = inputView.getText().toString().trim();

        ReportManagerAPI.debug(TAG, "processSendMessage. text=" + text);

        if (TextUtils.isEmpty(text)) {
            ReportManagerAPI.debug(TAG, "processSendMessage. Empty message. Discarding.");
            return;
        }

        //clears the input in case of message sent
        if (listener.onSendMessage(text)) {
            // When the listener returns false, the text stays in the field.
            inputView.setText("");
        }
    }

    @Override
    public boolean isTechAllowed(Tech tech, int cause) {
        return false;
    }

    @Override
    public void onTechSwitchAllowed(boolean allowed) {

    }

    @Override
    public void onTechChanged(Tech tech, int cause) {
        // IM and XMS/XMSoIP enable the UI. Any other tech disables it, with the cause choosing the
        // hint. Nothing happens without a view.
        if (getView() != null) {
            switch (tech) {
                case TECH_IM:
                    //enable chat
                    enableChatUI(tech);
                    // The send button is selected only for IM. The XMS branch clears the
                    // selection.
                    if (hasSendButton) {
                        ((ImageView) getView().findViewById(R.id.iv_chat_send_button)).setSelected(true);
                    }
                    // IM hides the counter. XMS updates the counter text from the current input
                    // instead.
                    if (hasCharCounter) {
                        setCharCounterVisible(false);
                    }
                    textWatcher.setTech(tech);
                    break;
                case TECH_XMS:
                case TECH_XMSoIP:
                    enableChatUI(tech);
                    if (hasSendButton) {
                        ((ImageView) getView().findViewById(R.id.iv_chat_send_button)).setSelected(false);
                    }
                    if (hasCharCounter) {
                        textWatcher.updateCounterText(getInputText());
                    }
                    // refreshCounter runs after setTech, so it works with the new tech.
                    textWatcher.setTech(tech);
                    textWatcher.refreshCounter();
                    break;
                default:
                    disableChatUI(cause);
                    break;
            }
        }
    }

    /**
     * Enables the UI elements of the chat.
     *
     * @param tech Tech to enable
     */
    private void enableChatUI(Tech tech) {
        // The hint is refreshed on every call. The rest runs only on a disabled-to-enabled
        // transition, so repeated calls do not post the draft again.
        ReportManagerAPI.debug(TAG, "setEnableChatUI. isChatEnable=" + chatEnabled + " tech=" + tech);

        //update input hint
        updateHint(tech);

        //only enable if needed
        if (!chatEnabled) {
            //flag as enabled
            chatEnabled = true;

            //enable input
            setInputEnabled(true);

            // restore old text
            if (!TextUtils.isEmpty(savedInputText)) {
                // Posts back the draft that disableChatUI cached before clearing the field.
                setInputText(savedInputText);
                savedInputText = null;
            }

            //hide char counter
            setCharCounterVisible(false);

            //show emoticons button
            setEmoticonsButtonVisible(true);
        }
    }

    /**
     * Disables the UI elements of the chat.
     *
     * @param cause of the disabled view
     */
    private void disableChatUI(int cause) {
        // The draft is read before the posted clear takes effect, since clearing goes through the
        // field's queue. enableChatUI restores it.
        ReportManagerAPI.debug(TAG, "setDisableChatUI. isChatEnable=" + chatEnabled + " flags=" + cause);

        //update input hint, to display notification about it
        int resourceInputHint;

        // Checked in this order, so when several bits are set, 4 beats 8 and 8 beats 2. With none
        // of them set, the hint from the arguments is used.
        if (BitMaskUtils.intersects(cause, 4L)) {
            resourceInputHint = R.string.chat_new_message_composer_select_a_contact;
        } else if (BitMaskUtils.intersects(cause, 8L)) {
            resourceInputHint = R.string.dialog_invalid_recipient_group;
        } else if (BitMaskUtils.intersects(cause, 2L)) {
            resourceInputHint = R.string.group_chat_group_closed;
        } else {
            // Falls back to the empty string resource when the key is missing.
            resourceInputHint = getArguments().getInt(EXTRA_INPUT_HINT_FOR_CHAT_DISABLED, R.string.empty_string);
        }

        // Updated on every call, even when already disabled, so a new cause replaces the old
        // message.
        setHintResource(resourceInputHint);

        //only disable if needed
        if (chatEnabled) {
            //flag as disabled
            chatEnabled = false;

            //cache old text
            savedInputText = getInputText();

            //clean text
            postInputText("", false);

            //disable input
            setInputEnabled(false);

            //resize input text field
            updateInputMode();

            //hide char counter
            setCharCounterVisible(false);

            //disable emoticon - since you can only reply with text
            setEmoticonsButtonVisible(false);

            //hide text keyboard
            if (inputField != null && inputField.hasFocus()) {
                // Only hides the keyboard when the field has focus. toggleKeyboard also skips it
                // when the keyboard is already reported hidden.
                toggleKeyboard(false);
            }

            //hide grid
            showEmoticonGrid(false);

            //hide send button
            setSendButtonVisible(false);
        }
    }

    /**
     * Updates the field's share actions.
     *
     * @param tech           Tech used
     * @param peers          Receiver's list
     * @param shareFilterStr Filter to be applied
     * @param groupChatInfo  Group chat information
     */
    public void updateShareActions(Tech tech, List<URI> peers, ChatType shareFilterStr, GroupChatInfo groupChatInfo) {
        //Check if groups are included
        boolean hasGroups = shareFilterStr == ChatType.GROUP_SMS || shareFilterStr == ChatType.GROUP_CHAT;

        // peers must not be null, because it is dereferenced here before any branch.
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG,
                "updateShareActions: Tech=" + tech + " Peers=" + peers.size() +
                        " ShareFilter=" + shareFilterStr + " isGroupChar=" + hasGroups);

        switch (tech) {
            case TECH_IM: {
                // checking if the group is closed
                boolean isGroupClosed = groupChatInfo != null &&
                        groupChatInfo.getState() == GroupChatInfo.GroupChatState.GC_STATE_CLOSED;
                // A closed group hides every share action under IM, whatever the peers'
                // capabilities.
                if (isGroupClosed) {
                    shareActionsEnabled = false;
                    setShareButtonVisible(false);
                    updateQuickShareActions(false, true);
                    break;
                }

                // Whether any share option is configured for this chat type. It gates the enabled
                // state of every button below.
                boolean shareEnabled = isAnyShareEnabled(shareFilterStr);

                List<URI> list;
                if (hasGroups) {
                    list = CapabilityFilters.filterFirstMatchGroup(peers, groupChatInfo);
                } else {
                    list = CapabilityFilters.filterByFirstMatch(peers);
                }

                // A null list hides the share button. An empty list shows it disabled.
                if (list == null) {
                    //Hide buttons
                    setShareButtonVisible(false);
                } else {
                    //Make button enabled
                    setShareButtonVisible(true);
                    setShareButtonEnabled(!list.isEmpty() && shareEnabled);
                }

                List<URI> recordVideoList;
                List<URI> takePhotoList;
                List<URI> recordAudioList;

                if (hasGroups) {
                    recordVideoList = CapabilityFilters.getGroupVideoCapablePeers(peers, groupChatInfo);
                    takePhotoList = CapabilityFilters.getGroupPhotoCapablePeers(peers, groupChatInfo);
                    recordAudioList = CapabilityFilters.getGroupAudioCapablePeers(peers, groupChatInfo);
                } else {
                    recordVideoList = CapabilityFilters.getVideoCapablePeers(peers);
                    takePhotoList = CapabilityFilters.getPhotoCapablePeers(peers);
                    recordAudioList = CapabilityFilters.getAudioCapablePeers(peers);
                }

                //Check if none of the available options have capability
                if (recordVideoList == null && takePhotoList == null && recordAudioList == null) {
                    //Hide quick share buttons
                    shareActionsEnabled = false;
                    // The row is hidden only when all three lists are null. One non-null list
                    // keeps it, and the empty or null options are disabled.
                    updateQuickShareActions(false, true);
                    break;
                }

                //Enable quick share buttons and check if each option has capabilities
                shareActionsEnabled = true;
                // updateQuickShareActions still hides the row when the input is not empty or quick
                // share is off in the arguments.
                updateQuickShareActions(true, true);

                //Record Video Button
                setRecordVideoEnabled(recordVideoList != null && !recordVideoList.isEmpty() && shareEnabled);

                //Take Photo Button
                setTakePhotoEnabled(takePhotoList != null && !takePhotoList.isEmpty() && shareEnabled);

                //Record Audio Button
                setRecordAudioEnabled(recordAudioList != null && !recordAudioList.isEmpty() && shareEnabled);
                break;
            }

            case TECH_XMS:
            case TECH_XMSoIP: {
                // Under XMS, sharing depends on file transfer over MMS. Without it, all share
                // actions are hidden.
                if (!CapabilityFlags.isFileTransferOverMmsEnabled()) {
                    shareActionsEnabled = false;
                    setShareButtonVisible(false);
                    updateQuickShareActions(false, true);
                    break;
                }

                boolean shareEnabled = isAnyShareEnabled(shareFilterStr);
                //Make button enabled
                setShareButtonVisible(true);
                // Unlike IM, the share button here ignores peer capabilities and follows only the
                // configured options.
                setShareButtonEnabled(shareEnabled);

                //Enable quick share buttons
                shareActionsEnabled = true;
                // Shown before the lists are computed. The check below may hide the row again.
                updateQuickShareActions(true, true);

                List<URI> recordVideoList;
                List<URI> takePhotoList;
                List<URI> recordAudioList;

                if (hasGroups) {
                    recordVideoList = CapabilityFilters.filterGroupVideoPeers(peers, groupChatInfo, true);
                    takePhotoList = CapabilityFilters.filterGroupPhotoPeers(peers, groupChatInfo, true);
                    recordAudioList = CapabilityFilters.filterGroupAudioPeers(peers, groupChatInfo, true);
                } else {
                    recordVideoList = CapabilityFilters.filterVideoPeers(peers, true);
                    takePhotoList = CapabilityFilters.filterPhotoPeers(peers, true);
                    recordAudioList = CapabilityFilters.filterAudioPeers(peers, true);
                }

                //Check if none of the available options have capability
                if (recordVideoList == null && takePhotoList == null && recordAudioList == null) {
                    //Hide quick share buttons
                    shareActionsEnabled = false;
                    updateQuickShareActions(false, true);
                    break;
                }

                //Enable quick share buttons and check if each option has capabilities
                shareActionsEnabled = true;
                updateQuickShareActions(true, true);

                //Record Video Button
                setRecordVideoEnabled(recordVideoList != null && !recordVideoList.isEmpty() && shareEnabled);

                //Take Photo Button
                setTakePhotoEnabled(takePhotoList != null && !takePhotoList.isEmpty() && shareEnabled);

                //Record Audio Button
                setRecordAudioEnabled(recordAudioList != null && !recordAudioList.isEmpty() && shareEnabled);
                break;
            }

            default:
                shareActionsEnabled = false;
                setShareButtonVisible(false);
                // Passes false, so the send button keeps its current visibility. The other
                // branches pass true.
                updateQuickShareActions(false, false);
                break;
        }


    }

    /**
     * Verifies if any share option is enabled depending on the provided chat type.
     *
     * @param shareFilterStr Chat type
     * @return TRUE if an option is enabled, false otherwise
     */
    private boolean isAnyShareEnabled(ChatType shareFilterStr) {
        // Stops at the first enabled key, so the order only changes how many lookups run.
        return isShareEnabled("share_audio_file", shareFilterStr) ||
                isShareEnabled("share_photo", shareFilterStr) ||
                isShareEnabled("share_video", shareFilterStr) ||
                isShareEnabled("share_from_gallery", shareFilterStr) ||
                isShareEnabled("share_image_file", shareFilterStr) ||
                isShareEnabled("share_video_file", shareFilterStr) ||
                isShareEnabled("share_file", shareFilterStr) ||
                isShareEnabled("share_vcard", shareFilterStr) ||
                isShareEnabled("share_location", shareFilterStr) ||
                isShareEnabled("share_current_location", shareFilterStr);
    }

    /**
     * Verifies if the share option with key is enabled depending on the provided chat type.
     *
     * @param key            Share option key
     * @param shareFilterStr Chat type
     * @return TRUE if the option is enabled, false otherwise
     */
    private boolean isShareEnabled(String key, ChatType shareFilterStr) {
        // shareFilterStr must not be null, because its enum name is the lookup value.
        return AppModuleManager.getInstance().argumentContains("Recent", key, shareFilterStr.name());
    }

    /**
     * Listener that detect if the keyboard has been shown
     *
     * @param height Keyboard height
     */
    @Override
    public void onKeyboardShown(int height) {
        // Mark flag
        keyboardShown = true;

        // Update grid
        updateEmoticonGridHeight(height);

        // Hide grid
        showEmoticonGrid(false);

        // Publish change
        if (keyboardListener != null) {
            // The listener is told only after the flag, the remembered grid height and the hidden
            // grid are all updated.
            keyboardListener.onKeyboardStateChanged(true);
        }
    }

    /**
     * Listener that detect if the keyboard has been hidden
     */
    @Override
    public void onKeyboardHidden() {
        // Mark flag
        keyboardShown = false;

        if (keyboardListener != null) {
            keyboardListener.onKeyboardStateChanged(false);
        }

        // Publish change
        if (isPanelVisible()) {
            // The emoticon listener hears about a hidden keyboard only while the grid is showing,
            // and then always receives true.
            if (emoticonVisibilityListener != null) {
                emoticonVisibilityListener.onEmoticonVisibilityChanged(isPanelVisible());
            }
        }
    }
}
