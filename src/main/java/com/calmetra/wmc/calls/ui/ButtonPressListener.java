/*
 * Records a user tap by setting the incoming call fragment's userClicked flag, which its later
 * dismiss and finish decisions read.
 */
package com.calmetra.wmc.calls.ui;

import android.view.View;

class ButtonPressListener implements View.OnClickListener {
    final IngoingCallFragment fragment;

    ButtonPressListener(IngoingCallFragment callFragment) {
        this.fragment = callFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.userClicked = true;
    }
}
