/*
 * Default click handler of the topic form's emoticon button, used when no custom listener was set.
 */
package com.calmetra.wmc.chats.ui;

import android.view.View;

class TopicEmoticonButtonClickListener implements View.OnClickListener {

    final TopicInputFormFragment owner;

    TopicEmoticonButtonClickListener(TopicInputFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Without a grid the click does nothing; otherwise the grid and the keyboard swap, one
        // shown and the other hidden.
        if (owner.hasEmoticonsGrid) {
            // Toggle grid
            boolean showGrid = owner.getEmoticonGrid().getVisibility() != View.VISIBLE;
            owner.toggleEmoticonGrid(showGrid);
            owner.setKeyboardVisible(!showGrid);
            owner.topicEditText.requestFocus();
        }
    }
}
