package com.calmetra.wmc.settings.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BackHandler;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.CustomSlidingPaneLayout;
import com.calmetra.wmc.presence.ui.ProfileEditorFragment;
import com.calmetra.wmc.settings.SettingsManager;
import com.calmetra.wmc.utils.DeviceUtils;

public class SettingsFragment extends BaseFragment implements BackHandler, SettingsManager.SettingsListener {

    /**
     * Sliding pane holding the settings lists
     */
    private CustomSlidingPaneLayout mSlidingPaneLayout;

    public SettingsFragment() {
        TAG = "SettingsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Build the lists on first creation, or when the saved state asked for a rebuild.
        // Otherwise the restored fragments are kept as they are.
        if (savedInstanceState == null
                || savedInstanceState.getBoolean("should_refresh_settings_ui")) {
            setUiComponents();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // The rebuild flag is saved when the fragment is not added, is detached, or runs on a
        // tablet.
        boolean invokeOnSaveInstance = !isAdded() || isDetached() || DeviceUtils.isTabletDevice();

        if (invokeOnSaveInstance) {
            // Ask for the settings UI to be rebuilt when the fragment is recreated
            outState.putBoolean("should_refresh_settings_ui", true);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // If settings are not ready yet, wait for them. onPause removes the listener on every
        // pause, so it is added again here.
        if (!SettingsManager.getInstance().isReady()) {
            SettingsManager.getInstance().addListener(this);
        }
    }

    @Override
    public void onPause() {
        SettingsManager.getInstance().removeListener(this);

        // On tablets the profile editor lives in the child manager's right frame; on phones it
        // lives in the parent manager's list frame.
        if (DeviceUtils.isTabletDevice()) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fl_settings_list_right);
            // Close profile editor window if opened
            if (fragment != null && fragment instanceof ProfileEditorFragment) {
                ((ProfileEditorFragment) fragment).saveProfileData();
            }
        } else {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.fl_settings_list);
            // Close profile editor window if opened
            if (fragment != null && fragment instanceof ProfileEditorFragment) {
                ((ProfileEditorFragment) fragment).saveProfileData();
            }
        }

        super.onPause();
    }

    @Override
    public boolean handleKeyUp(int keyCode) {

        // The back key is tried in order: the right fragment itself, then popping when the right
        // frame holds more than one fragment, then reopening the pane for a category list, and
        // finally the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Handle right fragment if present
            if (DeviceUtils.isTabletDevice()) {
                FragmentManager fm = getChildFragmentManager();
                Fragment f = fm.findFragmentById(R.id.fl_settings_list_right);

                // Check right fragment
                if (f != null && f instanceof BaseFragment) {
                    if (((BaseFragment) f).handleKeyUp(keyCode)) {
                        return true;
                    }
                }

                // Go back when more than one fragment was placed on the right frame
                int transactions = 0;
                // The key is consumed as soon as a second fragment in the right frame is counted.
                for (Fragment obj : fm.getFragments()) {
                    if (obj != null && obj.getId() == R.id.fl_settings_list_right
                            && ++transactions > 1) {
                        fm.popBackStack();
                        fm.executePendingTransactions();
                        return true;
                    }
                }

                // Reopen the sliding pane when the right list shows a category
                if (f != null && f instanceof SettingsListFragment) {
                    if (SettingsManager.getInstance().isCategory(
                            ((SettingsListFragment) f).getParentId())) {
                        if (openSlidingPane()) {
                            return true;
                        }
                    }
                }

            } else {

                Fragment f = getFragmentManager().findFragmentById(R.id.fl_settings_list);
                if (f != null && f instanceof BaseFragment) {
                    if (((BaseFragment) f).handleKeyUp(keyCode))
                        return true;
                }
            }
        }

        return super.handleKeyUp(keyCode);
    }

    @Override
    public boolean canGoBack() {
        // Always false on tablets. On phones it is true for any non-list fragment, or for a list
        // whose parent id is not empty.
        boolean canGoBack = false;

        if (!DeviceUtils.isTabletDevice()) {
            Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_settings_list);
            canGoBack = f != null
                    && (!(f instanceof SettingsListFragment) || !TextUtils
                            .isEmpty(((SettingsListFragment) f).getParentId()));
        }

        return canGoBack;
    }

    /**
     * When not ready, this registers for readiness; onSettingsStateChanged later reruns it on the
     * UI thread.
     */
    final void setUiComponents() {
        if (SettingsManager.getInstance().isReady()) {
            setSettingsFragment(this, SettingsListFragment.class.getSimpleName(),
                    new SettingsListFragmentFactory(this));
            setupSlidingPane();
        } else {
            SettingsManager.getInstance().addListener(SettingsFragment.this);
        }
    }

    private void setupSlidingPane() {
        // This may run from a posted task after the activity is finishing or the view is gone,
        // hence the guards.
        if (getActivity() != null && !getActivity().isFinishing() && getView() != null) {
            mSlidingPaneLayout = (CustomSlidingPaneLayout) getView().findViewById(R.id.sliding);
            if (mSlidingPaneLayout != null) {
                // 0 is the fully transparent ARGB colour.
                mSlidingPaneLayout.setSliderFadeColor(0);
                mSlidingPaneLayout.openPane();
            }
        }
    }

    /**
     * Shows the fragment with the given tag on the settings frames, creating it through the
     * provider when it doesn't exist yet
     */
    public static void setSettingsFragment(Fragment parent, String tag,
            FragmentProvider fragmentProvider) {

        // Returns silently without an activity. An existing fragment with the tag is reused; the
        // provider is called only when none exists.
        if (parent == null || parent.getActivity() == null) {
            return;
        }

        FragmentManager fragmentManager = parent.getActivity().getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragmentProvider.createFragment();
        }

        boolean checkFragment;
        int frame = R.id.fl_settings_list;

        // Tab content fragment
        Fragment f = null;

        // Get and set the tab content manager at need
        if (DeviceUtils.isTabletDevice()) {
            // On tablets the tab content must exist and be a SettingsFragment. It is dereferenced
            // here and cast further down without a type check.
            f = fragmentManager.findFragmentById(R.id.tabcontent);
            fragmentManager = f.getChildFragmentManager();
        }

        // Check default fragment
        Fragment defaultFragment = fragmentManager.findFragmentById(R.id.fl_settings_list);
        // The first call fills the list frame. Later calls target the right frame on tablets, or
        // the list frame itself on phones.
        checkFragment = defaultFragment != null && defaultFragment.isVisible();

        // Make sure the default fragment exist
        if (!checkFragment) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fl_settings_list, fragment);
            ft.commit();
        } else {
            // Switch frame if default visible on tablet
            if (DeviceUtils.isTabletDevice()) {
                frame = R.id.fl_settings_list_right;
            }

            // Check if fragment is already being displayed
            defaultFragment = fragmentManager.findFragmentById(frame);
            checkFragment = defaultFragment != null && defaultFragment.isVisible();

            // Close sliding system
            if (DeviceUtils.isTabletDevice() && f != null) {
                ((SettingsFragment) f).closeSlidingPaneWithDelayed();
            }

            // Add fragment
            if (!checkFragment || !sameFragment(fragment, defaultFragment)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.replace(frame, fragment, tag);
                ft.addToBackStack(tag);
                ft.commit();
            }
        }
    }

    /**
     * Compare two fragments (and objects) to make sure if they are the same object
     * 
     * @param f1 Fragment 1 to compare
     * @param f2 Fragment 2 to compare
     * @return true if the objects are the same
     */
    private static boolean sameFragment(Fragment f1, Fragment f2) {
        // Fragments match when they are the same instance, or the same class and, for lists, show
        // the same parent id. Null against non-null never matches.
        if (f1 == f2) {
            return true;
        } else if (f1 == null ? f2 != null : f2 == null) {
            return false;
        }

        // Different classes
        if (!f1.getClass().equals(f2.getClass())) {
            return false;
        } else {
            // Settings lists are the same when they show the same parent
            if (f1 instanceof SettingsListFragment) {
                return TextUtils.equals(((SettingsListFragment) f1).getParentId(),
                        ((SettingsListFragment) f2).getParentId());
            } else {
                return true;
            }
        }
    }

    public void removeRightFragmentTablet() {
        FragmentManager fm = getChildFragmentManager();

        // Check right fragment
        Fragment f = fm.findFragmentById(R.id.fl_settings_list_right);
        if (f != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(f);
            ft.commitAllowingStateLoss();
        }
        ((BaseActivity) getActivity()).executePendingTransitions(fm);
    }

    /**
     * Open sliding panel to show a list on the left side
     */
    private boolean openSlidingPane() {
        /*
         * Open sliding slider if any and not having slider opened already
         */
        if (mSlidingPaneLayout != null && mSlidingPaneLayout.isSlideable()
                && !mSlidingPaneLayout.isOpen()) {
            mSlidingPaneLayout.openPane();
            return true;
        }
        return false;
    }

    /**
     * Close sliding panel to show the content of the right side
     */
    final void closePanel() {
        if (mSlidingPaneLayout != null) {
            mSlidingPaneLayout.closePane();
        }
    }

    /**
     * Close sliding panel using a delayed execution
     */
    public void closeSlidingPaneWithDelayed() {
        if (mSlidingPaneLayout != null && mSlidingPaneLayout.isSlideable()
                && mSlidingPaneLayout.isOpen()) {
            // The open-and-slideable check runs when the task is posted, not when it runs 500 ms
            // later.
            mSlidingPaneLayout.postDelayed(new ClosePanelTask(SettingsFragment.this), 500);
        }
    }

    /**
     * The listener is removed first so the rebuild happens once. runOnUiThread runs
     * setUiComponents on the UI thread whichever thread delivers the callback. Skipped when the
     * activity is gone or finishing.
     */
    @Override
    public void onSettingsStateChanged(boolean added) {
        // Remove listener
        SettingsManager.getInstance().removeListener(this);

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new SetUiComponentsTask(SettingsFragment.this));
        }
    }
}
