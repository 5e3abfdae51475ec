/*
 * Dialog action that closes the calling dialog and then, if the fragment is still added, either
 * opens an image picker for a chat background or shows a toast saying storage permission was
 * denied.
 */
package obfuscated;

import android.support.v4.app.Fragment;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

final class BackgroundPickerHandler implements DialogAction {
    final Fragment fragment;

    BackgroundPickerHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        // A null or detached fragment is skipped, so nothing is launched, but the dialog has
        // already been removed.
        if (fragment != null && fragment.isAdded()) {
            if (PermissionUtils.hasPermission(fragment.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // The picked image comes back to the hosting activity, not this fragment, under
                // request code 42.
                fragment.getActivity().startActivityForResult(IntentCreator.ConversationIntents.createImagePickerIntent(fragment.getString(R.string.chat_more_option_change_background)), 42);
            } else {
                PermissionUtils.showPermissionDeniedToast(fragment.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        }
    }
}
