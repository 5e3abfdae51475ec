/*
 * Dialog action that removes the dialog. If the fragment is non-null and added, it then launches
 * the front-camera intent from the fragment's activity with request code 41.
 */
package obfuscated;

import android.support.v4.app.Fragment;

import com.calmetra.wmc.utils.IntentCreator;

final class FragmentResultHandler implements DialogAction {
    final Fragment fragment;

    FragmentResultHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        if (fragment != null && fragment.isAdded()) {
            fragment.getActivity().startActivityForResult(IntentCreator.MediaIntents.createFrontCameraIntent(fragment.getActivity()), 41);
        }
    }
}
