package com.calmetra.wmc.presence.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.PresenceData;
import com.calmetra.wmc.components.FontTextView;
import com.calmetra.wmc.presence.PresenceManager;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.BitmapUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.AppModuleManager;

/**
 * Fragment that shows a preview of the avatar being edited and provides the means for setting a default avatar, picking a photo from the image gallery and
 * choosing a new photo using the camera.
 */
public class ProfileEditorFragment extends AvatarEditorFragment
{

    public static ProfileEditorFragment newInstance()
    {
        return new ProfileEditorFragment();
    }

    /**
     * Create a instance passing the arguments {@link Intent} to the fragment
     * 
     * @param args the intent arguments
     * @return a new instance of the ProfileEditorFragment
     */
    public static ProfileEditorFragment newInstanceWithArgs(Intent args)
    {
        ProfileEditorFragment fragment = new ProfileEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileEditorFragment()
    {
        TAG = "ProfileEditorFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.profile_editor_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Needs the inflated view; it runs after super so the base state handling comes first.
        initViews();
    }

    private void initViews()
    {
        // Photo preview
        getView().findViewById(R.id.iv_profile_photo).setOnClickListener(new PhotoClickListener(this));

        // Title label
        FontTextView labelView = (FontTextView) getView().findViewById(R.id.tv_profile_photo_label);
        labelView.setText(R.string.user_profile_edit_photo);
        labelView.setOnClickListener(new LabelClickListener(this));

        // Alias
        EditText userAliasEditText = (EditText) getView().findViewById(R.id.tv_profile_alias);
        // Alias input is capped at 32 characters as typed.
        userAliasEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(32) });

        PresenceData presence = PresenceManager.getInstance().getOwnPresenceData();
        String alias = presence.getAlias();
        userAliasEditText.setText(alias == null ? "" : alias);
        // The photo is taken from the stored presence; a missing picture shows the default avatar.
        loadFromPresence(presence);
        updateAvatarView();
    }

    /**
     * Updates the avatar view with the default or a custom avatar
     */
    @Override
    protected void updateAvatarView()
    {
        // This can run from onResume or from a posted task after the view is gone; nothing is
        // drawn then.
        if (getView() != null)
        {
            ImageView imageView = (ImageView) getView().findViewById(R.id.iv_profile_photo);
            // A custom photo is drawn as a circle at its own width and height.
            if (contactPhoto != null)
            {
                // Use the custom avatar
                imageView.setImageBitmap(BitmapUtils.createCircleBitmap(contactPhoto, contactPhoto.getWidth(), contactPhoto.getHeight()));
            }
            else
            {
                // Use the default avatar
                ContactUtils.setDefaultAvatar(imageView);
            }
        }
    }

    @Override
    protected void refreshAliasField()
    {
        if (getView() != null)
        {
            EditText userAliasEditText = (EditText) getView().findViewById(R.id.tv_profile_alias);
            PresenceData presence = PresenceManager.getInstance().getOwnPresenceData();
            String alias = presence.getAlias();
            // Resets the field to the saved alias on every resume; a null alias becomes empty
            // text.
            userAliasEditText.setText(alias == null ? "" : alias);
        }
    }

    @Override
    protected String getAliasInput()
    {
        // Trimmed, so input of only whitespace counts as empty; null when the view is gone.
        return getView() == null ? null : ((EditText) getView().findViewById(R.id.tv_profile_alias)).getText().toString().trim();
    }

    /**
     * Notify the fragment that a key was released and it may need to exit
     * 
     * @param keyCode the user key press
     * @return true if it should NOT exit or false if it should exit the fragment
     */
    @Override
    public boolean handleKeyUp(int keyCode)
    {
        // Back is blocked (returns true) while a mandatory photo or alias is missing. The photo is
        // checked first, so only one warning shows at a time.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (AppModuleManager.getInstance().getBooleanArgument("Presence", "profile_mandatory_photo") && contactPhoto == null)
                showNoPhotoWarning();
            else if (AppModuleManager.getInstance().getBooleanArgument("Presence", "profile_mandatory_alias") && TextUtils.isEmpty(getAliasInput()))
                showNoAliasWarning();
            else
            {
                saveProfileData();
                return false;
            }
            return true;
        }
        // Any other key also saves the profile and leaves the key to the activity.
        saveProfileData();

        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // On tablets the keyboard is hidden explicitly when the editor pauses.
        if (DeviceUtils.isTabletDevice())
            AppUtils.hideKeyboardForActivity(getActivity());
    }
}
