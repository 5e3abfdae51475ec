/*
 * Shows installed sticker and selfie sticker packages plus the recently used stickers, and returns
 * a chosen sticker to the launching activity. Views and adapters are built in onActivityCreated.
 * While resumed, the fragment listens to the store manager, whose callbacks post refreshPackages
 * onto the UI thread, and onPause unregisters them. A sticker reaches the caller directly, when a
 * recent sticker is tapped and finishWithSticker builds the result, or indirectly, when a package
 * opens the picker with request 22 and its result is forwarded in onActivityResult.
 */
package com.calmetra.wmc.stickers.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.components.HorizontalListView;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.store.PackageFilter;
import com.calmetra.wmc.store.StoreManager;

import java.util.List;

import obfuscated.AppModuleManager;
import obfuscated.BasePackage;
import obfuscated.PackageStateListener;
import obfuscated.ReadyListener;
import obfuscated.SelfieStickerItem;
import obfuscated.Sticker;

/**
 * Fragment to show and manage the sticker package list.
 */
public class StickerPackagesListFragment extends BaseFragment implements ReadyListener, PackageStateListener {

    /**
     * Package-private so PackageItemClickListener can read rows; it is created in setupViews, so
     * it is null until the view exists.
     */
    StickerPackagesAdapter packagesAdapter;
    /**
     * Read by RecentStickerClickListener; it is also created in setupViews.
     */
    RecentStickerGridAdapter recentAdapter;

    /**
     * Create a new instance of this fragment class.
     *
     * @param intent The parameters (as a {@link Intent}) for this fragment
     * @return a new instance of this fragment class.
     */
    public static StickerPackagesListFragment newInstance(final Intent intent) {
        StickerPackagesListFragment fragment = new StickerPackagesListFragment();
        // Hands the launching intent to the base fragment's setArguments overload taking an
        // Intent.
        fragment.setArguments(intent);
        return fragment;
    }

    public StickerPackagesListFragment() {
        TAG = "StickerPackagesListFragment";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stickers_list_layout, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered before refreshPackages so that a store event arriving during the refresh
        // triggers another refresh instead of being missed.
        StoreManager.getInstance().addListener((ReadyListener) this);
        StoreManager.getInstance().addListener((PackageStateListener) this);

        // Requires setupViews to have created both adapters, since refreshPackages uses them
        // without a null check.
        refreshPackages();
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, so the store stops calling this fragment once it is
        // paused.
        StoreManager.getInstance().removeListener((PackageStateListener) this);
        StoreManager.getInstance().removeListener((ReadyListener) this);

        super.onPause();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ReportManagerAPI.debug("StickerListFragment", "onActivityResult. requestCode=" + requestCode
                + "; resultCode=" + resultCode + "; data=" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, as is any result arriving after the fragment has left its
        // activity.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {

            switch (requestCode) {
                // 22 is the request code PackageItemClickListener uses when opening the picker.
                case 22: {
                    // pass the picked sticker on to the caller
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;
                }

                default:
                    break;
            }
        }
    }

    private void setupViews() {
        // Skipped when the view or the activity is gone, which leaves both adapters null.
        if (getView() != null && getActivity() != null) {
            setupActionBar();

            // setup packages list
            packagesAdapter = new StickerPackagesAdapter(getActivity());
            ListView packagesList = (ListView) getView().findViewById(R.id.lv_stickers);
            packagesList.setAdapter(packagesAdapter);
            packagesList.setOnItemClickListener(new PackageItemClickListener(this));

            // setup recent stickers list
            recentAdapter = new RecentStickerGridAdapter(getActivity());
            // The recent strip is looked up in the activity's view hierarchy, not in this
            // fragment's view.
            HorizontalListView recentList = (HorizontalListView) getActivity().findViewById(R.id.hlv_recent_stickers);
            recentList.setAdapter(recentAdapter);
            recentList.setOnItemClickListener(new RecentStickerClickListener(this));
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

        // configure what to show on the action bar
        actionBar.setDisplayOptions(35);

        // back action
        ActionItem backAction = new ActionItem("Back").setTitleResId(R.string.stickers)
                .setListener(new BackActionListener(this));
        actionBar.setBackAction(backAction);

        // get more stickers
        if (shouldShowGetMore()) {
            // Builds a right-hand action group containing only the Get more item and applies it.
            actionBar.newRightActionsBuilder().addAction(createGetMoreAction()).dispatch();
        }
    }

    private ActionItem createGetMoreAction() {
        return new ActionItem("Get more").setTitleResId(R.string.stickers_get_more)
                .setShowIcon(true)
                .setListener(new GetMoreActionListener(this));
    }

    private boolean shouldShowGetMore() {
        // All three conditions must hold: the Store module is enabled, a non-empty catalogue URL
        // is configured, and the module's show_get_more_stickers setting is true.
        return AppModuleManager.getInstance().isModuleEnabled("Store")
                && !TextUtils.isEmpty(ConfigurationCache.INSTANCE.getStoreCatalogueUrl())
                && AppModuleManager.getInstance().getBooleanSetting(
                "Store",
                "show_get_more_stickers");
    }

    /**
     * Result path for stickers tapped in the recent strip; besides returning the sticker, it adds
     * it again to the store manager's item list.
     */
    void finishWithSticker(final Sticker sticker) {
        // Add sticker to recent stickers list
        StoreManager.getInstance().addItem(sticker);

        // The result carries a selfie flag only for a SelfieStickerItem, a preview path only when
        // a preview URL exists, and the sticker location in every case.
        Intent data = new Intent();

        if (sticker instanceof SelfieStickerItem) {
            data.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", true);
        }
        if (sticker.getPreviewUrl() != null) {
            data.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW",
                    sticker.getPreviewUrl().getPath());
        }
        // Prefer the URL's path; stickers without a URL, such as picker camera pictures stored
        // with only setPath, fall back to getPath.
        if (sticker.getUrl() != null) {
            data.putExtra("com.singtel.wavee.release.intent.extra.STICKER", sticker.getUrl().getPath());
        }
        else {
            data.putExtra("com.singtel.wavee.release.intent.extra.STICKER", sticker.getPath());
        }

        // Setting the result before finishing hands this intent to whichever activity started this
        // one for a result.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Refresh the packages list
     */
    final void refreshPackages() {
        // get installed sticker and selfie sticker packages
        PackageFilter filter = new PackageFilter()
                .addState(BasePackage.PackageState.INSTALLED)
                .addType(BasePackage.PackageType.STICKERS)
                .addType(BasePackage.PackageType.SELFIE_STICKERS);

        // The type filter matters because StickerPackagesAdapter.getView throws on any package
        // type other than the two added here.
        List<BasePackage> packages = StoreManager.getInstance().findPackages(filter);

        packagesAdapter.setPackages(packages);
        packagesAdapter.notifyDataSetChanged();

        // getView() is used without a null check; both store callbacks check the view before
        // posting this method.
        View progressFrame = getView().findViewById(R.id.pb_loading);
        View emptyTextView = getView().findViewById(R.id.tv_no_stickers);
        View packagesList = getView().findViewById(R.id.lv_stickers);

        // There are three display states: packages present shows the list; none with isLoaded true
        // shows the progress frame; none otherwise shows the empty text.
        if (!packages.isEmpty()) {

            progressFrame.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
            packagesList.setVisibility(View.VISIBLE);

        } else {

            if (StoreManager.getInstance().isLoaded()) {
                // store is updating
                progressFrame.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
                packagesList.setVisibility(View.GONE);

            } else {
                // store is not updating and no items
                progressFrame.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                packagesList.setVisibility(View.GONE);

                // Force update store packages
                StoreManager.getInstance().isAvailable();
            }
        }

        // Recent stickers are refreshed on every path, including both empty states.
        refreshRecentStickers();
    }

    private void refreshRecentStickers() {
        // The recent list comes from the same store manager that finishWithSticker adds to, so a
        // returned sticker appears here on the next refresh.
        List<Sticker> recentStickers = StoreManager.getInstance().getItems();
        recentAdapter.setItems(recentStickers);

        TextView noRecentStickers = (TextView) getActivity().findViewById(R.id.tv_no_recent_stickers);
        // The placeholder text is set each time it is shown, and it is hidden once at least one
        // recent sticker exists.
        if (recentStickers.isEmpty()) {
            noRecentStickers.setText(R.string.style_no_recent_stickers);
            noRecentStickers.setVisibility(View.VISIBLE);
        } else {
            noRecentStickers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFinished() {
        // The callback may arrive after the fragment has left the screen, so it posts a refresh
        // only while the activity, the view and the attachment all exist. runOnUiThread keeps the
        // view work on the main thread whichever thread calls back.
        if (getActivity() != null && getView() != null && isAdded()) {
            getActivity().runOnUiThread(new PackagesRefreshRunnable(this));
        }
    }

    @Override
    public void onStateChanged(final String packageId, final BasePackage.PackageState newState) {
        // Only a transition into INSTALLED triggers a refresh, and only while the activity is
        // alive, not finishing, and the view is attached; other states are ignored.
        if (newState == BasePackage.PackageState.INSTALLED && getActivity() != null
                && !getActivity().isFinishing() && getView() != null && isAdded()) {
            // refresh package list if a package installation has finished successfully
            getActivity().runOnUiThread(new InstalledRefreshRunnable(this));
        }
    }

}
