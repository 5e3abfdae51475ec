/*
 * Shared base for the package details screens. It loads the package named in its arguments, fills
 * the common header views, and keeps the buttons and progress label in step with the store
 * manager's state. onResume registers for state changes, plus progress or message events depending
 * on the current state, and onPause removes all four listener kinds. Store callbacks are filtered
 * by package ID and post their view work to the UI thread as runnables. Those runnables call the
 * subclass hooks refreshContent and updateButtons.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.StoreUtils;

import obfuscated.BasePackage;
import obfuscated.LoadStateListener;
import obfuscated.MessageListener;
import obfuscated.PackageStateListener;
import obfuscated.ProgressListener;

public abstract class PackageDetailsFragment<T extends BasePackage> extends BaseFragment
        implements ProgressListener, LoadStateListener, PackageStateListener, MessageListener {

    /**
     * Set in onActivityCreated, which runs before onResume. The helper runnables and click
     * listeners in this package read it directly.
     */
    protected T storePackage;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key matches the intent extra the activity checked, because the arguments come from
        // that intent.
        String packageId = getArguments().getString("com.singtel.wavee.release.intent.extra.PACKAGE_ID");
        if (TextUtils.isEmpty(packageId)) {
            ReportManagerAPI.error(TAG, "onActivityCreated. Invalid package ID. packageId=" + packageId);
            getActivity().finish();
            return;
        }

        // Unchecked cast: the activity picked the subclass from the package type, so the stored
        // package is expected to match T.
        storePackage = (T) StoreManager.getInstance().getPackage(packageId);
        if (storePackage == null) {
            ReportManagerAPI.error(TAG, "makeFragment. Invalid package. mPackage=" + storePackage);
            getActivity().finish();
            return;
        }

        ReportManagerAPI.debug(TAG, "Showing package details: " + storePackage);
        showPackageDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state listener is always added. The second listener depends on the state at resume
        // time, and onStateChanged adjusts it afterwards.
        StoreManager.getInstance().addListener((PackageStateListener) this);
        BasePackage.PackageState state = StoreManager.getInstance().getState(storePackage.getId());
        switch (state) {
            case INSTALLING:
            case UPDATING:
                StoreManager.getInstance().addListener((ProgressListener) this);
                break;
            case INSTALLED:
                StoreManager.getInstance().addListener((MessageListener) this);
                break;
            default:
                break;
        }
        // Both run on each resume, since the state may have moved while the fragment was paused
        // and not listening.
        refreshContent();
        updateButtons();
    }

    @Override
    public void onPause() {
        // Every listener kind is removed, whichever ones onResume or onStateChanged actually
        // added.
        StoreManager.getInstance().removeListener((PackageStateListener) this);
        StoreManager.getInstance().removeListener((ProgressListener) this);
        StoreManager.getInstance().removeListener((MessageListener) this);
        StoreManager.getInstance().removeListener((LoadStateListener) this);
        super.onPause();
    }

    protected void showPackageDetails() {
        // Returns without drawing when the activity or view is not available.
        if (getActivity() == null || getView() == null) {
            return;
        }

        configureActionBar();

        Bitmap icon = StoreUtils.getIcon(storePackage);

        ImageView ivPreview = (ImageView) getView().findViewById(R.id.iv_preview);
        ivPreview.setImageBitmap(icon);

        TextView tvTitle = (TextView) getView().findViewById(R.id.tv_title);
        tvTitle.setText(StoreUtils.getLocalizedDescription(storePackage));

        TextView tvVendor = (TextView) getView().findViewById(R.id.tv_vendor);
        if (!TextUtils.isEmpty(storePackage.getCopyright())) {
            tvVendor.setText(getString(R.string.store_vendor_prefix, storePackage.getCopyright()));
        } else {
            tvVendor.setVisibility(View.GONE);
        }

        TextView tvPrice = (TextView) getView().findViewById(R.id.tv_price);
        tvPrice.setText(getPriceText());
        // Preloaded packages show the price label disabled.
        tvPrice.setEnabled(!storePackage.isPreloaded());

        TextView tvDescription = (TextView) getView().findViewById(R.id.tv_description);
        // Shown only when the package has at least one description entry.
        if (!storePackage.getDescriptions().isEmpty()) {
            tvDescription.setText(StoreUtils.getLocalizedName(storePackage));
        } else {
            tvDescription.setVisibility(View.GONE);
        }
    }

    /**
     * Sponsored packages get an empty string when preloaded and the localized free label
     * otherwise. Any other package gets the getLicenseUrl value. For example, a sponsored package
     * that is not preloaded shows the store_action_free text.
     */
    private String getPriceText() {
        if (storePackage.isSponsored()) {
            return storePackage.isPreloaded() ? "" : WmcApplication.getContext().getString(R.string.store_action_free);
        } else {
            return storePackage.getLicenseUrl();
        }
    }

    /**
     * Subclasses refresh their item grid and progress label here; onResume calls it each time.
     */
    protected abstract void refreshContent();

    /**
     * Subclasses set the left and right buttons from the current store state. It touches views, so
     * callers run it on the UI thread.
     */
    protected abstract void updateButtons();

    /**
     * Maps the store state to the progress label. Installing or updating shows the live status,
     * buying or pending install shows a fixed 0%, and the other known states hide it. For example,
     * INSTALLING with status 42 shows "42%".
     */
    protected void updateProgressView(TextView tvProgressBar) {
        BasePackage.PackageState state = StoreManager.getInstance().getState(storePackage.getId());
        switch (state) {
            case INSTALLING:
            case UPDATING:
                int progress = StoreManager.getInstance().getPackageStatus(storePackage.getId());
                tvProgressBar.setVisibility(View.VISIBLE);
                tvProgressBar.setText(progress + "%");
                break;
            case BUYING:
            case PENDING_INSTALL:
                tvProgressBar.setVisibility(View.VISIBLE);
                tvProgressBar.setText("0%");
                break;
            case INSTALLED:
            case PENDING_UNINSTALL:
            case UNINSTALLING:
            case IDLE:
                tvProgressBar.setVisibility(View.GONE);
                break;
            default:
                ReportManagerAPI.warn(TAG, "Unexpected state: " + state);
                tvProgressBar.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each call builds a new back item with a new listener bound to this fragment.
     */
    private ActionItem createBackAction() {
        return new ActionItem("Back").setTitleResId(R.string.store_package_details_title).
                setListener(new BackActionListener(this));
    }

    /**
     * Throws a NullPointerException if the activity layout has no ab_actionbar view.
     */
    protected void clearBackAction() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(null);
    }

    protected void setBackAction() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setBackAction(createBackAction());
    }

    /**
     * Called from showPackageDetails, so the back item appears as soon as the details are drawn.
     */
    private void configureActionBar() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);
        actionBar.setDisplayOptions(33);
        actionBar.setBackAction(createBackAction());
    }

    /**
     * Cancellation gets no UI reaction here.
     */
    @Override
    public void onCancelled() {

    }

    @Override
    public void onSuccess() {

    }

    /**
     * Shows the install error only while the fragment is added and resumed and its activity is not
     * finishing. A failure reported after leaving the screen shows nothing.
     */
    @Override
    public void onFailure() {
        if (isAdded() && isResumed()) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                StoreUtils.showInstallError();
            }
        }
    }

    @Override
    public void onStateChanged(final String packageId, final BasePackage.PackageState state) {
        ReportManagerAPI.debug(TAG, "onStateChanged. id=" + packageId + "; state=" + state);
        // Events for other package IDs are ignored.
        if (packageId.equals(storePackage.getId())) {
            // Mirrors the choice made in onResume. INSTALLED adds the message listener without
            // removing the progress listener. Any state other than installing, updating or
            // installed removes both extra listeners.
            switch (state) {
                case INSTALLING:
                case UPDATING:
                    StoreManager.getInstance().addListener((ProgressListener) this);
                    break;
                case INSTALLED:
                    StoreManager.getInstance().addListener((MessageListener) this);
                    break;
                default:
                    StoreManager.getInstance().removeListener((ProgressListener) this);
                    StoreManager.getInstance().removeListener((MessageListener) this);
                    break;
            }

            // Buttons and progress are redrawn on the UI thread, and only while the activity
            // exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new StateChangeRunnable(this));
            }
        }
    }

    @Override
    public void onMessage(String sPackageId) {
        ReportManagerAPI.debug(TAG, "onNewUpdate");
        // Only messages for this package trigger a button refresh.
        if (sPackageId.equals(storePackage.getId())) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new NewUpdateRunnable(this));
            }
        }
    }

    @Override
    public void onProgress(String id, int progress) {
        ReportManagerAPI.debug(TAG, "onProgressUpdated. id=" + id + "; progress=" + progress);
        // The progress argument is only logged; ProgressRunnable re-reads the status from the
        // store.
        if (id.equals(storePackage.getId())) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new ProgressRunnable(this));
            }
        }
    }
}
