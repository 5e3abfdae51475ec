package com.calmetra.wmc.calls.ui;

/**
 * Runnable used to set the list view's choice mode.
 */
class SetChoiceModeTask implements Runnable {

    final CallLogFragment fragment;
    final int mode;

    SetChoiceModeTask(final CallLogFragment fragment, final int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void run() {
        // mode is passed on unchecked, so it must be a choice mode the list view accepts.
        fragment.listView.setChoiceMode(mode);
    }
}
