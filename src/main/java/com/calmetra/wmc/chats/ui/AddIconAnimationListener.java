/*
 * When the icon animation on the add-contact button ends, sets the button's image to match the
 * fragment's addButtonCollapsed flag. Start and repeat events are ignored.
 */
package com.calmetra.wmc.chats.ui;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;

class AddIconAnimationListener implements Animation.AnimationListener {
    final MessageComposerFragment fragment;

    AddIconAnimationListener(MessageComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Finds the image again through the fragment's view, so getView must still be non-null
        // when the animation ends.
        ImageView view = (ImageView) fragment.getView().findViewById(R.id.iv_add_contact);
        // Clears the finished animation before the new image is set.
        view.clearAnimation();
        int attr;
        // When collapsed it shows the add icon, otherwise the remove icon. The theme attribute is
        // resolved to a drawable id through BaseActivity.
        if (fragment.addButtonCollapsed) {
            attr = R.attr.composerAddIcon;
        } else {
            attr = R.attr.composerRemoveIcon;
        }
        view.setImageResource(BaseActivity.getThemeAttributeResourceId(attr));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
