/*
 * Closes ProfileEditorActivity when the action-bar back item is triggered. The editor fragment's
 * onPause then saves any pending changes.
 */
package com.calmetra.wmc.presence.ui;

import com.calmetra.wmc.components.actionbar.ActionItem;

class BackActionListener implements ActionItem.OnActionListener
{
    final ProfileEditorActivity activity;

    BackActionListener(ProfileEditorActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction()
    {
        activity.finish();
    }
}
