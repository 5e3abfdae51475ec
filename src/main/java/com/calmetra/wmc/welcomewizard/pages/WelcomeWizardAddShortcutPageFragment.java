/*
 * Shows a wizard page with a background image, a title and a checkbox asking whether to add a home
 * screen shortcut. The view is inflated in onCreateView and filled in onActivityCreated. Its
 * content is fixed and needs no page data. When the wizard calls execute, the page broadcasts a
 * shortcut intent only if the checkbox is ticked. Validation always passes, because the checkbox
 * has no wrong state.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.annotation.KeepProguard;
import com.calmetra.wmc.utils.IntentCreator;

/**
 * @class com.calmetra.wmc.welcomewizard.pages.WelcomeWizardAddShortcutPageFragment
 * <p/>
 * Implementation of the Add Shortcut page for the Welcome Wizard
 */

@KeepProguard
public class WelcomeWizardAddShortcutPageFragment extends BaseFragment implements
        WelcomeWizardPage {

    /**
     * Creates a new instance of the Add Shortcut page Fragment correctly setting up its
     * dependencies
     *
     * @return New instance of the Add Shortcut page Fragment
     */
    public static WelcomeWizardAddShortcutPageFragment newInstance() {
        return new WelcomeWizardAddShortcutPageFragment();
    }

    public WelcomeWizardAddShortcutPageFragment() {
        super();
        // TAG is the fragment's log tag and is set after super() so that it replaces any value
        // from the base class.
        TAG = "WelcomeWizardAddShortcutPageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oobe_wizard_addshortcut_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() already returns the inflated layout that
        // setupUIComponents searches.
        this.setupUIComponents();
    }

    private void setupUIComponents(){
        // Background image
        ( (ImageView) getView().findViewById(R.id.iv_oobe_wizard_backgroundImages) )
                .setImageResource(
                        BaseActivity.getThemeAttributeResourceId(R.attr.joyn_oobe_wizard_install_shortcut_background)
                );
        // Title Text
        ( ( TextView )getView().findViewById( R.id.tv_oobe_wizard ) ).setText(
                R.string.oobe_wizard_install_shortcut_title
        );
        // Checkbox with the add shortcut question
        ( ( CheckBox )getView().findViewById( R.id.tv_oobe_wizard_addshortcut ) ).setText( R.string.oobe_wizard_install_shortcut_question );

    }

    @Override
    public boolean validateUserData( boolean showWarnings ) {
        // The page never blocks navigation and shows no warnings, whatever showWarnings is.
        return true;
    }

    @Override
    public void execute() {
        // Reads the checkbox at execute time, so this needs the view to still exist when the
        // wizard calls it.
        boolean checkShortCut = ((CheckBox)this.getView().findViewById(R.id.tv_oobe_wizard_addshortcut)).isChecked();
        if(checkShortCut) {
            // Create Intent
            Intent shortcutIntent = IntentCreator.HomeIntents.createShortcutIntent(getActivity());
            // Send Broadcast
            getActivity().sendBroadcast(shortcutIntent);
        }
    }
}
