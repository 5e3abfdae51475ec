package obfuscated;

import android.app.Activity;
import android.content.Intent;

import com.dortatra.wcl.URI;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.capabilities.CapabilityFilters;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

final class CallPermissionHandler implements DialogAction {
    final Runnable followUp;
    final URI uri;
    final Activity activity;

    CallPermissionHandler(Runnable runnable, URI uri, Activity activity) {
        this.followUp = runnable;
        this.uri = uri;
        this.activity = activity;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        if (callingFragment != null) {
            DialogManager.removeDialog(callingFragment);
        }
        if (this.followUp != null) {
            this.followUp.run();
        }

        // The capability filter takes a list, so uri is wrapped in a one-item list.
        List<URI> uris = new ArrayList<>();
        uris.add(uri);
        List<URI> filtered = CapabilityFilters.filterByVideoOrAudio(uris);
        // A null or empty result means uri failed the video-or-audio filter, so the call falls
        // back to a phone intent, which needs CALL_PHONE. The urgent composer is sent only when a
        // call is actually started.
        if (filtered != null && !filtered.isEmpty()) {
            CallsManager.getInstance().dialDefaultCall(uri);
            CallsManager.getInstance().fetchCapabilities(uri);
        } else if (PermissionUtils.hasPermission(activity, "android.permission.CALL_PHONE")) {
            Intent intent = IntentCreator.CallIntents.createTelCallIntent(uri.getUsername());
            activity.startActivity(intent);
            CallsManager.getInstance().fetchCapabilities(uri);
        } else {
            PermissionUtils.showPermissionDeniedToast(activity, "android.permission.CALL_PHONE");
        }
    }
}
