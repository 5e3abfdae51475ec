/*
 * Animator listener tied to a PollingProgressTask. When the animation ends, it hides the given
 * view and makes the owner fragment's contacts list visible; start, cancel and repeat callbacks
 * are ignored.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.animation.Animator;
import android.view.View;

import com.singtel.wavee.release.R;

/**
 * Hides the given view and shows the contacts list when the animation ends
 */
class FadeOutListener implements android.animation.Animator.AnimatorListener {

    final PollingProgressTask task;

    final View view;

    FadeOutListener(PollingProgressTask task, View view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hide view
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // Show List
        if (task.owner.getView() != null && task.owner.getView()
                .findViewById(R.id.lv_contacts_list) != null) {
            View v = task.owner.getView().findViewById(R.id.lv_contacts_list);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
