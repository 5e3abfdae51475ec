package com.calmetra.wmc.chats.ui;

import android.text.Editable;
import android.widget.EditText;

import com.calmetra.wmc.components.Emoticon;
import com.calmetra.wmc.components.EmoticonSelectionListener;

/**
 * Listener that inserts a selected emoticon in the input field view.
 */
class ChatSuggestionInserter implements EmoticonSelectionListener {
    final ChatInputFormFragment fragment;
    final EditText inputField;

    ChatSuggestionInserter(ChatInputFormFragment fragment, EditText inputField) {
        this.fragment = fragment;
        this.inputField = inputField;
    }

    @Override
    public void onEmoticonSelected(Emoticon emoticon) {
        Editable textInput = inputField.getText();
        // Only the first expression of the emoticon is inserted.
        String text = emoticon.getExpressions()[0];

        // Built-in emoticons are padded with spaces to keep them separate from surrounding words.
        // For example, "hi" with the cursor at the end becomes "hi X ". Custom emoticons go in
        // unpadded.
        if (!emoticon.isCustom()) {
            text = text + " ";

            // When not first char
            if (inputField.getSelectionStart() != 0) {
                // Check if before char is the white space
                if (inputField.getText().toString().charAt(inputField.getSelectionStart() - 1) != ' ') {
                    // Added extra white space
                    text = " " + text;
                }
            }
        }
        // Inserts at the selection start. Any selected text is kept, not replaced.
        textInput.insert(inputField.getSelectionStart(), text);
    }
}
