/*
 * When the topic field is tapped, it attaches the emoticon input to the topic EditText. If the
 * form's panel is hidden it shows the emoticon grid, and if the panel is visible it toggles the
 * keyboard. It then updates the topic form's emoticon icon to match and focuses the topic field.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;
import android.widget.EditText;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Listener for topic text clicks.
 */
class TopicEditClickListener implements View.OnClickListener {

    final MessageComposerFragment fragment;

    TopicEditClickListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final EditText edt = (EditText) fragment.getView().findViewById(R.id.et_topic);

        ChatInputFormFragment form = fragment.getInputForm();
        form.attachEmoticonInput(edt);

        // True when the panel was hidden and the grid is about to be shown; the same flag sets the
        // icon below.
        boolean keyboardChanged = !form.isPanelVisible();
        if (keyboardChanged) {
            form.showEmoticonGrid(true);
        } else {
            form.toggleKeyboard(true);
        }

        fragment.getTopicForm().updateEmoticonButtonIcon(keyboardChanged);

        // Place the cursor in the edittext
        boolean focus = edt.requestFocus();
        // requestFocus returns false when the view cannot take focus; the result is only logged.
        ReportManagerAPI.debug(fragment.TAG, "focus requested for topic edittext, success: " + focus);
    }
}
