package com.calmetra.wmc.media.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calmetra.wmc.components.actionbar.ActionItem;

class FileSelectResultListener implements ActionItem.OnActionListener {

    final AudioRecorderFragment fragment;

    FileSelectResultListener(AudioRecorderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        // Done hands the recorded file back to the caller. Without a file path the action is
        // ignored, and the activity stays open with no result set.
        if (!TextUtils.isEmpty(fragment.filePath)) {
            Intent data = new Intent();
            data.putExtra(
                    "com.singtel.wavee.release.intent.extra.FILE_URI",
                    fragment.filePath);

            // The call URI extra is added only when the fragment has one, so receivers must treat
            // it as optional.
            if (fragment.callUri != null) {
                data.putExtra(
                        "com.singtel.wavee.release.intent.extra.EXTRA_CALL_URI",
                        fragment.callUri);
            }

            // The result must be set before finish so the caller receives RESULT_OK with the data.
            fragment.getActivity().setResult(Activity.RESULT_OK, data);
            fragment.getActivity().finish();
        }
    }
}
