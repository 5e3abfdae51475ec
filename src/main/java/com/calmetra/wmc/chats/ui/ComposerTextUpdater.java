package com.calmetra.wmc.chats.ui;

import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.EmoticonManager;

/**
 * Runnable to update the text in a composer field.
 */
class ComposerTextUpdater implements Runnable {
    final ChatInputFormFragment fragment;
    final String text;
    final boolean clearInput;

    ComposerTextUpdater(ChatInputFormFragment fragment, String text, boolean clearInput) {
        this.fragment = fragment;
        this.text = text;
        this.clearInput = clearInput;
    }

    @Override
    public void run() {
        String editText = text;
        if (!TextUtils.isEmpty(editText)) {
            // If the whole text is an emoticon add an extra empty space
            if (EmoticonManager.getInstance().getMatchEnd(editText) == editText.length()) {
                // A text made of one emoticon gets a trailing space. For example, a two-character
                // emoticon becomes three characters.
                editText += " ";
            }
            // Clears any pending IME composition before the text is replaced, so no half-composed
            // span carries into the new text.
            fragment.inputField.clearComposingText();
        }
        fragment.inputField.setText(EmoticonManager.getInstance()
                .toSpannableIfChanged(fragment.getActivity(), editText, editText, R.dimen.emoticon_chat_balloon, true, true)
        );
        // Clear the saved message if requested
        if (clearInput) {
            // Only the saved copy is reset. The new text stays in the field.
            fragment.savedInputText = "";
        }
        // Move the cursor to the end of input text
        fragment.inputField.setSelection(fragment.inputField.getText().length());
    }
}
