package obfuscated;

import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dortatra.wcl.ReportManagerAPI;

/**
 * Maps the configured dialog type to a fragment class.
 */
public class CustomDialogBuilder {

    /**
     * Same as the full overload, with no adapter and no click listener.
     */
    public static CustomDialogFragment create(DialogOptions configuration) {
        return create(configuration, null, null);
    }

    /**
     *
     * @param configuration           Configuration desired for the dialog to be shown
     * @param customAdapter           Optional adapter, for the case when an adapter is needed to be used
     * @param customClickListener     Optional item click listener for the adapter
     * @return The dialog to be shown
     */
    public static CustomDialogFragment create(DialogOptions configuration,
                                              BaseAdapter customAdapter, AdapterView.OnItemClickListener customClickListener) {
        // Begin creating the dialog
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, "CustomDialogBuilder", "Creating new dialog. Type="+configuration.getDialogType());

        CustomDialogFragment dialog;
        switch (configuration.getDialogType()) {
            case DIALOG_BUTTONS:
                dialog = new CustomButtonDialog(configuration);
                break;
            case DIALOG_LIST:
                dialog = new CustomListDialogFragment(configuration);
                break;
            case DIALOG_GRID:
                dialog = new CustomGridDialogFragment(configuration);
                break;
            case DIALOG_POPUP:
                // Only the popup uses the adapter and click listener; every other type ignores
                // them.
                dialog = new PopupDialog(configuration, customAdapter, customClickListener);
                break;
            case DIALOG_SUBMENU:
                dialog = new CustomSubMenuDialog(configuration);
                break;
            case DIALOG_RESIZE:
                dialog = new ResizeDialog(configuration);
                break;
            case DIALOG_TERMS:
                dialog = new CustomTermsDialog(configuration);
                break;
            case DIALOG_LOGIN_ACS:
                dialog = new LoginAcsDialog(configuration);
                break;
            default:
                // Any type not listed above falls back to a plain CustomDialogFragment.
                dialog = new CustomDialogFragment(configuration);
                break;
        }
        return dialog;
    }

}
