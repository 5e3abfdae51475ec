/*
 * Shows a contact profile, either embedded in an activity or as a dialog, and builds its action
 * bar from capability flags and base-class checks. setUIComponents is the entry point: on first
 * load it looks up the views, then on every call it rebuilds the action bar and fills name,
 * organization, last-active status, action list and details list. Capability refreshes and
 * overflow capability fetches post their action bar rebuild to the UI thread through
 * runOnUiThread. On tablets the fragment is a dialog that is dismissed after actions or deletion
 * and reads its data from its arguments; on phones it reads the activity intent.
 */
package com.calmetra.wmc.contacts.profile.ui;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseActivity;
import com.calmetra.wmc.capabilities.Capabilities;
import com.calmetra.wmc.capabilities.CapabilityFlags;
import com.calmetra.wmc.chats.ChatUtils;
import com.calmetra.wmc.components.FontButton;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.components.actionbar.OverflowMenuListener;
import com.calmetra.wmc.contacts.photos.ContactPhotoView;
import com.calmetra.wmc.utils.CompatUtils;
import com.calmetra.wmc.utils.ContactUtils;
import com.calmetra.wmc.utils.DeviceUtils;

import obfuscated.AppModuleManager;
import obfuscated.DialogManager;

public class ContactProfileFragment extends ContactProfileBase implements OverflowMenuListener
{
    /**
     * Set by addActionbar from the layout; stays null before that or when the view has no action
     * bar with that id.
     */
    ActionBar mActionbar;

    private HorizontalListView mActionsLv;
    private TextView mTvOrganization;
    private TextView mTvLastActiveStatus;

    public ContactProfileFragment() {
        TAG = ContactProfileFragment.class.getSimpleName();
    }
    
    /**
     * Builds a fragment whose only argument is the contact id, stored under the same extra key the
     * profile reads.
     */
    public static ContactProfileFragment newInstance(long contactId){
    	ContactProfileFragment contactProfileFragement = new ContactProfileFragment();
    	Bundle args = new Bundle();
    	args.putLong("com.singtel.wavee.release.intent.extra.CONTACT_ID", contactId);
    	contactProfileFragement.setArguments(args);
        return contactProfileFragement;
    }

    /**
     * creates a new fragment with the given arguments
     *
     * @param extras the extras that contains the data to create the fragment
     * @return the new instance
     */
    public static ContactProfileFragment newInstance(Bundle extras) {
        ContactProfileFragment fragment = new ContactProfileFragment();
        fragment.setArguments(extras);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.contact_profile, container, false);
        // getDialog is non-null only when shown as a dialog: then the title bar is removed, the
        // background made transparent, outside taps cancel it and keys go to MenuKeyListener.
        // Otherwise showsDialog is turned off so the view is embedded in the activity.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setOnKeyListener(new MenuKeyListener(this));
        } else {
            super.setShowsDialog(false);
        }
        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Registers for overflow menu callbacks on each resume, paired with the removal in
        // onPause.
        if(mActionbar != null)
        {
            mActionbar.addOverflowMenuListener(this);
        }
    }

    @Override
    public void onPause()
    {
        if(mActionbar != null)
        {
            mActionbar.removeOverflowMenuListener(this);
        }

        super.onPause();
    }

    @Override
    protected void setUIComponents()
    {
        // Does nothing until the activity is attached and the contact is loaded, so it can be
        // called again later, as onConfigurationChanged does.
        if(getActivity() != null && mContact != null)
        {
            // Views are looked up once; later calls only rebuild the action bar and refresh the
            // data.
            if(mIsFirstLoad)
            {
                initUIComponents();
            }

            addActionbar(true);
            setUIData();

            mIsFirstLoad = false;
        }
    }

    private void initUIComponents()
    {

        // Needs getView() to be non-null, so this must run after onCreateView; most of these
        // fields belong to ContactProfileBase.
        mIvLocker = getView().findViewById(R.id.iv_locker);
        mIvAvatarPhoto = (ContactPhotoView) getView().findViewById(R.id.iv_avatar_photo);

        mIvCoverPhoto = (ImageView) getView().findViewById(R.id.iv_highres_photo);
        mTvFirstName = (TextView) getView().findViewById(R.id.tv_contact_profile_firstname);
        mTvSurname = (TextView) getView().findViewById(R.id.tv_contact_profile_surname);
        mTvOrganization = (TextView) getView().findViewById(R.id.tv_contact_profile_organization);
        mTvLastActiveStatus = (TextView) getView().findViewById(R.id.tv_contact_profile_last_active_status);
        mBtStarred = (ImageView) getView().findViewById(R.id.iv_contact_profile_favorite_star);

        mBtStarred.setVisibility(hasMarkAsFavoriteButton() ? View.VISIBLE : View.GONE);
        mBtStarred.setOnClickListener(this);

        mActionsLv = (HorizontalListView) getView().findViewById(R.id.hlv_contact_actions);
        mActionsLv.setOnItemClickListener(getActionsOnItemClickListener());

        mDetailsList = (ListView) getView().findViewById(R.id.lv_contact_details_list);
        mDetailsList.setOnItemClickListener(getDetailsOnItemClickListener());

        mBtnInvite = (FontButton) getView().findViewById(R.id.bt_invite);
        mBtnInvite.setVisibility(showInvite() ? View.VISIBLE : View.GONE);
        mBtnInvite.setOnClickListener(getInviteContactOnClickListener());
    }

    @Override
    protected void setUIData() {
        super.setUIData();

        if (mContact != null && mActionbar != null) {
            // A config flag chooses between the contact's display name and a fixed back label as
            // the title.
            final boolean displayNameInActionBar = AppModuleManager.getInstance()
                    .getBooleanArgument("ContactProfile", "display_name_in_actionbar");
            mActionbar.setTitle(displayNameInActionBar ? mContact.getDisplayName() :
                    getString(R.string.contact_profile_back_text));
        }

        // Only the first organization is shown; with none the view is hidden.
        if (mContact != null && !mContact.getOrganizations().isEmpty()) {
            mTvOrganization.setText(mContact.getOrganizations().get(0));
            mTvOrganization.setVisibility(View.VISIBLE);
        } else {
            mTvOrganization.setVisibility(View.GONE);
        }

        // Made visible first so each branch below only has to hide it: a null last-active status
        // hides it, a capable number without last-active display shows the ready-to-chat text,
        // anything else hides it.
        mTvLastActiveStatus.setVisibility(View.VISIBLE);
        if(displayLastActive()){
            String lastActive = ChatUtils.getLastUsedStatusForContact(mContact);
            if(lastActive == null){
                mTvLastActiveStatus.setVisibility(View.GONE);
            } else {
                mTvLastActiveStatus.setText(lastActive);
            }
        } else if (ContactUtils.hasCapableNumber(mContact)) {
            mTvLastActiveStatus.setText(getString(R.string.last_used_state_ready_to_chat));
        } else {
            mTvLastActiveStatus.setVisibility(View.GONE);
        }

        // The adapter is created once and reloaded on later calls.
        if (mActionsAdapter == null) {
            mActionsAdapter = new ActionsAdapter(this, mCapabilitiesController);
            if(mActionsAdapter.getCount() == 0){
                mActionsLv.setAdapter(mActionsAdapter);
                mActionsLv.setVisibility(View.GONE);
            } else {
                mActionsLv.setAdapter(mActionsAdapter);
            }
        } else {
            mActionsAdapter.reload();
        }

        // Visibility is recomputed after a reload too, since reload can change the item count.
        mActionsLv.setVisibility(mActionsAdapter.isEmpty() ? View.GONE : View.VISIBLE);

        // Same pattern as the actions adapter: create once, then replace its items with fresh
        // contact details.
        if (mDetailsAdapter == null) {
            mDetailsAdapter = new DetailsAdapter(this, getContactDetailsInfo());
            mDetailsList.setAdapter(mDetailsAdapter);
        } else {
            mDetailsAdapter.setItems(getActivity(), getContactDetailsInfo());
        }

        // Resizes the details list after its items change.
        setListViewHeightBasedOnChildren(mDetailsList);

        mBtnInvite.setVisibility(showInvite() ? View.VISIBLE : View.GONE);

        // After refreshing, the page scrolls back to the top; the scroll view may be missing from
        // the layout, hence the null check.
        final ScrollView scrollView = (ScrollView) getView().findViewById(R.id.sv_contacts_profile);
        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    protected boolean showInvite() {
        // Invite is offered only when the config enables it and the contact has no capable number;
        // the same check sets up and refreshes the invite button.
        return AppModuleManager.getInstance().getBooleanArgument("ContactProfile", "invite_contact_enabled") &&
                !ContactUtils.hasCapableNumber(mContact);
    }


    /**
     * Adds the contact profile view action bar.
     *
     * @param allowPicker {@code true} to allow picker
     */
    final void addActionbar(boolean allowPicker)
    {
        // Can be reached from runnables posted after detaching; without an activity nothing is
        // built.
        if(getActivity() == null)
        {
            return;
        }

        // Looked up on each call, so mActionbar follows the current view after a configuration
        // change.
        mActionbar = (ActionBar) getView().findViewById(R.id.ab_contacts_actionbar);
        if(mActionbar != null)
        {
            boolean isTablet = DeviceUtils.isTabletDevice();
            if(isTablet)
            {
                // Tablets and phones use different display option values; 35 differs from 34 only
                // in its lowest bit.
                mActionbar.setDisplayOptions(34);
            }
            else
            {
                mActionbar.setDisplayOptions(35);
            }

            mActionbar.setAsMainActionBar(this);

            final boolean displayNameInActionBar = AppModuleManager.getInstance()
                        .getBooleanArgument("ContactProfile", "display_name_in_actionbar");
            mActionbar.setTitle(displayNameInActionBar ? mContact.getDisplayName()
                                                     : getString(R.string.contact_profile_back_text));
            mActionbar.setTitleColor(CompatUtils.getColorCompat(BaseActivity.getThemeAttributeResourceId(R.attr.chatActionBarTitleColor)));

            // Back action only on phones; tablets get none here.
            if (!isTablet) {
                mActionbar.setBackAction(getBackAction(""));
            }

            // The right-hand actions are cleared and rebuilt on every call, in the order edit,
            // share, block, call composer, urgent call, delete, so repeated calls from capability
            // refreshes start from an empty list.
            ActionBar.ActionListBuilder builder = mActionbar.newRightActionsBuilder();
            builder.clear();
            if(hasEditButton())
            {
                builder.addAction(getEditContactAction());
            }
            // Share appears when the base check passes or SMS intercept is enabled.
            if(hasShareButton() || CapabilityFlags.isSmsInterceptEnabled())
            {
                builder.addAction(getShareAsVCardAction());
            }
            if(hasBlockButton())
            {
                builder.addAction(getBlockServicesAction());
            }
            if (CapabilityFlags.isCallComposerEnabled())
            {
                builder.addAction(getCallComposerAction(allowPicker));
            }
            if (CapabilityFlags.isCallComposerAvailable())
            {
                builder.addAction(getUrgentCallAction(allowPicker));
            }
            if(hasDeleteButton())
            {
                builder.addAction(getDeleteAction());
            }

            builder.dispatch();

            mActionbar.addOverflowMenuListener(this);
        }
    }

    private ActionItem getBackAction(String label) {
        return new ActionItem("Back")
                .setTitle(label)
                .setListener(new FinishActivityCallback(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any open action bar dialog is cancelled before the views are rebuilt for the new
        // configuration; on tablets a layout listener is then attached to the action bar's tree
        // observer to run after the next layout pass.
        DialogManager.cancelDialog("Action bar actions");
        setUIComponents();
        if(DeviceUtils.isTabletDevice() && mActionbar != null) {
            mActionbar.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutToggleListener(this));
        }
    }


    @Override
    public void refreshedCapabilities(Capabilities... capabilities) {
        super.refreshedCapabilities(capabilities);
        // The action bar rebuild is posted with runOnUiThread and skipped once the activity is
        // gone or finishing.
        if(getActivity()!= null && !getActivity().isFinishing()){
            getActivity().runOnUiThread(new AddActionbarRunnable(this));
        }
    }

    @Override
    protected void onActionStarted() {
        // On tablets the profile dialog closes as soon as an action starts.
        if(DeviceUtils.isTabletDevice()){
            dismiss();
        }
    }

    @Override
    protected Bundle getExtras() {
        // Tablets read the fragment arguments set by newInstance; phones read the hosting
        // activity's intent extras.
        return DeviceUtils.isTabletDevice() ? getArguments() : getActivity().getIntent().getExtras();
    }

    @Override
    protected void setBlockUnblockButtonText() {
        // Dispatches a new right-actions builder holding the block action, without calling clear,
        // so the block or unblock label is refreshed.
        ActionBar.ActionListBuilder builder = mActionbar.newRightActionsBuilder();
        builder.addAction(getBlockServicesAction()).dispatch();
    }

    @Override
    public void onContactDeleted() {
        // Tablet: close the dialog; phone: finish the activity unless it is already finishing.
        if(DeviceUtils.isTabletDevice())
        {
            dismiss();
        } else if(getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void onOverflowMenuShow() {
        // Opening the overflow menu starts a capability fetch for the contact; its result arrives
        // in onOverflowCapabilitesFetched.
        fetchContactFeatureCapabilities();
    }

    @Override
    protected void onOverflowCapabilitesFetched() {
        super.onOverflowCapabilitesFetched();
        // The fetch result can arrive after the fragment is removed; then only a warning is logged
        // and the action bar is left as is.
        if (isAdded() && !isDetached()) {
            getActivity().runOnUiThread(new ReloadActionbarRunnable(this));
        } else {
            ReportManagerAPI.warn(TAG, "invalid activity state");
        }
    }
}
