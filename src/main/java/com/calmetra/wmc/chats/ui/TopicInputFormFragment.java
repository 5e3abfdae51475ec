/*
 * Topic entry form: a text field with an optional remaining-character counter, an emoticon button
 * and an emoticon grid that stands in for the soft keyboard. Options come from an arguments bundle
 * made by TopicInputFormBuilder and are read in onActivityCreated before the views are set up. A
 * SoftKeyboardDetector, attached in onResume and detached in onPause, reports the keyboard. The
 * grid is hidden while the keyboard is up and shown once it hides, if the grid was requested
 * meanwhile. TopicLengthWatcher caps the length, keeps the counter current and renders emoticon
 * text. The grid is inflated from a ViewStub on first use.
 */
package com.calmetra.wmc.chats.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.EmoticonGrid;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.components.SoftKeyboardDetector;
import com.calmetra.wmc.utils.DeviceUtils;
import com.calmetra.wmc.utils.EmoticonManager;
import com.calmetra.wmc.utils.EmoticonEditHelper;
import com.calmetra.wmc.utils.IntHolder;

public class TopicInputFormFragment extends BaseFragment implements SoftKeyboardDetector.KeyboardCallback {

    /**
     * Set in setupTopicInput and cleared in onDestroyView; the emoticon listeners in this package
     * use it directly.
     */
    EditText topicEditText;
    /**
     * Package-visible so TopicEmoticonButtonClickListener can check it; false when there are no
     * arguments.
     */
    boolean hasEmoticonsGrid;
    private boolean showTopicInputForm;
    private int topicLimit;
    private String topic;
    private String topicHint;
    private boolean hasEmoticons;
    private boolean hasTopicCounter;
    /**
     * Grid heights in pixels for each orientation. They start from dimension resources and are
     * replaced by measured keyboard heights in updateKeyboardHeight.
     */
    private int portraitKeyboardHeight;
    private int landscapeKeyboardHeight;
    /**
     * Keyboard state as reported by the detector callbacks. setKeyboardVisible reads it, but only
     * onKeyboardShown and onKeyboardHidden change it.
     */
    private boolean keyboardVisible;
    /**
     * Holds the last value passed to toggleEmoticonGrid, so a grid requested while the keyboard
     * was up can be shown in onKeyboardHidden.
     */
    private boolean emoticonGridRequested;
    /**
     * Optional replacement for the default button handler; it only takes effect if set before
     * setupEmoticonButton runs.
     */
    private View.OnClickListener emoticonClickListener;
    private SoftKeyboardDetector emoticonKeyboard;

    public TopicInputFormFragment() {
        TAG = "TopicInputFormFragment";
        // One detector per fragment instance, reattached on every resume.
        emoticonKeyboard = new SoftKeyboardDetector();
    }

    public static TopicInputFormFragment newInstance(TopicInputFormBuilder builder) {
        TopicInputFormFragment fragment = new TopicInputFormFragment();
        // Options travel as fragment arguments, so they are kept when the system recreates the
        // fragment.
        fragment.setArguments(builder.toBundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.topic_input_form, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be read first because every setup step checks the flags they set.
        readArguments();
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the grid is already showing, focus is taken from the field. The detector is attached
        // on each resume and detached again in onPause.
        if (hasEmoticonsGrid && getView() != null) {
            EmoticonGrid grid = getEmoticonGrid();
            EditText inputEditText = (EditText) getView().findViewById(R.id.et_topic);
            if (grid.getVisibility() == View.VISIBLE && inputEditText.hasFocus()) {
                inputEditText.clearFocus();
            }

            emoticonKeyboard.attach(getView(), this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hasEmoticonsGrid) {
            // Recent emoticons are saved and the detector detached only when a grid is in use,
            // matching onResume.
            EmoticonManager.getInstance().saveRecentEmoticons();
            emoticonKeyboard.detach();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners on the button and the grid are cleared so they stop holding this fragment;
        // getEmoticonGrid inflates the stub if that never happened.
        View btEmoticons = getView().findViewById(R.id.iv_topic_emoticon_button);
        btEmoticons.setOnClickListener(null);

        if (hasEmoticonsGrid) {
            EmoticonGrid grid = getEmoticonGrid();
            grid.setOnEmoticonSelectedListener(null);
            grid.setOnEmoticonGridDeleteListener(null);
        }

        topicEditText = null;
        emoticonClickListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // Hiding the grid also clears emoticonGridRequested. A height of -1 means nothing was
        // measured, so the stored height for the new orientation is applied.
        toggleEmoticonGrid(false);
        updateKeyboardHeight(-1);
    }

    private void readArguments() {
        // Without arguments every option keeps its field default: false, a limit of 0 and null
        // texts.
        if (getArguments() != null) {
            hasEmoticons = getArguments().getBoolean(".intent.extra.EXTRA_HAS_EMOTICONS");
            hasEmoticonsGrid = getArguments().getBoolean(".intent.extra.EXTRA_HAS_EMOTICONS_GRID");
            hasTopicCounter = getArguments().getBoolean(".intent.extra.EXTRA_HAS_TOPIC_COUNTER");
            showTopicInputForm = getArguments().getBoolean(".intent.extra.EXTRA_SHOW_TOPIC_INPUT_FORM");
            topicLimit = getArguments().getInt(".intent.extra.EXTRA_TOPIC_LIMIT");
            topic = getArguments().getString(".intent.extra.EXTRA_TOPIC");
            topicHint = getArguments().getString(".intent.extra.EXTRA_TOPIC_HINT");
        }
    }

    private void setupViews() {
        // Topic input
        setupTopicInput();

        // Emoticon button to toggle the grid
        setupEmoticonButton();

        // Emoticons grid
        setupEmoticonGrid();
    }

    private void setupTopicInput() {
        topicEditText = (EditText) getView().findViewById(R.id.et_topic);
        LinearLayout linearTopicWrapper = ((LinearLayout) getView().findViewById(R.id.ll_topic_wrapper));
        linearTopicWrapper.setVisibility(showTopicInputForm ? View.VISIBLE : View.GONE);
        FontTextView tvTopic = (FontTextView) getView().findViewById(R.id.tv_topic);
        tvTopic.setText(topic);

        FontTextView tvCounter = (FontTextView) getView().findViewById(R.id.tv_topic_counter);
        // The counter starts at the full limit, for example 50. It stays hidden without
        // hasTopicCounter, but the watcher still updates its text.
        if (hasTopicCounter) {
            tvCounter.setVisibility(View.VISIBLE);
            tvCounter.setText(String.valueOf(topicLimit));
        }
        TopicLengthWatcher topicLengthWatcher =
                new TopicLengthWatcher(getActivity(), topicEditText, tvCounter, topicLimit);
        // The watcher is added before setText, so the initial text passes through it. The length
        // filter trims that text to topicLimit, the counter drops to the limit minus the length,
        // and emoticon rendering runs. topicHint becomes the field's text, not a hint.
        topicEditText.addTextChangedListener(topicLengthWatcher);
        topicEditText.setText(topicHint);
    }

    private void setupEmoticonButton() {
        if (hasEmoticons && getView() != null) {
            View button = getView().findViewById(R.id.iv_topic_emoticon_button);
            button.setVisibility(View.VISIBLE);
            // A listener given through setEmoticonClickListener wins over the default toggle;
            // without hasEmoticons the button keeps its layout visibility.
            if (emoticonClickListener != null) {
                button.setOnClickListener(emoticonClickListener);
            } else {
                button.setOnClickListener(new TopicEmoticonButtonClickListener(this));
            }
        }
    }

    /**
     * Hides the popup containers if visible
     */
    public void hideInputs() {
        toggleEmoticonGrid(false);
        setKeyboardVisible(false);
    }

    /**
     * Records the request, hides the keyboard when showing, and returns true when the request
     * differs from the panel's visibility. While the keyboard is still reported up, a show request
     * leaves the panel GONE but still swaps the icon and returns true; onKeyboardHidden then shows
     * the panel. Returns false without a grid or a view.
     */
    public boolean toggleEmoticonGrid(boolean show) {
        boolean changed = false;
        if (hasEmoticonsGrid && getView() != null) {
            emoticonGridRequested = show;
            if (show) {
                setKeyboardVisible(false);
            }

            View panel = getEmoticonGrid();
            boolean isPanelVisible = panel.getVisibility() == View.VISIBLE;
            if (show != isPanelVisible) {
                if (!show) {
                    panel.setVisibility(View.GONE);
                } else if (!keyboardVisible) {
                    panel.setVisibility(View.VISIBLE);
                }
                updateEmoticonButtonIcon(show);
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Acts only when the request differs from keyboardVisible. The field gets focus before
     * showSoftInput, and hiding uses its window token; keyboardVisible itself is updated later by
     * the detector callbacks.
     */
    final void setKeyboardVisible(boolean visible) {
        if (keyboardVisible != visible && getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (visible) {
                topicEditText.requestFocus();
                imm.showSoftInput(topicEditText, 0);
            } else {
                imm.hideSoftInputFromWindow(topicEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Sets the default heights of the emoticon grid and wires its listeners.
     */
    private void setupEmoticonGrid() {
        if (hasEmoticonsGrid && getView() != null) {
            // Dimensions are truncated to whole pixels.
            portraitKeyboardHeight = (int) getResources().getDimension(R.dimen.emoticon_keyboard_wrapper_dimen);
            landscapeKeyboardHeight = (int) getResources().getDimension(R.dimen.emoticon_keyboard_wrapper_dimen_land);

            // A height of -1 applies the stored height for the current orientation.
            updateKeyboardHeight(-1);

            // Grid
            EmoticonGrid grid = getEmoticonGrid();
            grid.setOnEmoticonSelectedListener(new EmoticonSelectedListener(this));
            grid.setOnEmoticonGridDeleteListener(new EmoticonGridDeleteListener(this));
            topicEditText.setFocusableInTouchMode(true);
            topicEditText.requestFocus();
        }
    }

    /**
     * Does nothing when the panel already has newHeight. A positive height is stored always in
     * portrait and in landscape only on tablets, so phones keep the landscape default. The layout
     * height then comes from the stored value for the current orientation: landscape, or else
     * portrait. For example, in portrait with a measured 800 and the panel at 600,
     * portraitKeyboardHeight and the panel height both become 800.
     */
    private void updateKeyboardHeight(int newHeight) {
        if (getView() != null) {
            View panel = getEmoticonGrid();

            if (panel.getHeight() != newHeight) {
                if (newHeight > 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        portraitKeyboardHeight = newHeight;
                    } else if (DeviceUtils.isTabletDevice()) {
                        landscapeKeyboardHeight = newHeight;
                    }
                }

                ViewGroup.LayoutParams params = panel.getLayoutParams();
                params.height = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? landscapeKeyboardHeight : portraitKeyboardHeight;
            }
        }
    }

    /**
     * The stub is found only until its first inflate, which replaces it in the hierarchy; later
     * calls find the inflated grid by id. A view must exist.
     */
    final EmoticonGrid getEmoticonGrid() {
        ViewStub emoticonGridStub =
                (ViewStub) getView().findViewById(R.id.eg_emoticons_grid_stub);
        if (emoticonGridStub != null) {
            emoticonGridStub.inflate();
        }
        return (EmoticonGrid) getView().findViewById(R.id.eg_emoticons_grid);
    }

    public String getTopicText() {
        // Returns "" once the view has been destroyed and topicEditText cleared.
        String topic = "";
        if (topicEditText != null) {
            topic = topicEditText.getText().toString();
        }

        return topic;
    }

    public void setEmoticonClickListener(View.OnClickListener emoticonClickListener) {
        this.emoticonClickListener = emoticonClickListener;
    }

    /**
     * Callers pass the grid's requested state: true selects the keyboard drawable and false the
     * emoticon drawable, both resolved from the theme.
     */
    public void updateEmoticonButtonIcon(boolean showKeyboard) {
        int attrId = showKeyboard ? R.attr.drawableTopicKeyboard : R.attr.drawableTopicEmoticonKeyboard;
        int icon = BaseActivity.getThemeAttributeResourceId(attrId);

        ((ImageView) getView().findViewById(R.id.iv_topic_emoticon_button)).setImageResource(icon);
    }

    @Override
    public void onKeyboardShown(int height) {
        // The keyboard takes priority: its height is stored for the grid and the grid is hidden,
        // which also drops any pending grid request.
        keyboardVisible = true;
        updateKeyboardHeight(height);
        toggleEmoticonGrid(false);
    }

    @Override
    public void onKeyboardHidden() {
        keyboardVisible = false;
        // Shows a grid requested while the keyboard was up; the icon was already switched in
        // toggleEmoticonGrid.
        if (emoticonGridRequested) {
            getEmoticonGrid().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isPanelVisible() {
        // Inflates the grid if that has not happened yet.
        View panel = getEmoticonGrid();
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setLayoutBlocked(boolean blocked) {
        // no-op
    }

    /**
     * Text watcher on the topic field. It snapshots the text and the nearby emoticon span before
     * each edit and works out the new text and cursor during the edit. After the edit it
     * re-renders emoticons and places the cursor, and it keeps the counter at the remaining
     * length.
     */
    private static class TopicLengthWatcher implements TextWatcher {

        private Context context;
        private EditText editText;
        private TextView counterView;
        private int maxLength;

        private String previousText;
        private String currentText;
        private int cursorPosition;
        private int spanStart;
        private int spanEnd;

        public TopicLengthWatcher(Context context, EditText editText, TextView counter, int maxLength) {
            this.context = context;
            this.editText = editText;
            this.counterView = counter;
            this.maxLength = maxLength;
            // Replaces any filters on the field with a single length cap of maxLength.
            this.editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s != null ? s.toString() : null;
            // The span next to the cursor is recorded before the edit so that a one-character
            // backspace can remove a whole emoticon.
            rememberEmoticonSpan();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentText = s.toString();
            // The cursor goes to the end of the inserted text, so typing "ab" at 3 gives 5.
            if (!previousText.equals(currentText)) {
                cursorPosition = start + count;
            }

            if (before > count) {
                String fullText = editText.getText().toString();

                // A one-character backspace with no selection goes to EmoticonEditHelper with the
                // remembered span bounds; the helper returns the new text and puts the cursor in
                // the holder. Any other deletion sets currentText back to previousText, so
                // afterTextChanged sees no change and leaves the widget's own edit as is.
                if (editText.getSelectionStart() == editText.getSelectionEnd() && before - count == 1) {
                    if (fullText.length() > 0) {
                        IntHolder holder = new IntHolder(editText.getSelectionStart());
                        currentText = EmoticonEditHelper.removeEmoticonBeforeCursor(
                                editText, previousText, fullText, spanStart, spanEnd, holder);
                        cursorPosition = holder.value;
                    }
                } else {
                    currentText = previousText;
                }
            }

            updateCounter();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The values are copied into locals because setText below fires this watcher again,
            // which overwrites previousText, currentText and cursorPosition.
            String oldText = previousText;
            String newText = currentText;
            int newCursor = cursorPosition;

            if (newText != null && oldText != null && !oldText.equals(newText)) {
                // The cursor is clamped to the text length, so 6 becomes 4 for a four-character
                // text.
                if (newCursor > newText.length()) {
                    newCursor = newText.length();
                }

                // Check Just One Emoticon
                boolean justOneEmoji = false;
                ImageSpan[] emojiList =
                        editText.getText().getSpans(0, editText.getText().toString().length(), ImageSpan.class);
                // One less than the number of image spans, passed with the text to countEmoticons.
                // The flag is set only when the character before the cursor is a space.
                int nEmojis = emojiList.length - 1;

                if (newText.length() > 0 && newCursor > 0
                        && (newText.charAt(newCursor - 1) == ' ')
                        && EmoticonManager.getInstance().countEmoticons(nEmojis, newText)) {
                    justOneEmoji = true;
                }

                SpannableString text =
                        EmoticonManager.getInstance().toSpannableIfChanged(
                                context, previousText, currentText, R.dimen.emoticon_message_composer, justOneEmoji,
                                true);
                // A null result means nothing new to render. Otherwise the composing text is
                // cleared before the spanned text replaces the field.
                if (text != null) {
                    editText.clearComposingText();
                    editText.setText(text);
                }

                // The cursor is placed even when no new text was set.
                editText.setSelection(newCursor);

                updateCounter();
            }
        }

        /**
         * Looks at most 8 characters back from the cursor for image spans and keeps the bounds of
         * the last one returned, or -1 and -1 when there is none. For example, cursor 20 searches
         * 12..20 and cursor 5 searches 0..5.
         */
        private void rememberEmoticonSpan() {
            ImageSpan[] emoji;
            int cursorPosition = editText.getSelectionStart();
            int start = -1;
            int end = -1;

            int max_emoji_length = 8;
            int index_start_emoji = cursorPosition - max_emoji_length > 0 ? cursorPosition - max_emoji_length : 0;
            emoji =
                    editText.getText()
                            .getSpans(index_start_emoji, cursorPosition, ImageSpan.class);
            if (emoji.length > 0) {
                start = editText.getText().getSpanStart(emoji[emoji.length - 1]);
                end = editText.getText().getSpanEnd(emoji[emoji.length - 1]);
            }

            spanStart = start;
            spanEnd = end;
        }

        private void updateCounter() {
            // Remaining characters: a limit of 50 with 12 characters gives 38. The text is updated
            // even when the counter is hidden.
            counterView.setText(String.valueOf(maxLength - editText.length()));
        }
    }

    /**
     * Collects the form options into the arguments bundle under the keys that readArguments reads.
     * Every feature is on and the limit is 50 unless changed; topic and hint stay null unless set.
     * Setters return the builder for chaining.
     */
    public static class TopicInputFormBuilder {
        private boolean hasEmoticons = true;
        private boolean hasEmoticonsGrid = true;
        private boolean hasTopicCounter = true;
        private boolean showTopicInputForm = true;
        private int topicLimit = 50;
        private String topic;
        private String topicHint;

        public TopicInputFormBuilder setHasEmoticons(boolean hasEmoticons) {
            this.hasEmoticons = hasEmoticons;

            return this;
        }

        public TopicInputFormBuilder setHasEmoticonsGrid(boolean hasEmoticonsGrid) {
            this.hasEmoticonsGrid = hasEmoticonsGrid;

            return this;
        }

        public TopicInputFormBuilder setHasTopicCounter(boolean hasTopicCounter) {
            this.hasTopicCounter = hasTopicCounter;

            return this;
        }

        public TopicInputFormBuilder setShowTopicInputForm(boolean showTopicInputForm) {
            this.showTopicInputForm = showTopicInputForm;

            return this;
        }

        public TopicInputFormBuilder setTopicLimit(int topicLimit) {
            this.topicLimit = topicLimit;

            return this;
        }

        public TopicInputFormBuilder setTopic(String topic) {
            this.topic = topic;

            return this;
        }

        public TopicInputFormBuilder setTopicHint(String topicHint) {
            this.topicHint = topicHint;

            return this;
        }

        public Bundle toBundle() {
            Bundle args = new Bundle();

            args.putBoolean(".intent.extra.EXTRA_HAS_EMOTICONS", hasEmoticons);
            args.putBoolean(".intent.extra.EXTRA_HAS_EMOTICONS_GRID", hasEmoticonsGrid);
            args.putBoolean(".intent.extra.EXTRA_HAS_TOPIC_COUNTER", hasTopicCounter);
            args.putBoolean(".intent.extra.EXTRA_SHOW_TOPIC_INPUT_FORM", showTopicInputForm);
            args.putInt(".intent.extra.EXTRA_TOPIC_LIMIT", topicLimit);
            args.putString(".intent.extra.EXTRA_TOPIC", topic);
            args.putString(".intent.extra.EXTRA_TOPIC_HINT", topicHint);

            return args;
        }
    }
}
