package com.calmetra.wmc.calls.ui.tablet;

import static obfuscated.CallUtils.CallButtonState.DIALER;
import static obfuscated.CallUtils.CallButtonState.INCOMING;
import static obfuscated.CallUtils.CallButtonState.OUTGOING;
import static obfuscated.CallUtils.CallButtonState.getButtonStateText;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.CallDefinitions.CallType;
import com.calmetra.wmc.TabNavActivity;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.utils.CompatUtils;

import java.util.Timer;

import obfuscated.CallInfo;
import obfuscated.CallUtils;

/**
 * Calls tab view
 *
 * This class is responsible for updating layout xml view
 *
 */
public class CallsTabView {

    private TabNavActivity activity;

    RelativeLayout container;

    ImageView tabIcon;

    FontTextView label;

    ImageView indicator;

    private FontTextView notificationText;

    private int voiceTabRes;

    private int videoTabRes;

    private int dialerTabRes;

    int dialerTextColor;

    int callTextColor;

    private Timer timer;

    /**
     * Theme attributes are resolved once, reusing one TypedValue because each resolve overwrites
     * it. Colours are read from resource ids, so those attributes must reference colour resources.
     */
    public CallsTabView(TabNavActivity activity) {
        TypedValue value = new TypedValue();
        this.activity = activity;
        this.activity.getTheme().resolveAttribute(R.attr.tabCallVoice, value, true);
        voiceTabRes = value.resourceId;

        this.activity.getTheme().resolveAttribute(R.attr.tabCallVideo, value, true);
        videoTabRes = value.resourceId;

        this.activity.getTheme().resolveAttribute(R.attr.tabCallDialer, value, true);
        dialerTabRes = value.resourceId;

        this.activity.getTheme().resolveAttribute(R.attr.callTabDialerColor, value, true);
        dialerTextColor = CompatUtils.getColorCompat(value.resourceId);

        this.activity.getTheme().resolveAttribute(R.attr.callColorTabDialerColor, value, true);
        callTextColor = CompatUtils.getColorCompat(value.resourceId);
    }

    /**
     * Binds the tab layout views
     *
     * @param tab Tab
     */
    public void bindTab(RelativeLayout tab) {
        // container is stored even when null. Views are looked up only when both it and the
        // activity exist, and the default dialer state is posted either way.
        container = tab;
        if (container != null && activity != null) {
            tabIcon = (ImageView) container.findViewById(R.id.iv_tab_icon);
            label = (FontTextView) container.findViewById(R.id.tv_tab_name);
            indicator = (ImageView) container.findViewById(R.id.iv_tab_indicator);
            notificationText = (FontTextView) container.findViewById(R.id.tv_tab_notification);
        }

        // Set default values to the views
        postTabState(getButtonStateText(DIALER), dialerTabRes, false,
                dialerTextColor, DIALER);
    }

    /**
     * Posts a tab state so that it is shown in the UI thread
     *
     * @param label       Tab label
     * @param icon        Tab icon
     * @param showIcon    Shows the tab indicator
     * @param colorToUse  Color to be used for the text
     * @param callButtonState Button state
     */
    private void postTabState(final String label, final int icon,
            final boolean showIcon, final int colorToUse, final CallUtils.CallButtonState callButtonState) {
        // View changes are posted with runOnUiThread because the timer calls in from its own
        // thread.
        if (activity != null) {
            activity.runOnUiThread(new TabShowRunnable(this, icon, label, colorToUse, callButtonState, showIcon));
        }
    }

    /**
     * Shows tab
     */
    private void showTab(final int icon, final boolean showIcon, final int colorToUse,
            final CallUtils.CallButtonState callButtonState) {
        // An empty label is fine here: updateCallState replaces it for incoming and outgoing
        // states.
        postTabState("", icon, showIcon, colorToUse, callButtonState);
    }

    /**
     * Shows dialer tab
     */
    public void showDialerTab() {
        // Unlike the default state set in bindTab, this shows the indicator.
        postTabState(getButtonStateText(DIALER), dialerTabRes, true,
                dialerTextColor, DIALER);
    }

    /**
     * Deactivate tab
     */
    public void deactivateTab() {
        if (activity != null) {
            activity.runOnUiThread(new TabDeactivateRunnable(this));
        }
    }

    /**
     * Activate tab
     */
    public void activateTab() {
        if (null != activity) {
            activity.runOnUiThread(new TabActivateRunnable(this));
        }
    }

    /**
     * Returns if tab is active or not
     *
     * @return True if tab is active, otherwise false
     */
    public boolean isActive() {
        // Active means the indicator is visible and the icon is selected. Returns false until
        // bindTab has found the views.
        return tabIcon != null && indicator != null
                && indicator.getVisibility() == View.VISIBLE && tabIcon.isSelected();
    }

    /**
     * Updates the call view
     *
     * @param icon            Call icon
     * @param text            Call status label
     * @param colorToUse      Color to be used on the text
     * @param callButtonState Call button state
     */
    void updateCallState(final int icon, String text, final int colorToUse,
            CallUtils.CallButtonState callButtonState) {
        // Skipped once the activity is finishing, so late timer ticks do not post view changes.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Only ONGOING keeps the caller's text, such as a duration or hold label. Other states use
        // fixed state labels.
        switch (callButtonState) {
            case INCOMING:
                text = getButtonStateText(INCOMING);
                break;
            case OUTGOING:
                text = getButtonStateText(OUTGOING);
                break;
            case ONGOING:
                break;
            default:
                text = getButtonStateText(DIALER);
        }

        activity.runOnUiThread(new TabTextRunnable(this, text, colorToUse, icon));
    }

    /**
     * Sets the notification count for the tab
     *
     * @param notificationCount The notification count. If greater than 0 then show, otherwise hide
     */
    public void setNotificationCount(final long notificationCount) {
        // Not posted, so this must be called on the UI thread. A count of zero or less hides the
        // badge.
        if (notificationText != null) {
            if (notificationCount > 0) {
                notificationText.setText(Long.toString(notificationCount));
                notificationText.setVisibility(View.VISIBLE);
            } else {
                notificationText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows tab with incoming call label
     *
     * @param callType CallType
     */
    public void showIncomingCall(CallType callType) {
        final int icon = resourceForCallType(callType);
        showTab(icon, false, callTextColor, INCOMING);
    }

    /**
     * Shows tab with outgoing call label
     *
     * @param callType CallType
     */
    public void showOutgoingCall(CallType callType) {
        final int icon = resourceForCallType(callType);
        showTab(icon, false, callTextColor, OUTGOING);
    }

    /**
     * Shows a call
     *
     * @param callType        Call type
     * @param text            Text to be shown in the tab
     * @param callButtonState Call button state
     */
    final void showCall(CallType callType, String text, CallUtils.CallButtonState callButtonState) {
        final int icon = resourceForCallType(callType);
        final int colorToUse;
        // Any call state uses the call colour; everything else uses the dialer colour.
        switch (callButtonState) {
            case INCOMING:
            case ONGOING:
            case OUTGOING:
                colorToUse = callTextColor;
                break;
            default:
                colorToUse = dialerTextColor;
                break;
        }
        updateCallState(icon, text, colorToUse, callButtonState);
    }

    private int resourceForCallType(CallType callType) {
        // Breakout variants share the video icon. Unknown types fall back to the dialer icon.
        switch (callType) {
            case CALLTYPE_VIDEO:
            case CALLTYPE_VIDEO_ONLY:
            case CALLTYPE_VIDEO_BREAKOUT:
            case CALLTYPE_VIDEO_ONLY_BREAKOUT:
                return videoTabRes;
            case CALLTYPE_VOICE:
            case CALLTYPE_VOICE_ONLY:
                return voiceTabRes;
            default:
                return dialerTabRes;
        }
    }

    /**
     * Starts a timer that updates the calls tab every second
     */
    public void startTimer() {
        // A second start keeps the running timer. The first tick runs at once, then every 1000 ms
        // on the Timer's own thread.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TabStatusTimerTask(this), 0, 1000);
        }
    }

    /**
     * Stops the timer that updates the calls tab every second
     */
    public void stopTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped and startTimer makes a
            // new one.
            timer.cancel();
            timer = null;
        }
    }

    final String getHoldLabel() {
        String currentCallHoldLabel = null;
        CallInfo currentCallInfo = CallsManager.getInstance().getCurrentCall();
        if (currentCallInfo != null) {
            // A call id of -1 yields no hold label.
            if (currentCallInfo.getCall().getId() != -1) {
                // No media status and local hold share one label. Other statuses return null, so
                // the caller shows the duration instead.
                switch (currentCallInfo.getAudioStatus()) {
                    case MEDIASTATUS_REMOTE_HOLD:
                        currentCallHoldLabel = COMLib.getContext().getString(R.string.call_remote_hold);
                        break;
                    case MEDIASTATUS_NONE:
                    case MEDIASTATUS_LOCAL_HOLD:
                        currentCallHoldLabel = COMLib.getContext().getString(R.string.call_on_hold);
                        break;
                    default:
                        break;
                }
            }
        }

        return currentCallHoldLabel;
    }

}
