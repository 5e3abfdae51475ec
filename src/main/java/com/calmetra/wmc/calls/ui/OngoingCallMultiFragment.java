package com.calmetra.wmc.calls.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.Call;
import com.dortatra.wcl.ConferenceCallInfo;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallEventManager;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import obfuscated.CallStateListener;
import obfuscated.CallInfo;
import obfuscated.CallSessionListener;
import obfuscated.CallWaitingListener;
import obfuscated.CallsController;
import obfuscated.CameraFacingHolder;
import obfuscated.ConferenceInfo;
import obfuscated.ConferenceStateListener;

/**
 * Fragment for multi-way calls feature
 */
public class OngoingCallMultiFragment extends BaseFragment implements
        CallEventManager.CallEventListener,
        CallStateListener,
        CallWaitingListener,
        CallSessionListener,
        ConferenceStateListener {

    /**
     * Created in onActivityCreated and first used in onResume. Any use before onActivityCreated
     * would hit null.
     */
    private CallsController callsController;

    /**
     * Basic constructor
     */
    public OngoingCallMultiFragment() {
        TAG = "CallsOngoingCallMultiFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.call_ongoing_multi_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Create the calls controller with this fragment as listener
        callsController = new CallsController(null, null, this, null, this, null);
        callsController.setConferenceListeners(this, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register needed listeners
        callsController.registerListeners();
        // Listeners are registered only between onResume and onPause. The list is rebuilt on
        // resume to pick up any changes made while paused.
        CallEventManager.getInstance().addCallStateListener(this);
        // Synchronize the UI with the models available
        refreshList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister listeners
        callsController.unregisterListeners();
        CallEventManager.getInstance().removeCallStateListener(this);
    }

    /**
     * This will swap the foreground call with the selected call or conference
     *
     * @param uri of the call/conference you want to swap to foreground
     */
    protected void swapCall(URI uri) {
        // The call and conference checks are independent, not else-if. In each branch exactly one
        // swap flag is set: the conference flag when the current call is in a conference, the call
        // flag otherwise.
        if (CallsManager.getInstance().getOngoingCalls().containsKey(uri)) {
            // Swap to the selected call
            ReportManagerAPI.debug(TAG, "Going to swap from call | isOnActiveConference=" + callsController.isCurrentCallInConference());
            ConferenceCallsManagerProvider.getInstance().setActionInProgress(callsController.isCurrentCallInConference());
            CallsManager.getInstance().setCallActionInProgress(!callsController.isCurrentCallInConference());
            callsController.swapCall(uri);
        }
        if (ConferenceCallsManagerProvider.getInstance().getConferences().containsKey(uri)) {
            ReportManagerAPI.debug(TAG, "Going to swap from conference | isOnActiveConference=" + callsController.isCurrentCallInConference());
            ConferenceCallsManagerProvider.getInstance().setActionInProgress(callsController.isCurrentCallInConference());
            CallsManager.getInstance().setCallActionInProgress(!callsController.isCurrentCallInConference());
            // Swap to the selected conference
            callsController.swapConference(uri);
        }
    }

    /**
     * This will add the call specified to the conference call
     *
     * @param uri of the call to merge with the conference
     */
    protected void addToConference(URI uri) {
        callsController.addCallToConference(uri);
    }

    protected boolean hasIncomingCalls() {
        return callsController.hasIncomingCalls();
    }

    protected boolean isConferenceEstablished() {
        return callsController.isConferenceEstablished();
    }

    protected boolean isVideoConferenceSupported() {
        return callsController.isVideoConferenceSupported();
    }

    /**
     * Synchronize the UI with the models and update it
     */
    final void refreshList() {
        // The rows are the connected calls and conferences other than the foreground one.
        List<CameraFacingHolder> universalCallInfoList = new LinkedList<>();
        ReportManagerAPI.debug(TAG, "Number of ongoingCalls=" + CallsManager.getInstance().getOngoingCalls().size());
        // Iterate through calls and update info
        URI foregroundCallUri = callsController.getCurrentUri();
        // A null foreground URI leaves the list view untouched until the next refresh.
        if (foregroundCallUri == null) {
            ReportManagerAPI.debug(TAG, "Call is being updated");
        } else {
            // Retrieve all the occurrences to be displayed (detached calls and established conferences only)
            final ConcurrentHashMap<URI, CallInfo> ongoingCalls = CallsManager.getInstance().getOngoingCalls();
            ReportManagerAPI.debug(TAG, "Number of ongoingCalls=" + ongoingCalls.size());
            for (Map.Entry<URI, CallInfo> entry : ongoingCalls.entrySet()) {
                ReportManagerAPI.debug(TAG, "setUIComponents | calls | uri=" + entry.getKey() + " | foregroundUri=" + foregroundCallUri + " | state=" + entry.getValue().getState());
                // Add entry if it's not the foreground call and it's connected with a remote party
                if (!foregroundCallUri.equals(entry.getKey()) && entry.getValue().getState() == Call.State.STATE_CONNECTED) {
                    universalCallInfoList.add(entry.getValue());
                }
            }
            for (Map.Entry<URI, ConferenceInfo> entry : ConferenceCallsManagerProvider.getInstance().getConferences().entrySet()) {
                ReportManagerAPI.debug(TAG, "setUIComponents | conferences | uri=" + entry.getKey() + " | foregroundUri=" + foregroundCallUri + " | state=" + entry.getValue().getConferenceCall().getState());
                // Add entry if it's not the foreground call and it's connected with a remote party
                if (!foregroundCallUri.equals(entry.getKey()) && entry.getValue().getConferenceCall().getState() == ConferenceCallInfo.ConferenceCallState.CC_STATE_CONNECTED) {
                    universalCallInfoList.add(entry.getValue());
                }
            }
            // A new adapter is built on every refresh instead of updating the old one.
            final OngoingCallMultiAdapter adapter = new OngoingCallMultiAdapter(this, universalCallInfoList);
            final ListView mListView = (ListView) getView().findViewById(R.id.lv_call_waiting);
            // Update list view height
            if (adapter.getCount() > 3) {
                View listItem = adapter.getView(0, null, mListView);
                // measure(0, 0) means UNSPECIFIED in both directions, so the row is measured at
                // its natural size.
                listItem.measure(0, 0);
                ViewGroup.LayoutParams params = mListView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = (int) (3.5 * listItem.getMeasuredHeight());
                mListView.setLayoutParams(params);
            }
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Asynchronously refresh the call list
     */
    private void refreshOnUiThread() {
        // The refresh is posted to the UI thread only while the activity is alive and the view
        // exists. refreshList reads getView again when it runs.
        if (getActivity() != null
                && !getActivity().isFinishing()
                && getView() != null) {
            getActivity().runOnUiThread(new RefreshCallsRunnable(this));
        }
    }

    @Override
    public void onMultiCallEventFailed() {
        ReportManagerAPI.debug(TAG, "onMultiCallEventFailed");
        // Refresh the list
        refreshOnUiThread();
    }

    /**
     * Starting an event needs no refresh. The list is rebuilt when the event succeeds or fails.
     */
    @Override
    public void onMultiCallEvent(Call call) {
    }

    @Override
    public void onMultiCallEventSuccess(Call call) {
        ReportManagerAPI.debug(TAG, "onMultiCallEventSuccess");
        // Refresh the list
        refreshOnUiThread();
    }

    @Override
    public void onCallStateChanged(Call.State state) {
    }

    @Override
    public void onCallTerminated(Call call) {
        // Updates trigger a refresh only while a call or conference is still active.
        if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
            // Refresh the list
            refreshOnUiThread();
        }
    }

    @Override
    public void onConferenceEstablished(ConferenceCallInfo conferenceCall) {
        // Notify call list has been updated
        refreshOnUiThread();
    }

    @Override
    public void onConferenceEnded(ConferenceCallInfo conferenceCall) {
        if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
            // Notify call list has been updated
            refreshOnUiThread();
        }
    }

    @Override
    public void onConferenceFailed() {
        // Refresh the list
        refreshOnUiThread();
    }

    @Override
    public void onConferenceStateUpdate() {
        // Refresh the list
        refreshOnUiThread();
    }

    @Override
    public void onParticipantUpdate() {
        // Refresh the list
        refreshOnUiThread();
    }

    @Override
    public void onConferenceAudioStateChanged() {
        // Refresh the list
        refreshOnUiThread();
    }

    @Override
    public void onCallStateUpdate(CallInfo call) {
        // Only refresh when the call is no longer active
        Call.State state = call.getState();
        // Only the disconnected, unknown and null states trigger a refresh, and only if something
        // active is left to show.
        if (state == Call.State.STATE_DISCONNECTED || state == Call.State.STATE_UNKNOWN || state == Call.State.STATE_NULL) {
            if (callsController.isCallAvailable() || callsController.isConferenceActive()) {
                ReportManagerAPI.debug(TAG, "onCallStateUpdate");
                // Refresh the list
                refreshOnUiThread();
            }
        }
    }
}
