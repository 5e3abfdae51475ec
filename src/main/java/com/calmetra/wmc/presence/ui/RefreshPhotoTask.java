/*
 * Posted by applyPhoto so the preview redraw runs on the UI thread.
 */
package com.calmetra.wmc.presence.ui;

class RefreshPhotoTask implements Runnable
{
    final AvatarEditorFragment fragment;

    RefreshPhotoTask(AvatarEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.updateAvatarView();
    }
}
