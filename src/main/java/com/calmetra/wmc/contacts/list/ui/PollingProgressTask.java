/*
 * Updates the contacts list fragment's polling progress views for one report of total and
 * remaining contacts, then refreshes the fragment's empty state. In CAPABILITIES mode with the
 * owner's showCenterPolling set, it picks between a large center wheel, shown while the adapter
 * reports no selected entries, and an in-list wheel, fading the center one out once entries
 * appear. Otherwise only the in-list progress is used: a wheel in CAPABILITIES mode, or a scanning
 * text in FCD mode. Progress containers are inflated from ViewStubs on first use, and the owner's
 * pendingPollCount, hasNoItems and pendingRefresh fields carry state between runs.
 */
package com.calmetra.wmc.contacts.list.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.ProgressWheel;
import com.calmetra.wmc.contacts.ContactListConstants;
import com.calmetra.wmc.config.ConfigurationCache;

class PollingProgressTask implements Runnable {
    final ContactsListFragment owner;
    final ContactListConstants.DisplayMode mode;
    /**
     * Divisor of every percentage computed below, so it must be non-zero whenever a wheel is
     * updated, or the long division throws ArithmeticException.
     */
    final long total;
    final long remaining;

    PollingProgressTask(ContactsListFragment fragment, ContactListConstants.DisplayMode displayMode,
                               long totalContacts, long remainingContacts) {
        owner = fragment;
        mode = displayMode;
        total = totalContacts;
        remaining = remainingContacts;
    }

    @Override
    public void run() {
        // Must have a view
        if (owner.getView() == null) {
            // A fragment whose view has not been created or was destroyed has nothing to update,
            // so the task does nothing, not even the empty-state refresh.
            return;
        }

        // Handle capabilities polling
        if (owner.showCenterPolling && mode == ContactListConstants.DisplayMode.CAPABILITIES) {

            ReportManagerAPI.debug(owner.TAG, "on capabilities polling progress, total: " + total + " remaining: " + remaining);

            int rcsCount = owner.listAdapter != null ? owner.listAdapter.getSelectedCount() : 0;
            ReportManagerAPI.debug(owner.TAG, "rcs count: " + rcsCount);

            // With at least one selected adapter entry, progress moves from the center wheel into
            // the list.
            if (rcsCount >= 1) {

                // Hide center polling, show in-list polling
                View containerCenterProgress = owner.getView().findViewById(R.id.ll_polling_center_progress_container);
                ProgressWheel centerProgressWheel =
                        (ProgressWheel) owner.getView().findViewById(R.id.pw_polling_progress_center);
                ViewStub listProgressStub =
                        (ViewStub) owner.getView().findViewById(R.id.ll_polling_progress_container_stub);

                // Disabled capability polling stores -1, which fails every pendingPollCount > 0
                // check below, so no wheel is shown or updated.
                owner.pendingPollCount = ConfigurationCache.INSTANCE.isCapabilityPollingEnabled() ? remaining : -1;

                // The plain path runs when there is no visible center wheel to collapse, or when
                // hasNoItems is set; the else branch sets it before animating, so a later run
                // takes this path instead of collapsing again.
                if (centerProgressWheel == null || centerProgressWheel.getVisibility() != View.VISIBLE
                        || owner.hasNoItems) {

                    // Ensure center progress is always hidden
                    if (containerCenterProgress != null) {
                        containerCenterProgress.setVisibility(View.GONE);
                    }

                    // Show list
                    if (owner.getView() != null && owner.getView().findViewById(R.id.lv_contacts_list) != null) {
                        View transitionListView = owner.getView().findViewById(R.id.lv_contacts_list);
                        if (transitionListView != null) {
                            transitionListView.setVisibility(View.VISIBLE);
                        }
                    }

                } else {

                    // Collapse the center progress

                    owner.hasNoItems = true;

                    ReportManagerAPI.debug(owner.TAG, "center progress is visible, start hiding");

                    int selectedCount = owner.listAdapter != null ? owner.listAdapter.getSelectedCount() : 0;

                    // Update polling progress
                    centerProgressWheel.updateProgress((int) (((total - remaining) * 100) / total), 100, selectedCount);
                    owner.showPollingProgress(selectedCount, total, remaining);

                    // ObjectAnimator drives the "size" property through a setSize(float) setter on
                    // ProgressWheel, shrinking the wheel to 30% while its alpha goes to 0.
                    ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(centerProgressWheel, "alpha", 1, 0);
                    ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(centerProgressWheel, "size", 1f, 0.3f);

                    AnimatorSet fadeAndScalePublic = new AnimatorSet();
                    // The fade waits 200 ms and then runs for 200 ms, after which FadeOutListener
                    // receives the center container.
                    fadeAndScalePublic.setStartDelay(200);
                    fadeAndScalePublic.setDuration(200);
                    fadeAndScalePublic.setInterpolator(new DecelerateInterpolator());
                    fadeAndScalePublic.playTogether(fadeAnimator, scaleAnimator);
                    fadeAndScalePublic.addListener(new FadeOutListener(PollingProgressTask.this, containerCenterProgress));
                    fadeAndScalePublic.start();
                }

                // Inflating a ViewStub removes it from the hierarchy, so later runs get a null
                // stub and look up the wheel in the whole fragment view; when nothing is pending,
                // the in-list container is hidden only in that inflated case, because before
                // inflation it does not exist.
                if (owner.pendingPollCount > 0) {

                    // Inflate the list progress if needed
                    View containerProgress = listProgressStub != null ? listProgressStub.inflate() : owner.getView();

                    // Update progress
                    ProgressWheel progressWheel = (ProgressWheel) containerProgress.findViewById(R.id.pw_polling_progress);

                    int selectedCount = owner.listAdapter != null ? owner.listAdapter.getSelectedCount() : 0;
                    // Percent done is (total - remaining) * 100 / total in long arithmetic, then
                    // cast to int: total 200 and remaining 50 give 15000 / 200 = 75.
                    progressWheel.updateProgress((int) (((total - remaining) * 100) / total), 100, selectedCount);
                    owner.showPollingProgress(selectedCount, total, remaining);

                } else if (listProgressStub == null) {

                    // Hide progress if there are no more polling requests
                    owner.getView().findViewById(R.id.ll_polling_progress_container).setVisibility(View.GONE);
                }

            } else {
                ReportManagerAPI.debug(owner.TAG, "show center progress");

                View noContactsContainer = owner.getView().findViewById(R.id.no_contacts_container);
                if (noContactsContainer != null
                        && noContactsContainer.getVisibility() != View.GONE) {
                    noContactsContainer.setVisibility(View.GONE);
                }

                View containerProgress = owner.getView().findViewById(R.id.ll_polling_progress_container);
                ViewStub centerProgressStub =
                        (ViewStub) owner.getView().findViewById(R.id.ll_polling_center_progress_container_stub);

                owner.pendingPollCount = ConfigurationCache.INSTANCE.isCapabilityPollingEnabled() ? remaining : -1;

                // The in-list progress container, if already inflated and visible, is hidden while
                // the center wheel is in use.
                if (containerProgress != null && containerProgress.getVisibility() == View.VISIBLE) {
                    // hide top progress container
                    containerProgress.setVisibility(View.GONE);
                }

                if (owner.pendingPollCount > 0) {

                    // The center progress is new when its stub was not inflated yet
                    final boolean isNewProgressContainer = centerProgressStub != null && !owner.pendingRefresh;
                    // pendingRefresh marks that the center wheel has been introduced, so the list
                    // is hidden and the entry animation runs only on the first run that still
                    // finds the stub.
                    if (isNewProgressContainer) {
                        owner.pendingRefresh = true;
                        // Hide the list while the center progress is shown
                        if (owner.getView() != null && owner.getView().findViewById(R.id.lv_contacts_list) != null) {
                            View transitionListView = owner.getView().findViewById(R.id.lv_contacts_list);
                            if (transitionListView != null) {
                                transitionListView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    View containerCenterProgress = centerProgressStub != null ? centerProgressStub.inflate() : owner.getView();

                    // Update progress
                    ProgressWheel progressWheel =
                            (ProgressWheel) containerCenterProgress.findViewById(R.id.pw_polling_progress_center);

                    if (isNewProgressContainer) {

                        ReportManagerAPI.debug(owner.TAG, "start animating center progress");

                        // Show animation for progress view replacement
                        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(progressWheel, "alpha", 0, 1);
                        // The wheel fades in, turns through the last 60 degrees to 360 and grows
                        // from 70% to full size, all together over 500 ms.
                        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(progressWheel, "rotation", 300, 360);
                        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(progressWheel, "size", 0.7f, 1f);

                        AnimatorSet fadeAndScalePublic = new AnimatorSet();
                        fadeAndScalePublic.setDuration(500);
                        fadeAndScalePublic.setInterpolator(new DecelerateInterpolator());
                        fadeAndScalePublic.playTogether(fadeAnimator, rotateAnimator, scaleAnimator);
                        fadeAndScalePublic.start();
                    }

                    int selectedCount = owner.listAdapter != null ? owner.listAdapter.getSelectedCount() : 0;
                    progressWheel.updateProgress((int) (((total - remaining) * 100) / total), 100, selectedCount);
                    // Show text only for in list progress
                    TextView tvProgressText =
                            (TextView) owner.getView().findViewById(R.id.tv_polling_progress_text);
                    // The text is hidden in center mode; the shown code makes it visible only in
                    // FCD mode below.
                    tvProgressText.setVisibility(View.GONE);
                }
            }

        } else {

            ViewStub listProgressStub =
                    (ViewStub) owner.getView().findViewById(R.id.ll_polling_progress_container_stub);

            owner.pendingPollCount = ConfigurationCache.INSTANCE.isCapabilityPollingEnabled() ? remaining : -1;

            if (owner.pendingPollCount > 0) {

                // Inflate the list progress if needed
                View containerProgress = listProgressStub != null ? listProgressStub.inflate() : owner.getView();

                // Update progress
                ProgressWheel progressWheel = (ProgressWheel) containerProgress.findViewById(R.id.pw_polling_progress);

                // Update contacts polling status
                if (mode == ContactListConstants.DisplayMode.CAPABILITIES) {

                    // In CAPABILITIES mode the wheel gets the same percentage as in the center
                    // path, and the owner is told the counts.
                    int selectedCount = owner.listAdapter != null ? owner.listAdapter.getSelectedCount() : 0;

                    progressWheel.updateProgress((int) (((total - remaining) * 100) / total), 100, selectedCount);
                    owner.showPollingProgress(selectedCount, total, remaining);

                } else if (mode == ContactListConstants.DisplayMode.FCD) {
                    // Update contacts sync status
                    progressWheel.setVisibility(View.GONE);

                    // Show text only for in list progress
                    TextView tvProgressText =
                            (TextView) owner.getView().findViewById(R.id.tv_polling_progress_text);
                    // In FCD mode the wheel is hidden and a fixed scanning message is shown
                    // instead, so total and remaining are not displayed.
                    tvProgressText.setVisibility(View.VISIBLE);
                    tvProgressText.setText(R.string.setting_rescan_addressbook_scanning);
                }

            } else {
                // Hide progress if there are no more polling requests
                if (listProgressStub == null) {
                    // Reached when polling is disabled or nothing remains; the container is hidden
                    // only once its stub has been inflated.
                    owner.getView().findViewById(R.id.ll_polling_progress_container).setVisibility(View.GONE);
                }
            }
        }

        // Runs after every branch once a view exists, so the empty state follows whichever
        // containers were shown or hidden above.
        owner.updateEmptyState();
    }
}
