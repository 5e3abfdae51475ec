package com.calmetra.wmc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dortatra.wcl.ReportManagerAPI;

import java.lang.reflect.Field;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base fragment to abstract some similar behaviors from the other fragments.
 */
public class BaseFragment extends DialogFragment {

    /**
     * Restored in onActivityCreated and saved in onSaveInstanceState, so a pending child request
     * survives recreation.
     */
    private static final String EXTRA_CALLER_FRAGMENT_TAG = "caller_fragment_tag";

    /**
     * Null when the field cannot be found; onDetach then leaves the child fragment manager as it
     * is.
     */
    private static final Field sChildFragmentManagerField;

    static {
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BaseFragment", "Error setting mChildFragmentManager field");
        }
        sChildFragmentManagerField = f;
    }

    private boolean mIsVisible = false;

    private boolean mIsStarted = false;

    /**
     * Copy-on-write lists let a listener subscribe or unsubscribe from inside a callback; the
     * running loop keeps iterating its own snapshot.
     */
    private CopyOnWriteArrayList<MenuVisibilityListener> mMenuVisibilityListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<FragmentStateListener> mFragmentStateListeners = new CopyOnWriteArrayList<>();

    private String mCallerFragmentTag = null;

    public String TAG = "BaseFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, the fragment is embedded as a plain view. Turning off showsDialog before
        // super.onActivityCreated makes the base class skip its dialog setup.
        if (getDialog() == null) {
            super.setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);

        // Restores the tag of the child waiting for an activity result, so a result that arrives
        // after recreation can still be forwarded.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CALLER_FRAGMENT_TAG)) {
                mCallerFragmentTag = savedInstanceState.getString(EXTRA_CALLER_FRAGMENT_TAG);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart; subscribeFragmentStateEvents reads it to notify late
        // subscribers at once.
        mIsStarted = true;
        for (FragmentStateListener listener : mFragmentStateListeners) {
            listener.onFragmentStarted();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsStarted = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the child fragment manager after detach, so a later attach does not reuse the old
        // instance. Failures are only logged.
        if (sChildFragmentManagerField != null) {
            try {
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "BaseFragment", "Error setting mChildFragmentManager field");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Reports hidden with fromActivity true, since this comes from the view lifecycle.
        for (MenuVisibilityListener listener : mMenuVisibilityListeners) {
            listener.onMenuVisibilityChanged(false, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ReportManagerAPI.info(TAG, "onResume");
        // subscribeMenuVisibilityEvents reads this flag to replay the visible state to new
        // subscribers.
        mIsVisible = true;

        for (MenuVisibilityListener listener : mMenuVisibilityListeners) {
            listener.onMenuVisibilityChanged(true, true);
        }
    }

    @Override
    public void onPause() {
        ReportManagerAPI.info(TAG, "onPause");
        // Cleared before super.onPause, but no listener is told here; only onDestroyView reports
        // hidden.
        mIsVisible = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written only while a child's request is still waiting for its result.
        if (mCallerFragmentTag != null) {
            outState.putString(EXTRA_CALLER_FRAGMENT_TAG, mCallerFragmentTag);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends a child's request up the parent chain. Each level records the tag set by the level
     * below, strips it, adds its own tag and passes the intent on. Example: child C inside parent
     * P puts tag "C"; P records "C" and, having no parent, starts the activity.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent.hasExtra(EXTRA_CALLER_FRAGMENT_TAG)) {
            mCallerFragmentTag = intent.getStringExtra(EXTRA_CALLER_FRAGMENT_TAG);
            intent.removeExtra(EXTRA_CALLER_FRAGMENT_TAG);
        }

        if (getParentFragment() != null) {
            intent.putExtra(EXTRA_CALLER_FRAGMENT_TAG, getTag());
            (getParentFragment()).startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A recorded tag means a child made the request. The tag is cleared before delivery, so
        // each result is forwarded only once.
        if (mCallerFragmentTag != null) {
            final String tag = mCallerFragmentTag;
            mCallerFragmentTag = null;
            FragmentManager childFragmentManager = getChildFragmentManager();

            if (childFragmentManager == null) {
                ReportManagerAPI.warn(TAG, "onActivityResult. Child fragment manager is null. The activity result won't be delivered.");
            } else {
                Fragment f = childFragmentManager.findFragmentByTag(tag);

                // A result for a child that is missing, detached or being removed is dropped with
                // a warning.
                if (f == null || f.isDetached() || f.isRemoving()) {
                    ReportManagerAPI.warn(TAG, "onActivityResult. Caller fragment is not available. The activity result won't be delivered.");
                } else {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else {
            // With no pending child request, the result belongs to this fragment.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Intercepts key presses inside fragments.
     * <p/>
     * By default no key is handled.
     *
     * @param keyCode The code of the released key.
     * @return Returns true if the key is handled by this code and does not have to be propagated to
     * another fragment.
     */
    public boolean handleKeyUp(int keyCode) {
        return false;
    }

    /**
     * Allows fragments to handle actions received from an external intent.
     * <p/>
     * By default no action is handled.
     *
     * @param action The {@code action} of the received Intent.
     * @param extras A set with the Intent {@code extras}.
     */
    public void handleExternalActions(String action, Bundle extras) {
    }

    /**
     * Sets arguments from the intent extras.
     *
     * @param intent Intent to set arguments from.
     * @see #setArguments(Bundle)
     */
    public void setArguments(Intent intent) {
        if (intent != null) {
            setArguments(intent.getAction(), intent.getExtras());
        }
    }

    /**
     * Sets arguments from an action.
     *
     * @param action Action.
     * @param args   Extra arguments.
     * @see #setArguments(Bundle)
     */
    public void setArguments(String action, Bundle args) {
        // A null bundle is replaced so the action can always be stored. The action goes under a
        // fixed key and overwrites any earlier value.
        if (args == null) {
            args = new Bundle();
        }
        args.putString("com.singtel.wavee.release.intent.extra.ACTION", action);
        setArguments(args);
    }

    /**
     * Subscribes a listener to {@link #setMenuVisibility(boolean)} events.
     * <p/>
     * Note: The listener will receive the current status of the menu visibility for this fragment when
     * calling this method if the current status is visible.
     *
     * @param listener Listener to add.
     */
    public void subscribeMenuVisibilityEvents(MenuVisibilityListener listener) {
        ReportManagerAPI.debug(TAG, "Subscribing menu visibility events. listener=" + listener);
        // Subscribing the same listener twice adds it only once.
        if (!mMenuVisibilityListeners.contains(listener)) {
            mMenuVisibilityListeners.add(listener);
        }

        // If the menu is already visible, notify the current status of the menu visibility for this fragment
        if (mIsVisible) {
            // Replays to the new subscriber only, with fromActivity false.
            listener.onMenuVisibilityChanged(true, false);
        }
    }

    /**
     * Unsubscribes a listener from {@link #setMenuVisibility(boolean)} events.
     *
     * @param listener Listener to remove.
     */
    public void unsubscribeMenuVisibilityEvents(MenuVisibilityListener listener) {
        ReportManagerAPI.debug(TAG, "Unsubscribing menu visibility events. listener=" + listener);
        if (mMenuVisibilityListeners.contains(listener)) {
            mMenuVisibilityListeners.remove(listener);
        }
    }

    /**
     * Subscribes a listener to be notified of fragment state events.
     *
     * @param listener Listener to add.
     */
    public void subscribeFragmentStateEvents(FragmentStateListener listener) {
        ReportManagerAPI.debug(TAG, "Subscribing fragment state events. listener=" + listener);
        if (!mFragmentStateListeners.contains(listener)) {
            mFragmentStateListeners.add(listener);
        }

        // If is started already, notify the listener from the current status of the fragment.
        if (mIsStarted) {
            // As with menu visibility, only the new listener is notified.
            listener.onFragmentStarted();
        }
    }

    /**
     * Unsubscribes a listener from fragment state events.
     *
     * @param listener Listener to remove.
     */
    public void unsubscribeFragmentStateEvents(FragmentStateListener listener) {
        ReportManagerAPI.debug(TAG, "Unsubscribing fragment state events. listener=" + listener);
        if (mFragmentStateListeners.contains(listener)) {
            mFragmentStateListeners.remove(listener);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Notify listeners with the current visibility status
        for (MenuVisibilityListener listener : mMenuVisibilityListeners) {
            // fromActivity is always false here, unlike the lifecycle calls in onResume and
            // onDestroyView.
            listener.onMenuVisibilityChanged(menuVisible, false);
        }
    }

    @Override
    public String toString() {
        // Returns the public TAG field, which subclasses can reassign.
        return TAG;
    }

    /**
     * Executes the pending transactions of the given {@link FragmentManager} through the
     * hosting {@link BaseActivity}.
     *
     * @param fragmentManager Fragment manager to execute pending transactions.
     */
    protected void executePendingTransactions(FragmentManager fragmentManager) {
        // The fragment must be attached to a BaseActivity, or this cast fails.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.executePendingTransitions(fragmentManager);
    }

    /**
     * Interface for object that receives updates regarding the visibility of
     * the Fragment menu.
     */
    public interface MenuVisibilityListener {
        /**
         * Notifies this object of possible changes to the visibility status
         * for the Fragment menu.
         *
         * @param isVisibleToUser True if the fragment menu is visible to the user.
         * @param fromActivity    True if the notification comes from the fragment lifecycle (resume or view destruction).
         */
        void onMenuVisibilityChanged(boolean isVisibleToUser, boolean fromActivity);
    }

    /**
     * Interface for object that receives updates regarding the states of
     * the hosting Fragment.
     */
    public interface FragmentStateListener {
        /**
         * Called every time the fragment is started, or on subscription if it is already started.
         */
        void onFragmentStarted();
    }
}
