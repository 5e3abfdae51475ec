/*
 * Details screen for plain sticker packages. It shows the same preview grid and left-button
 * mapping as the selfie screen and hides the right button in every state. It also manages the
 * action bar back item: the item is removed while the package is being bought, and every other
 * state restores it. Grid and progress refreshes go through StickerGridRunnable. Each button
 * action sends the package ID to the store manager through a small listener class.
 */
package com.calmetra.wmc.store.ui.packagedetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.components.CustomGridView;
import com.calmetra.wmc.stickers.ui.StickerGridAdapter;
import com.calmetra.wmc.store.StoreManager;

import obfuscated.BasePackage;
import obfuscated.StickerPackage;

public class StickerPackageDetailsFragment extends PackageDetailsFragment<StickerPackage> {

    /**
     * Built in showPackageDetails and filled by StickerGridRunnable; it stays null until the
     * details are shown.
     */
    StickerGridAdapter adapter;

    /**
     * The intent becomes the arguments, so onActivityCreated can read the package ID extra from
     * them.
     */
    public static StickerPackageDetailsFragment newInstance(Intent intent) {
        StickerPackageDetailsFragment fragment = new StickerPackageDetailsFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    {
        TAG = "StickerPackageDetailsFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_sticker_package_details, container, false);
    }

    @Override
    protected void showPackageDetails() {
        // Repeats the base guard so no adapter is built without a view.
        if (getActivity() == null || getView() == null) {
            return;
        }

        super.showPackageDetails();

        int size = getResources().getDimensionPixelSize(R.dimen.store_package_details_sticker_grid_item_size);
        adapter = new StickerGridAdapter(getActivity(), R.layout.store_package_details_sticker_grid_item, size);

        CustomGridView gvItems = (CustomGridView) getView().findViewById(R.id.gv_items);
        gvItems.setAdapter(adapter);
        gvItems.setFocusable(false);
        gvItems.setExpanded(true);
        // Not focusable and disabled, so the grid displays stickers without taking input.
        gvItems.setEnabled(false);
    }

    @Override
    protected void refreshContent() {
        // Skipped when detached, because the runnable uses the view and the adapter.
        if (getActivity() != null && getView() != null && isAdded()) {
            getActivity().runOnUiThread(new StickerGridRunnable(this));
        }
    }

    @Override
    protected void updateButtons() {
        // Assumes the view exists. The callers are onResume and the runnables posted after
        // activity checks.
        TextView tvLeftButton = (TextView) getView().findViewById(R.id.tv_button_left);
        View vRightButton = getView().findViewById(R.id.tv_button_right);

        BasePackage.PackageState state = StoreManager.getInstance().getState(storePackage.getId());
        switch (state) {
            case BUYING:
                // This is the only state that removes the action bar back item while the purchase
                // runs.
                clearBackAction();
                tvLeftButton.setVisibility(View.VISIBLE);
                tvLeftButton.setSelected(true);
                tvLeftButton.setText(R.string.store_action_cancel);
                tvLeftButton.setEnabled(false);
                vRightButton.setVisibility(View.GONE);
                break;
            case PENDING_INSTALL:
            case INSTALLING:
                // Each later state puts the back item back, since an earlier BUYING state may have
                // removed it.
                setBackAction();
                tvLeftButton.setVisibility(View.VISIBLE);
                tvLeftButton.setSelected(true);
                tvLeftButton.setText(R.string.store_action_cancel);
                tvLeftButton.setEnabled(true);
                tvLeftButton.setOnClickListener(new StickerInstallCancelListener(this));
                vRightButton.setVisibility(View.GONE);
                break;
            case UPDATING:
                setBackAction();
                // Featured packages show no cancel during an update.
                if (storePackage.isFeatured()) {
                    tvLeftButton.setVisibility(View.GONE);
                } else {
                    tvLeftButton.setVisibility(View.VISIBLE);
                    tvLeftButton.setSelected(true);
                    tvLeftButton.setText(R.string.store_action_cancel);
                    tvLeftButton.setEnabled(true);
                    tvLeftButton.setOnClickListener(new StickerUpdateCancelListener(this));
                }
                vRightButton.setVisibility(View.GONE);
                break;
            case INSTALLED:
                setBackAction();
                // When the store's isInstalled returns true, the left button offers an update;
                // otherwise it offers uninstall.
                boolean hasUpdate = StoreManager.getInstance().isInstalled(storePackage.getId());
                if (hasUpdate) {
                    tvLeftButton.setVisibility(View.VISIBLE);
                    tvLeftButton.setEnabled(true);
                    tvLeftButton.setText(R.string.store_action_update);
                    tvLeftButton.setSelected(true);
                    tvLeftButton.setOnClickListener(new StickerUpdateListener(this));
                    vRightButton.setVisibility(View.GONE);
                } else {
                    tvLeftButton.setVisibility(View.VISIBLE);
                    tvLeftButton.setEnabled(true);
                    tvLeftButton.setText(R.string.store_action_uninstall);
                    tvLeftButton.setSelected(false);
                    tvLeftButton.setOnClickListener(new StickerUninstallListener(this));
                    vRightButton.setVisibility(View.GONE);
                }
                break;
            // While an uninstall is pending or running, the label is disabled and no new listener
            // is set.
            case PENDING_UNINSTALL:
            case UNINSTALLING:
                setBackAction();
                tvLeftButton.setVisibility(View.VISIBLE);
                tvLeftButton.setSelected(false);
                tvLeftButton.setText(R.string.store_action_uninstall);
                tvLeftButton.setEnabled(false);
                vRightButton.setVisibility(View.GONE);
                break;
            case IDLE:
                // The label reads install for sponsored packages and buy for others.
                setBackAction();
                tvLeftButton.setVisibility(View.VISIBLE);
                tvLeftButton.setSelected(true);
                tvLeftButton.setText(storePackage.isSponsored() ? R.string.store_operation_desc_install : R.string.store_action_buy);
                tvLeftButton.setEnabled(true);
                tvLeftButton.setOnClickListener(new PackageDetailsClickListener(this));
                vRightButton.setVisibility(View.GONE);
                break;
            default:
                // Unknown states are logged, the back item is still restored, and both buttons are
                // hidden.
                setBackAction();
                ReportManagerAPI.warn(TAG, "Unexpected state: " + state);
                tvLeftButton.setVisibility(View.GONE);
                vRightButton.setVisibility(View.GONE);
                break;
        }
    }
}
