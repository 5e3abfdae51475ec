/*
 * Hosts the contact editor fragment inside a titleless dialog fragment. newInstance hands the
 * intent to setArguments. onCreateView inflates the same layout the activity uses.
 * onActivityCreated then either dismisses the dialog when there are no arguments, or sizes the
 * window, stops outside taps from closing it and nests the editor in the layout's fragment frame.
 */
package com.calmetra.wmc.contacts.editor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;

public class ContactEditorDialog extends BaseFragment {

    /**
     * Constructor
     */
    public ContactEditorDialog() {
        super();
        TAG = "ContactEditorDialog";
    }

    /**
     * @param intent Intent whose data becomes the dialog arguments.
     * @return a Contact Editor Dialog instance.
     */
    public static ContactEditorDialog newInstance(Intent intent) {
        final ContactEditorDialog dialog = new ContactEditorDialog();
        dialog.setArguments(intent);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style resource is read from the dialogContactEditor attribute of the current
        // theme, so each theme can supply its own look.
        setStyle(STYLE_NO_TITLE, BaseActivity.getThemeAttributeResourceId(R.attr.dialogContactEditor));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_DEBUG, TAG, "onCreateView");
        return inflater.inflate(R.layout.contact_editor_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the editor has nothing to open, so a warning is logged and the dialog
        // closes itself.
        if (getArguments() == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, TAG, "Failed to open contact editor: Bundle does not exist");
            dismiss();
        } else {
            int width = getResources().getDimensionPixelSize(R.dimen.contact_editor_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.contact_editor_dialog_height);
            getDialog().getWindow().setLayout(width, height);
            // A tap outside the fixed-size window would otherwise discard the edits in progress.
            getDialog().setCanceledOnTouchOutside(false);
            addEditorFragment();
        }
    }

    /**
     * Displays a {@link com.calmetra.wmc.contacts.editor.ui.ContactEditorFragment} instance
     * inside the current dialog.
     */
    private void addEditorFragment() {
        // The child fragment manager ties the nested editor to this dialog's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_fragment, ContactEditorFragment.newInstance(getArguments())).commit();
    }
}
