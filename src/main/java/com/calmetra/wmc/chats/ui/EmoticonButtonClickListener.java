package com.calmetra.wmc.chats.ui;

import android.view.View;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.components.EmoticonGrid;

/**
 * Listener to handle click events on emoticon button.
 */
class EmoticonButtonClickListener implements View.OnClickListener {

    /**
     * Holds the fragment. onDestroyView removes this listener from the button.
     */
    final ChatInputFormFragment fragment;

    EmoticonButtonClickListener(ChatInputFormFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Toggle visibility
        final EmoticonGrid emoticonGrid = (EmoticonGrid) fragment.getView().findViewById(R.id.eg_emoticons_grid);
        // True when the grid is hidden, meaning this click opens it.
        final boolean emoticonGridActive = emoticonGrid.getVisibility() != View.VISIBLE;

        // Closing goes through toggleKeyboard(true). onKeyboardShown then hides the grid once the
        // keyboard appears.
        if (emoticonGridActive) {
            //show grid
            fragment.showEmoticonGrid(true);
        } else {
            //hide grid and focus on keyboard
            fragment.toggleKeyboard(true);
        }

        //check if we have to attach the grid to another input
        if (fragment.activeInputField == null || emoticonGridActive) {
            //attach emoticon grid to input
            fragment.attachEmoticonInput(fragment.inputField);

            // Request focus on input if needed
            fragment.inputField.requestFocus();
        }
    }
}
