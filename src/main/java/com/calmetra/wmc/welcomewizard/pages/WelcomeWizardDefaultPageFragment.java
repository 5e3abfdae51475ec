/*
 * Shows a generic wizard page built from a WelcomeWizardPageData. newInstanceWithData stores the
 * data in the fragment arguments under "page_data". After the activity is created, bindPageData
 * reads it back and sets the background image, the title and an optional description. The page has
 * no input, so validation always passes and execute does nothing.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.welcomewizard.WelcomeWizardPageData;

/**
 * @class com.calmetra.wmc.welcomewizard.pages.WelcomeWizardDefaultPageFragment
 * <p>
 * Wizard page
 * </p>
 */
public class WelcomeWizardDefaultPageFragment extends BaseFragment implements WelcomeWizardPage {

    /**
     * Used by the pager adapter whenever the page data names no fragment class.
     */
    public static WelcomeWizardDefaultPageFragment newInstanceWithData( WelcomeWizardPageData data ) {
        WelcomeWizardDefaultPageFragment frag = new WelcomeWizardDefaultPageFragment();
        Bundle b = new Bundle();
        // Keeping the data in the arguments rather than in a field lets it survive when the
        // fragment is recreated.
        b.putParcelable( "page_data", data );
        frag.setArguments( b );
        return frag;
    }

    /**
     * Default ctor
     */
    public WelcomeWizardDefaultPageFragment() {
        super();
        TAG = "WelcomeWizardDefaultPageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.oobe_wizard_page, container, false);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        this.bindPageData();
    }

    /**
     * Update the UI with the given page data
     */
    private void bindPageData(){
        // When the key is missing, the layout stays as inflated and the error is only logged.
        if( !getArguments().containsKey( "page_data" ) ) {

            ReportManagerAPI.error( TAG, "Invalid page: Data is missing" );

        } else {

            WelcomeWizardPageData data = getArguments().getParcelable( "page_data" );

            // Background Image
            ( (ImageView) getView().findViewById( R.id.iv_oobe_wizard_backgroundImages ) ).setImageResource(
                    data.getImageRes()
            );

            // Title Text
            ( ( TextView )getView().findViewById( R.id.tv_oobe_wizard ) ).setText(
                    data.getTitleRes()
            );

            // Description Text
            TextView tv = ( TextView )getView().findViewById( R.id.tv_oobe_wizard_secondary );
            // A text resource of 0 means there is no description. Example: 0 hides the view with
            // GONE so it takes no space, while any other id shows that string.
            if( data.getTextRes() != 0 ) {
                tv.setVisibility( View.VISIBLE );
                tv.setText( data.getTextRes() );
            } else {
                tv.setVisibility( View.GONE );
            }

        }
    }

    @Override
    public boolean validateUserData( boolean showWarnings ) {
        return true;
    }

    /**
     * The page has nothing to apply when the wizard moves on.
     */
    @Override
    public void execute() {
        // Not used
    }

}
