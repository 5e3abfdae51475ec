/*
 * Wizard page where the user picks a profile photo and an alias, built on AvatarEditorFragment.
 * While resumed, it listens for changes to the user's own presence data; each update reaches
 * checkPresenceData on the UI thread. If the user has not edited anything, the presence alias and
 * photo are applied at once. Otherwise a warning dialog lets the user apply them or ignore
 * presence from then on. presenceVersion, contactName and presenceIgnore are kept across
 * recreation. Nothing is saved until the wizard calls execute.
 */
package com.calmetra.wmc.welcomewizard.pages;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PresenceAPI;
import com.dortatra.wcl.PresenceData;
import com.dortatra.wcl.PresenceDefinitions;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.URI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.presence.ui.AvatarEditorFragment;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.ToStringHelper;

import obfuscated.AppModuleManager;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;

/**
 * @class com.calmetra.wmc.welcomewizard.pages.WelcomeWizardProfilePageFragment
 * <p>
 * <p/>
 * Implementation of the profile step of the Welcome Wizard, this step will allow the user to select
 * a Profile Photo and set his/hers alias if he/she wants.
 */

public class WelcomeWizardProfilePageFragment extends AvatarEditorFragment implements
        PresenceAPI.EventPresenceDataUpdatedCallback, WelcomeWizardPage {

    private EditText aliasField;

    /**
     * Current alias text, kept in step with the alias field by AliasTextWatcher and
     * setAlias, and trimmed when read through getAliasInput.
     */
    String contactName = "";

    /**
     * Image that shows the chosen photo as a circle, or the default avatar when there is no photo.
     */
    private ImageView photoView;

    /**
     * A single watcher instance is kept so that onPause can remove exactly the one added in
     * onResume.
     */
    private TextWatcher aliasWatcher = new AliasTextWatcher( this );

    /**
     * Version of the last presence data applied to the page. checkPresenceData compares against it
     * to skip data it has already handled.
     */
    String presenceVersion = null;
    /**
     * Set by the Cancel action of the warning dialog. Once true, checkPresenceData does nothing.
     */
    boolean presenceIgnore = false;

    public WelcomeWizardProfilePageFragment() {
        super();
        TAG = "WelcomeWizardProfilePageFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate( R.layout.profile_wizard, container, false );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
        ReportManagerAPI.debug( TAG, "onActivityCreated()" );
        // The views must be looked up before setAlias is called below, because setAlias writes
        // into aliasField.
        this.setupUIComponents();
        if( savedInstanceState != null ) {
            presenceVersion = savedInstanceState.getString( "presence_version", null );
            // The watcher is not attached yet (onResume adds it), so restoring the alias does not
            // notify the wizard.
            setAlias( savedInstanceState.getString( "contact_name", "" ) );
            // Passing the current value as the default keeps false when the key was never saved.
            presenceIgnore = savedInstanceState.getBoolean( "presence_ignore", presenceIgnore );
        }
    }

    /**
     * Sets up the Photo and Alias UI components
     */
    private void setupUIComponents() {
        ReportManagerAPI.debug(TAG, "setUIComponents()");
        // Set up contact picture
        this.photoView = (ImageView) getView().findViewById(R.id.iv_profile_photo);
        this.photoView.setOnClickListener(new PhotoClickListener(this));
        // Set up button to open photo selector
        FontTextView photoLabel = (FontTextView) getView().findViewById(R.id.tv_profile_photo_label);
        photoLabel.setText( R.string.user_profile_add_photo );
        photoLabel.setOnClickListener(new PhotoLabelClickListener(this));
        // Field for profile alias
        this.aliasField = ( EditText ) getView().findViewById( R.id.tv_profile_alias );
        InputFilter[] FilterArray = new InputFilter[1];
        // The field takes at most 32 characters, whether typed or set through setAlias.
        FilterArray[ 0 ] = new InputFilter.LengthFilter( 32 );
        this.aliasField.setFilters( FilterArray );
    }

    @Override
    protected void updateAvatarView() {
        // Skips the update when the view is already gone, because this can be called from dialog
        // callbacks after the view is destroyed.
        if( getView() != null ) {
            if( this.contactPhoto != null ) {
                // Scales the chosen photo into a 140 by 140 circular bitmap for display.
                Bitmap b = BitmapUtils.createCircleBitmap( this.contactPhoto, 140, 140 );
                photoView.setImageBitmap( b );
            } else {
                ContactUtils.setDefaultAvatar( this.photoView );
            }
        }
    }

    @Override
    protected void refreshAliasField() {
        // Do nothing
    }

    @Override
    protected String getAliasInput() {
        // Example: "  Ann " gives "Ann", and an alias of only spaces gives "", which fails the
        // mandatory alias check.
        return contactName.trim();
    }

    /**
     * Null becomes an empty string, so contactName is never null and the watcher can safely trim
     * it. The field is written first; if the watcher is attached, it also updates contactName, and
     * the line below then sets it to the full alias.
     */
    void setAlias( String alias ) {
        if( alias == null ) {
            alias = "";
        }
        this.aliasField.setText( alias );
        contactName = alias;
    }

    @Override
    public void onResume() {
        super.onResume();
        final URI myUri = AppUtils.getAccountUri();
        // Listens for presence updates only when an account URI exists, but the cached presence is
        // still checked below either way.
        if( myUri != null ) {
            PresenceAPI.subscribeFilteredPresenceDataUpdatedEvent( this, myUri );
        }
        // Passing null makes checkPresenceData read the stored own presence data, so the page
        // picks up changes made while it was paused.
        checkPresenceData( null );
        notifyParentWizard();
        // The watcher is added last, so a setAlias done by the check above does not also trigger
        // notifyParentWizard through the watcher.
        aliasField.addTextChangedListener( aliasWatcher );
    }

    final void checkPresenceData( PresenceData presenceData ) {
        ReportManagerAPI.debug( TAG, "checkPresenceData()" );

        // After the user has cancelled the warning, presence data is never applied again.
        if( !presenceIgnore ) {

            if( presenceData == null ) {
                presenceData = PresenceManager.getInstance().getOwnPresenceData();
            }

            // Applies only data with a new version and an id other than -1. Example: with
            // presenceVersion "3", incoming version "3" is ignored and version "4" is handled.
            if( !presenceData.getVersion().equals( presenceVersion ) &&
                    presenceData.getId() != -1 ) {

                ReportManagerAPI.debug( TAG,
                        "checkPresenceData() Received new presence data. " + presenceData.getAlias() + " ; " +
                                ToStringHelper.toFileStorePathString( presenceData.getPicture() )
                );

                // No alias typed and no photo picked count as no local edits, so the presence data
                // can replace the empty page without asking.
                if( TextUtils.isEmpty( contactName ) && contactPhoto == null ) {
                    setAlias( presenceData.getAlias() );
                    loadFromPresence( presenceData );
                    updateAvatarView();
                    // The version is recorded only on this path; on the dialog path it is recorded
                    // by PresenceWarningApplyListener.
                    presenceVersion = presenceData.getVersion();
                } else {
                    // Local edits exist: ask before replacing them with presence data
                    DialogManager.enqueue( createPresenceWarningDialog() );
                }

            }

        }
    }

    /**
     * Builds the high-priority two-button warning dialog. Apply and Cancel are wired to
     * PresenceWarningApplyListener and PresenceWarningCancelListener, which also remove the
     * dialog.
     */
    public DialogOptions createPresenceWarningDialog() {
        return new DialogOptions.Builder( DialogOptions.DialogType.DIALOG_BUTTONS, DialogOptions.Priority.PRIORITY_HIGH )
                .setInputText(
                        "Verification Presence Data "
                )
                .setTitleResId( BaseActivity.getThemeAttributeResourceId( R.attr.warningIcon ) )
                .setSubtitle(
                        getString( R.string.user_profile_warning_title )
                )
                .setPositiveButton(
                        getString( R.string.user_profile_warning_information_available )
                )
                .setMode( DialogOptions.DialogMode.NONE )
                .addButton( getString( R.string.dialog_apply ), DialogButton.ButtonType.BUTTON_POSITIVE, new PresenceWarningApplyListener( this ) )
                .addButton( getString( R.string.dialog_cancel ), DialogButton.ButtonType.BUTTON_NEGATIVE, new PresenceWarningCancelListener( this ) )
                .build();
    }

    @Override
    public void saveProfileData() {
        // Empty: saving data is deferred until execute() is called
    }

    @Override
    public void onPause() {
        // The watcher is removed first so that no text events reach the wizard while the page is
        // paused.
        aliasField.removeTextChangedListener( aliasWatcher );
        PresenceAPI.unsubscribeFilteredPresenceDataUpdatedEvent( this );
        super.onPause();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ) {
        // Only values that differ from their defaults are written; onActivityCreated falls back to
        // null, "" and false for the missing keys.
        if( this.presenceVersion != null ) {
            outState.putString( "presence_version", presenceVersion );
        }
        if( !TextUtils.isEmpty( this.contactName ) ) {
            outState.putString( "contact_name", contactName );
        }
        if( presenceIgnore ) {
            outState.putBoolean( "presence_ignore", presenceIgnore );
        }

        super.onSaveInstanceState( outState );
    }

    @Override
    public boolean validateUserData( boolean showWarnings ) {
        boolean validData = false;
        // The photo is checked before the alias, and only the first rule that fails is reported.
        // Example: if both are mandatory and both are missing, only the photo warning is shown.
        // Both rules are read from the "Presence" module settings each time this is called.
        if( AppModuleManager.getInstance().getBooleanArgument( "Presence", "profile_mandatory_photo" ) &&
                contactPhoto == null ) {

            if( showWarnings ) {
                this.showNoPhotoWarning();
            }

        } else if( AppModuleManager.getInstance().getBooleanArgument( "Presence", "profile_mandatory_alias" ) &&
                TextUtils.isEmpty( getAliasInput() ) ) {

            if( showWarnings ) {
                this.showNoAliasWarning();
            }

        } else {

            validData = true;

        }

        return validData;
    }

    @Override
    public void execute() {
        ReportManagerAPI.debug(TAG, "execute()");
        // Calls the parent's saveProfileData directly, because this class's own override is empty.
        super.saveProfileData();
    }

    @Override
    public void onEventPresenceDataUpdated( final PresenceData data, PresenceDefinitions.PresenceDataResult result ) {
        // Failed results and null data are dropped without any log.
        if( result == PresenceDefinitions.PresenceDataResult.RESULT_SUCCESS && data != null ) {

            ReportManagerAPI.debug( TAG,
                    "onEventPresenceDataUpdated() Received presence data. " + data.getAlias() + " ; " +
                            ToStringHelper.toFileStorePathString( data.getPicture() )
            );

            // Posts the update only while the fragment is attached, because getActivity() is
            // needed to reach the UI thread.
            if( isAdded() && !isDetached() ) {
                getActivity().runOnUiThread( new PresenceDataUpdateRunnable( this, data ) );
            }
        }
    }

}
