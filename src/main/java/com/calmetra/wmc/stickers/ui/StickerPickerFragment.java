/*
 * Shows the stickers of one installed package, named by the SKU id in the launch arguments, and
 * returns the user's choice to the launching activity. onActivityCreated finishes at once when the
 * id is missing and otherwise builds the grid; onResume then loads the package's stickers into it.
 * Ordinary stickers are returned through finishWithSticker. Selfie stickers start a camera
 * activity with request 18, and its picture comes back through onActivityResult as a new selfie
 * sticker result. During a video call the camera is not opened and a warning dialog is queued
 * instead.
 */
package com.calmetra.wmc.stickers.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.calmetra.wmc.BaseFragment;
import com.calmetra.wmc.calls.CallsManager;
import com.calmetra.wmc.components.SelfieSticker;
import com.calmetra.wmc.components.actionbar.ActionBar;
import com.calmetra.wmc.components.actionbar.ActionItem;
import com.calmetra.wmc.store.PackageFilter;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.IntentCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obfuscated.BasePackage;
import obfuscated.CallInfo;
import obfuscated.DialogButton;
import obfuscated.DialogOptions;
import obfuscated.DialogManager;
import obfuscated.SelfiePackage;
import obfuscated.SelfieStickerItem;
import obfuscated.StickerPackage;
import obfuscated.Sticker;

/**
 * Fragment to show the stickers of a package and let the user pick one
 */
public class StickerPickerFragment extends BaseFragment {

    /**
     * Read by StickerPickerClickListener; it stays null when the SKU id is missing or the view was
     * absent, which refreshGrid checks for.
     */
    StickerGridAdapter gridAdapter;

    /**
     * Create a new instance of this fragment class.
     *
     * @param intent The parameters (as a {@link Intent}) for this fragment
     * @return a new instance of this fragment class.
     */
    public static StickerPickerFragment newInstance(final Intent intent) {
        StickerPickerFragment fragment = new StickerPickerFragment();
        fragment.setArguments(intent);
        return fragment;
    }

    public StickerPickerFragment() {
        TAG = "StickerPickerFragment";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stickers_grid_layout, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The SKU id selects which installed package to show; refreshGrid reads the same extra
        // again on each resume.
        String skuId = getArguments().getString("com.singtel.wavee.release.intent.extra.EXTRA_SKU_ID");

        if (TextUtils.isEmpty(skuId)) {
            // invalid sku
            ReportManagerAPI.warn(TAG, "SKU ID not available");
            // Without a SKU id there is nothing to show, so the activity is closed and no views or
            // adapter are set up.
            getActivity().finish();
        } else {
            setupViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The grid is first filled here rather than in setupViews, and it is reloaded each time
        // the screen resumes.
        refreshGrid();
    }

    private void setupViews() {
        if (getView() != null) {
            setupActionBar();

            // setup stickers grid
            int cellSize = getResources().getDimensionPixelSize(R.dimen.chat_sticker_grid_cell_size);
            // The recent sticker cell layout is reused for grid cells, and its root must be an
            // ImageView for StickerGridAdapter's cast.
            gridAdapter = new StickerGridAdapter(getActivity(), R.layout.recent_sticker_view, cellSize);
            GridView stickersList = (GridView) getView().findViewById(R.id.stickers_grid);
            stickersList.setAdapter(gridAdapter);
            stickersList.setOnItemClickListener(new StickerPickerClickListener(this));
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = (ActionBar) getActivity().findViewById(R.id.ab_actionbar);

        // configure what to show on the action bar
        actionBar.setDisplayOptions(35);

        // back action
        ActionItem backAction = new ActionItem("Back")
                .setTitle(getString(R.string.call_press_back))
                .setListener(new PickerBackActionListener(this));
        actionBar.setBackAction(backAction);
    }

    void launchCameraWithSticker(final SelfieStickerItem sticker) {
        String selfieStickerPath = null;

        CallInfo currentCall = CallsManager.getInstance().getCurrentCall();
        // Opening the camera is refused while the current call is a video call.
        if (currentCall != null && currentCall.isVideoCall()) {
            // If we are currently in a video call show dialog warning it is not allowed to open camera
            showCameraUnavailableDialog();
        } else {

            // Downloaded selfie stickers: the sticker file is resolved in the file store, and the
            // selfie path is its parent folder joined with the sticker name. For example, a full
            // path /x/pkg/file.png with name smile gives /x/pkg/smile.
            if (sticker.getUrl() != null) {

                String localFilePath = FileStore.fullpath(StoreUtils.resolvePath(sticker.getStickerId(),
                        sticker.getUrl(), false));
                selfieStickerPath = new File(localFilePath).getParent() + "/" + sticker.getName();

            } else if (StoreUtils.isAssetPath(sticker.getPreviewUrl())) {
                // Bundled stickers: the selfie path is the preview path up to its last slash, so
                // /pack/preview.png gives /pack. A path whose only slash is at index 0, such as
                // /preview.png, leaves it null.
                String path = sticker.getPreviewUrl().getPath();
                int lastPathSeparator = path.lastIndexOf('/');
                if (lastPathSeparator > 0) {
                    selfieStickerPath = path.substring(0, lastPathSeparator);
                }
            }

            // A null path means neither source applied, so the camera is not started and only an
            // error is logged.
            if (selfieStickerPath == null) {
                ReportManagerAPI.error(TAG, "Failed trying to start the camera with a given sticker");
            } else {
                // The base path is resolved from the preview URL, separately from the sticker path
                // computed above.
                String selfieStickerBasePath = FileStore.fullpath(StoreUtils.resolvePath(sticker.getStickerId(), sticker.getPreviewUrl(), false));

                // load selfie sticker file
                SelfieSticker selfieSticker = new SelfieSticker(sticker.getName(), selfieStickerPath,
                        selfieStickerBasePath);

                Intent intent = IntentCreator.MediaIntents.createSelfieStickerCameraIntent(getActivity(),
                        selfieSticker);
                // Request code 18 is matched in onActivityResult, which turns the returned picture
                // into this activity's result.
                startActivityForResult(intent, 18);
            }
        }
    }

    /**
     * Show the dialog to warn the user that it is not possible to open camera while on video calls
     */
    private void showCameraUnavailableDialog() {
        // A low-priority fullscreen dialog with a single dismiss button, whose listener removes
        // the dialog again.
        DialogOptions config = new DialogOptions.Builder(DialogOptions.DialogType.DIALOG_BUTTONS,
                DialogOptions.Priority.PRIORITY_LOW)
                .setInputText("Not possible to open camera")
                .setSubtitle(getActivity().getString(R.string.dialog_info))
                .setPositiveButton(getActivity().getString(R.string.camera_not_available_while_in_videocall_warning))
                .setFullscreen(true)
                .addButton(getActivity().getString(R.string.dialog_dismiss),
                        DialogButton.ButtonType.BUTTON_POSITIVE,
                        new CameraWarningDialogListener(this))
                .build();

        // The dialog is handed to the dialog manager's queue instead of being shown by this
        // fragment.
        DialogManager.enqueue(config);
    }

    /**
     * Result path for ordinary stickers; it expects a non-null URL because the URL's path is
     * always put in the result. It also adds the sticker to the store manager's recent items.
     */
    void finishWithSticker(final Sticker sticker) {
        // Add sticker to recent stickers list
        StoreManager.getInstance().addItem(sticker);

        Intent data = new Intent();
        data.putExtra("com.singtel.wavee.release.intent.extra.STICKER", sticker.getUrl().getPath());

        if (sticker.getPreviewUrl() != null) {
            data.putExtra("com.singtel.wavee.release.intent.extra.EXTRA_STICKER_PREVIEW",
                    sticker.getPreviewUrl().getPath());
        }

        // setResult must come before finish so that the caller receives this intent.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Refresh the stickers grid
     */
    private void refreshGrid() {
        // Skipped when setupViews did not run, for example after the missing-SKU finish.
        if (gridAdapter != null) {
            String skuId = getArguments().getString("com.singtel.wavee.release.intent.extra.EXTRA_SKU_ID");
            PackageFilter filter = new PackageFilter().addState(BasePackage.PackageState.INSTALLED)
                    .addId(skuId);

            List<BasePackage> packages = StoreManager.getInstance().findPackages(filter);

            // Only the first match is used; if no installed package has the id, the grid keeps
            // whatever it showed before.
            if (!packages.isEmpty()) {
                BasePackage pkg = packages.get(0);
                // Defaults to an empty list, so a package of any other type clears the grid
                // instead of failing.
                List<? extends Sticker> stickers = new ArrayList<>();

                // The package type decides which concrete package class the cast assumes.
                if (pkg.getType() == BasePackage.PackageType.STICKERS) {
                    stickers = ((StickerPackage) pkg).getStickers();
                } else if (pkg.getType() == BasePackage.PackageType.SELFIE_STICKERS) {
                    stickers = ((SelfiePackage) pkg).getSelfieStickers();
                }

                gridAdapter.setStickers(stickers);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        ReportManagerAPI.debug(TAG, "onActivityResult. requestCode=" + requestCode
                + "; resultCode=" + resultCode + "; data=" + data);
        super.onActivityResult(requestCode, resultCode, data);

        // Ignored unless the camera returned OK and the fragment is still attached to its
        // activity.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {

            switch (requestCode) {
                case 18: {
                    // The camera result must carry the picture URI extra; otherwise only a warning
                    // is logged and the picker stays open.
                    if (data != null && data.hasExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE")) {

                        Uri pathUri = data.getParcelableExtra("com.singtel.wavee.release.intent.extra.CAMERA_PICTURE");
                        // The URI is converted to a file path; an empty path aborts with a warning
                        // and the picker stays open.
                        String path = AppUtils.getFilePathFromUri(pathUri);

                        if (TextUtils.isEmpty(path)) {
                            ReportManagerAPI.warn(TAG, "Invalid path. ; path=" + path
                                    + "; pathUri=" + pathUri);
                            return;
                        }

                        // A new item holding only a path represents the picture, so the packages
                        // screen later returns it through getPath when it is picked from recents.
                        SelfieStickerItem selfieSticker = new SelfieStickerItem();
                        selfieSticker.setPath(path);

                        // Add sticker to recent stickers list
                        StoreManager.getInstance().addItem(selfieSticker);

                        Intent stickerData = new Intent();
                        // The result uses finishWithSticker's keys: the sticker path plus the
                        // selfie flag, with no preview extra.
                        stickerData.putExtra("com.singtel.wavee.release.intent.extra.STICKER", path);
                        stickerData.putExtra("com.singtel.wavee.release.intent.extra.SELFIE_STICKER", true);

                        getActivity().setResult(Activity.RESULT_OK, stickerData);
                        getActivity().finish();
                    } else {
                        ReportManagerAPI.warn(TAG, "Invalid data.");
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }
}
