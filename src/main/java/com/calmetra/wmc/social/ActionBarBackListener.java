/*
 * Action bar listener that finishes the whole hosting activity, not just the owning fragment, when
 * its action fires; the fragment must still be attached, or getActivity() returns null.
 */
package com.calmetra.wmc.social;

import com.calmetra.wmc.components.actionbar.ActionItem;

class ActionBarBackListener implements ActionItem.OnActionListener {
    final YoutubePickerFragment owner;

    /**
     * Implementation of {@link ActionItem.OnActionListener}
     *
     * @param ownerFragment
     *            the owner fragment
     */
    ActionBarBackListener(final YoutubePickerFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.calmetra.wmc.components.actionbar.ActionItem.OnActionListener#onAction()
     */
    @Override
    public void onAction() {
        owner.getActivity().finish();
    }
}
