/*
 * Moves a PhotoCapture result onto the UI thread through RecordActionRunnable. getActivity is
 * called without a null check, so the fragment must still be attached.
 */
package obfuscated;

import com.calmetra.wmc.media.camera.PhotoCapture;

class RecordActionCallback implements PhotoCapture.PhotoListener {

    final QuickShareFragment fragment;

    RecordActionCallback(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Object result) {
        fragment.getActivity().runOnUiThread(new RecordActionRunnable(this, result));
    }
}
