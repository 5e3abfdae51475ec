/*
 * Feeds the multi-call list: each item is either a single call or a conference, and getView picks
 * a binder by runtime type. Row buttons read the call and conference managers' progress flags and
 * the owning fragment's state to decide what is enabled. Their click listeners call back into that
 * fragment and then ask this adapter to redraw. The fragment must be an OngoingCallMultiFragment,
 * because binding and the listeners cast it.
 */
package com.calmetra.wmc.calls.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.calls.ConferenceCallsManagerProvider;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.AvatarGridBuilder2;
import com.calmetra.wmc.components.LoadingImageView;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.StringFormatter;
import com.calmetra.wmc.utils.ViewCacheUtils;

import java.util.ArrayList;
import java.util.List;

import obfuscated.CallInfo;
import obfuscated.CameraFacingHolder;
import obfuscated.ConferenceInfo;
import obfuscated.ConferenceParticipant;
import obfuscated.ContactDisplayNames;

/**
 * Adapter for the multi-way calls feature
 */
public class OngoingCallMultiAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied here, so the count and rows follow any later changes made to
     * the caller's list.
     */
    private List<CameraFacingHolder> items;
    private LayoutInflater inflater;
    /**
     * Package-visible so the click listeners can reach it and call swapCall or addToConference.
     */
    BaseFragment fragment;

    public OngoingCallMultiAdapter(BaseFragment fragment, List<CameraFacingHolder> items) {
        this.fragment = fragment;
        this.items = items;
        this.inflater = (LayoutInflater) COMLib.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate view
        if (convertView == null) {
            // Rows are recycled: a new row is inflated only when the list offers none; otherwise
            // the old row's views are rebound below.
            convertView = inflater.inflate(R.layout.call_ongoing_multi_call, parent, false);
        }

        // Populate view
        final CameraFacingHolder item = items.get(position);
        if (item instanceof CallInfo) {
            convertView = bindCall(convertView, (CallInfo) item);
        } else if (item instanceof ConferenceInfo) {
            convertView = bindConference(convertView, (ConferenceInfo) item);
        } else {
            // An item of any other type is only logged, and the row is returned as inflated or as
            // left by its previous binding.
            ReportManagerAPI.warn("CallsOngoingCallMultiAdapter", "Unknown instance type = " + item);
        }

        return convertView;
    }

    /**
     * Fills a row for one call: avatar and styled name come from the peer URI. The merge and swap
     * buttons follow, and their state depends on whether the peer already takes part in the
     * current conference.
     */
    private View bindCall(View convertView, final CallInfo callInfo) {
        AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .addUri(callInfo.getPeer());

        AvatarGridBuilder2.showInView(avatarParams, (ContactPhotoView) convertView.findViewById(R.id.iv_multi_call_picture));

        StringFormatter.TextStyle firstNameStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactFirstNameTextStyle);
        StringFormatter.TextStyle surnameStyle = StringFormatter.TextStyle.fromMask(R.attr.callContactSurnameTextStyle);
        CharSequence name = ContactDisplayNames.buildDisplayName(new ContactDisplayNames
                .DisplayRequest()
                .setUri(callInfo.getPeer())
                .setNameStyle(firstNameStyle)
                .setSecondaryStyle(surnameStyle));
        ((TextView) convertView.findViewById(R.id.iv_multi_call_name)).setText(name);

        // Bind merge click event
        boolean isMerged = false;
        LoadingImageView mergeButton = ((LoadingImageView) convertView.findViewById(R.id.iv_merge_call));
        final LoadingImageView switchButton = ((LoadingImageView) convertView.findViewById(R.id.iv_multi_call_switch));

        // Check if this call is already merged as a participant and enable boolean accordingly
        final ConferenceInfo conferenceInfo = ConferenceCallsManagerProvider.getInstance().getCurrentConference();
        // With no current conference the call counts as not merged; otherwise the peer is merged
        // when it equals any participant's URI, and the loop stops at the first match.
        if (conferenceInfo != null) {
            for (final ConferenceParticipant participant : conferenceInfo.getParticipants()) {
                if (callInfo.getPeer().equals(participant.getParticipant().getUri())) {
                    // Disable loading
                    mergeButton.setLoading(false);
                    isMerged = true;
                    break;
                }
            }
        }

        ReportManagerAPI.debug("CallsOngoingCallMultiAdapter", "uri=" + callInfo.getPeer().getUsername() + " | isParticipantOnConference=" + isMerged +
                " | isConferenceCallCreationInProgress=" + ((OngoingCallMultiFragment) fragment).isConferenceEstablished() +
                " | isMultiCallSwapInProgress=" + ((OngoingCallMultiFragment) fragment).hasIncomingCalls());

        // The merge button is hidden entirely when the controller reports no video conference
        // support, though its enabled state and listener are still set.
        mergeButton.setVisibility(((OngoingCallMultiFragment) fragment).isVideoConferenceSupported() ? View.VISIBLE : View.GONE);

        final boolean isMergedContact = isMerged;
        // Merge and swap follow the same rule. Both are disabled while a multi-call event runs,
        // when this call is already merged, while a conference is being set up, or while incoming
        // calls exist.
        mergeButton.setEnabled(!CallsManager.getInstance().isCallActionInProgress() && !ConferenceCallsManagerProvider.getInstance().isActionInProgress() && !isMerged && !((OngoingCallMultiFragment) fragment).isConferenceEstablished()
                && !((OngoingCallMultiFragment) fragment).hasIncomingCalls());
        // Argument order matters: MergeClickListener disables its first view and shows loading on
        // its second, so the swap button goes first here.
        mergeButton.setOnClickListener(new MergeClickListener(this, switchButton, mergeButton, callInfo));

        // Bind swap click event
        switchButton.setEnabled(!CallsManager.getInstance().isCallActionInProgress() && !ConferenceCallsManagerProvider.getInstance().isActionInProgress() && !isMergedContact && !((OngoingCallMultiFragment) fragment).isConferenceEstablished()
                && !((OngoingCallMultiFragment) fragment).hasIncomingCalls());
        // SwapClickListener takes the merge button first, so a swap tap disables merge and shows
        // loading on swap.
        switchButton.setOnClickListener(new SwapClickListener(this, mergeButton, switchButton, callInfo));

        return convertView;
    }

    /**
     * Fills a row for a conference: the avatar grid and title come from all participants, the
     * merge button is hidden and only swap is offered.
     */
    private View bindConference(View convertView, final ConferenceInfo conferenceInfo) {
        List<URI> uris = new ArrayList<>();
        String participantList = "";
        for (ConferenceParticipant cpi : conferenceInfo.getParticipants()) {
            uris.add(cpi.getParticipant().getUri());
            participantList += cpi.getParticipant().getUri().getUsername() + ", ";
        }
        // Each username is appended with a trailing comma and space, so the last two characters
        // are cut. For example, u1 and u2 give "u1, u2, " and then "u1, u2". With no participants
        // the string stays empty and the generic conference title is used.
        participantList = TextUtils.isEmpty(participantList)
                ? convertView.getContext().getString(R.string.conference_call)
                : participantList.substring(0, participantList.length() - 2);

        AvatarGridBuilder2.AvatarParams avatarParams = new AvatarGridBuilder2.AvatarParams()
                .setShape(AvatarGridBuilder2.AvatarShape.fromFlags(R.attr.chat_avatar_style))
                .setFallback(AvatarGridBuilder2.FallbackType.fromFlags(R.attr.chat_avatar_style))
                .setPlaceholderIcon(BaseActivity.getThemeAttributeResourceId(R.attr.drawableDefaultConferenceAvatar))
                .addUris(ChatUtils.copyUriList(uris));
        AvatarGridBuilder2.showInView(avatarParams, (ContactPhotoView)ViewCacheUtils.findViewCached(convertView, R.id.iv_multi_call_picture));

        ((TextView) convertView.findViewById(R.id.iv_multi_call_name)).setText(participantList);

        // Bind merge click event
        LoadingImageView mergeButton = ((LoadingImageView) convertView.findViewById(R.id.iv_merge_call));
        final LoadingImageView swapButton = ((LoadingImageView) convertView.findViewById(R.id.iv_multi_call_switch));

        mergeButton.setVisibility(View.GONE);
        // Unlike a single call, the conference swap depends only on the two managers'
        // action-in-progress flags.
        swapButton.setEnabled(!CallsManager.getInstance().isCallActionInProgress() && !ConferenceCallsManagerProvider.getInstance().isActionInProgress());
        // The hidden merge button is passed as the first view, so the listener disables it along
        // with swap.
        swapButton.setOnClickListener(new ConferenceSwapClickListener(this, mergeButton, swapButton, conferenceInfo));

        return convertView;
    }
}
