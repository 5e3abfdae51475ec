/*
 * Dialog action that removes the dialog and logs the number. If CALL_PHONE is granted, it then
 * opens a dial intent for the number through the application context.
 */
package obfuscated;

import com.dortatra.wcl.COMLib;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.utils.AppPreferences;
import com.calmetra.wmc.utils.IntentCreator;
import com.calmetra.wmc.utils.PermissionUtils;

final class DialNumberHandler implements DialogAction {
    final String number;

    DialNumberHandler(String number) {
        this.number = number;
    }

    @Override
    public void onAction(android.support.v4.app.DialogFragment callingFragment) {
        DialogManager.removeDialog(callingFragment);
        ReportManagerAPI.debug("CallUtils", "start cs call from non activity to number: " + number);
        if (PermissionUtils.hasPermission(COMLib.getContext(), "android.permission.CALL_PHONE")) {
            // The preference is cleared only after the permission check passes; without permission
            // it keeps its earlier value.
            AppPreferences.setDontInterceptNextCall(false);
            COMLib.getContext().startActivity(IntentCreator.CallIntents.createDialIntent(number));
        }
    }
}
