/*
 * Emoticon-visibility listener, installed by SetupCallback, that mirrors the grid's visibility
 * onto the topic form's emoticon button icon; it does nothing when the composer has no topic form.
 */
package com.calmetra.wmc.chats.ui;

class TopicVisibilityCallback implements ChatInputFormFragment.EmoticonVisibilityListener {

    final SetupCallback parent;

    TopicVisibilityCallback(SetupCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onEmoticonVisibilityChanged(boolean visible) {
        if (null != parent.fragment.getTopicForm()) {
            parent.fragment.getTopicForm().updateEmoticonButtonIcon(visible);
        }
    }
}
