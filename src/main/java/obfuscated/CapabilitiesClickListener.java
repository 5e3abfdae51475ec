/*
 * Click handler that shows the dialer overflow menu right away, built from the data already known.
 * It then forces a capabilities fetch for the dialed number, and CapabilitiesUpdateHandler
 * refreshes the menu when the results arrive.
 */
package obfuscated;

import android.view.View;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.capabilities.CapabilitiesManager;

import java.util.List;

class CapabilitiesClickListener implements View.OnClickListener {
    final CallsDialerFragment owner;

    CapabilitiesClickListener(CallsDialerFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        // The dialed text is read once into the URI here, so the fetch targets this value even if
        // the field changes later.
        URI uri = new URI(owner.getDialedNumber());
        List contacts = owner.buildDialerActions(true);
        // The dialog is enqueued before the capabilities request is sent, and buildDialerActions is
        // called here with true.
        DialogManager.enqueue(owner.buildOverflowMenu(contacts).build());

        ReportManagerAPI.debug(owner.TAG, "request capabilities fetch to: " + uri);
        CapabilitiesManager.getInstance().requestCapabilitiesForced(uri, new CapabilitiesUpdateHandler(this), true);
    }
}
