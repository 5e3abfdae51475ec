/*
 * Opens the photo options dialog when the photo label is tapped, the same as tapping the photo.
 */
package com.calmetra.wmc.presence.ui;

import android.view.View;

class LabelClickListener implements View.OnClickListener
{
    final ProfileEditorFragment fragment;

    LabelClickListener(ProfileEditorFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.showPhotoOptions();
    }
}
