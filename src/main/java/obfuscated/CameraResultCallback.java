/*
 * Moves a PhotoCapture result onto the UI thread through CameraResultRunnable, which calls
 * onVideoRecordFinished; a result that arrives while getActivity is null is dropped.
 */
package obfuscated;

import com.calmetra.wmc.media.camera.PhotoCapture;

class CameraResultCallback implements PhotoCapture.PhotoListener {

    final QuickShareFragment fragment;

    CameraResultCallback(QuickShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(final Object result) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CameraResultRunnable(this, result));
        }
    }
}
