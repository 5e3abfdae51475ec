/*
 * Inserts the first text expression of a chosen emoticon into the topic field at the cursor.
 */
package com.calmetra.wmc.chats.ui;

import android.text.Editable;

import com.calmetra.wmc.components.Emoticon;
import com.calmetra.wmc.components.EmoticonSelectionListener;

class EmoticonSelectedListener implements EmoticonSelectionListener {

    final TopicInputFormFragment owner;

    EmoticonSelectedListener(TopicInputFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEmoticonSelected(Emoticon emoticon) {
        String emoticonStringFormat;
        Editable text = owner.topicEditText.getText();
        emoticonStringFormat = emoticon.getExpressions()[0];
        // Built-in emoticons get a trailing space, plus a leading one unless the cursor is at the
        // start or follows a space. For example, "hi" with the cursor at 2 and expression ":)"
        // becomes "hi :) ". Custom emoticons are inserted bare.
        if (!emoticon.isCustom()) {
            emoticonStringFormat = emoticonStringFormat + " ";
            if (owner.topicEditText.getSelectionStart() != 0
                    && owner.topicEditText.getText().toString().charAt(owner.topicEditText.getSelectionStart() - 1) != ' ') {
                emoticonStringFormat = " " + emoticonStringFormat;
            }
        }
        text.insert(owner.topicEditText.getSelectionStart(), emoticonStringFormat);
    }
}
