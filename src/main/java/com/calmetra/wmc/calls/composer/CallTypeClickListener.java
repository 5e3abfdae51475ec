/*
 * On click, stores a call type built on the native voice type on the fragment and passes it to the
 * fragment's photo upload handling.
 */
package com.calmetra.wmc.calls.composer;

import android.view.View;

import com.dortatra.wcl.CallDefinitions;

import obfuscated.CallUtils;

/**
 * Click listener that starts the call composer call with the voice call type.
 */
class CallTypeClickListener implements View.OnClickListener {

  final CallComposerFragment fragment;
  final boolean isVideo;

    CallTypeClickListener(CallComposerFragment fragment, boolean isVideo) {
        this.fragment = fragment;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(View v) {
        CallDefinitions.CallType nativeCallType = CallUtils.CallActionHelper.getVoiceCallType();
        // The first wrapper flag is the inverse of isVideo: isVideo false gives true and isVideo
        // true gives false, while the native type stays the voice type.
        fragment.callType = new CallComposerFragment.CallTypeWrapper(!isVideo, nativeCallType);
        fragment.handlePhotoUpload(fragment.callType);
    }
}
