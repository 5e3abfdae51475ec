/*
 * On click, stores a call type on the fragment and passes it to the fragment's photo upload
 * handling.
 */
package com.calmetra.wmc.calls.composer;

import android.view.View;

import com.dortatra.wcl.CallDefinitions;

import obfuscated.CallUtils;

/**
 * Click listener that starts the call composer call with the video call type.
 */
class AudioCallClickListener implements View.OnClickListener {

  final CallComposerFragment fragment;

    AudioCallClickListener(CallComposerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CallDefinitions.CallType nativeCallType = CallUtils.CallActionHelper.getVideoCallType();
        // Built from the video native type with its first flag false, and stored before
        // handlePhotoUpload so later steps, such as upload completion, read the same
        // fragment.callType.
        fragment.callType = new CallComposerFragment.CallTypeWrapper(false, nativeCallType);
        fragment.handlePhotoUpload(fragment.callType);
    }

}
