package com.calmetra.wmc.components;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;

/**
 * Task for checking the state of the view we want to draw into.
 */
class ViewStateCheckTask implements Runnable {

    /**
     * Builder object.
     */
    final AvatarGridBuilder2 owner;

    /**
     * Constructor.
     *
     * @param owner Builder object.
     */
    ViewStateCheckTask(AvatarGridBuilder2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // sanity check: confirm the callback and view are still valid
        // the view could be detached by the pager
        if (owner.callback == null && owner.photoView == null
                || owner.callback == null
                && owner.photoView != null && (int) owner.photoView.getTag(R.id.avatar_builder_integrity_check) != owner.params.hashCode()) {
            // Discards only when callback is null and either no view remains or the view's
            // integrity tag no longer equals params.hashCode().
            ReportManagerAPI.debug(AvatarGridBuilder2.TAG, "Invalid view state. discarding callback");
            // Clearing the view makes the result tasks skip.
            owner.photoView = null;
        } else {
            // delegate execution to the selected drawer
            if (owner.params.getUriCount() >= 2 || owner.params.getContactIdCount() >= 2) {
                // A grid is drawn when there are two or more URIs or contacts. A single one draws
                // a single avatar.
                owner.drawGridAvatar();
            } else {
                owner.drawSingleAvatar();
            }
        }
    }
}
