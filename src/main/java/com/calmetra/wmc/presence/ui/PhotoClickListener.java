/*
 * Opens the photo options dialog when the photo preview is tapped, the same as tapping the label.
 */
package com.calmetra.wmc.presence.ui;

import android.view.View;

class PhotoClickListener implements View.OnClickListener
{
    final ProfileEditorFragment fragment;

    PhotoClickListener(ProfileEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showPhotoOptions();
    }
}
