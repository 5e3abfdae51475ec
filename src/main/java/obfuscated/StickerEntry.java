/*
 * Renders one store row for a selfie package and keeps it in step with StoreManager. Each bind
 * reads the package's current state and sets the title, subtitle, preview icon and percent label.
 * It also sets an action button whose label, enabled flag and click handler depend on that state.
 * While the package is pending install, installing or updating, the entry registers itself as a
 * ProgressListener, and onProgress then posts a refresh to the UI thread. The listener is removed
 * on INSTALLED, on IDLE or on recycling.
 */
package obfuscated;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.store.ui.StoreFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

public class StickerEntry extends StoreEntry<SelfiePackage> implements ProgressListener
{
    public StickerEntry(StoreFragment fragment, SelfiePackage item)
    {
        super(fragment, item);
    }

    @Override
    protected View inflateView(View convertView, LayoutInflater inflater, ViewGroup parent)
    {
        View view = convertView;
        // Reuses the recycled row when one is given; otherwise it inflates without attaching and
        // leaves the parent to add the row.
        if (view == null)
            view = inflater.inflate(R.layout.store_list_item, parent, false);

        // Title
        TextView title = ViewCacheUtils.findViewCached(view, R.id.tv_title);
        title.setText(StoreUtils.getLocalizedDescription(item));
        // Subtitle
        TextView subtitle = ViewCacheUtils.findViewCached(view, R.id.tv_subtitle);
        subtitle.setText(StoreUtils.getTypeTitleRes(BasePackage.PackageType.SELFIE_STICKERS));

        // Content area
        TextView contentTextView = ViewCacheUtils.findViewCached(view, R.id.tv_info);
        bindActionButton(contentTextView);

        // Preview
        ImageView preview = ViewCacheUtils.findViewCached(view, R.id.iv_preview);
        Bitmap bitmap = StoreUtils.getIcon(item);
        preview.setImageBitmap(bitmap);

         // Progress label
        TextView progress = ViewCacheUtils.findViewCached(view, R.id.tv_progress);
        bindProgress(progress);

        return view;
    }

    private void bindActionButton(TextView actionButton)
    {
        // The state is looked up by package id on every bind, not cached in the entry.
        final BasePackage.PackageState state = StoreManager.getInstance().getState(item.getId());
        switch (state)
        {
            // While buying, the button reads Cancel but is disabled, and no cancel handler is
            // attached.
            case BUYING:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.store_action_cancel);
                actionButton.setEnabled(false);
                break;

            case PENDING_INSTALL:
            case INSTALLING:
                // Registers for progress so that onProgress can refresh this row during the
                // download.
                StoreManager.getInstance().addListener((ProgressListener) this);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.store_action_cancel);
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new CancelInstallClickListener(this));
                break;

            case UPDATING:
                StoreManager.getInstance().addListener((ProgressListener) this);
                // Featured packages stay registered for progress but hide the button, so their
                // update cannot be cancelled from this row.
                if (item.isFeatured())
                {
                    actionButton.setVisibility(View.GONE);
                    break;
                }

                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.store_action_cancel);
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new CancelUpdateClickListener(this));
                break;

            case INSTALLED:
                StoreManager.getInstance().removeListener((ProgressListener) this);
                // Within INSTALLED, a true isInstalled check offers Update; otherwise the row
                // offers Uninstall.
                if (StoreManager.getInstance().isInstalled(item.getId()))
                {
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setEnabled(true);
                    actionButton.setText(R.string.store_action_update);
                    actionButton.setOnClickListener(new UpdateClickListener(this));
                    break;
                }
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                actionButton.setText(R.string.store_action_uninstall);
                actionButton.setOnClickListener(new UninstallClickListener(this));
                break;

            // While removal is in progress, the row shows a disabled Uninstall label and attaches
            // no handler.
            case PENDING_UNINSTALL:
            case UNINSTALLING:
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(R.string.store_action_uninstall);
                actionButton.setEnabled(false);
                break;

            case IDLE:
                StoreManager.getInstance().removeListener((ProgressListener) this);
                actionButton.setVisibility(View.VISIBLE);
                // Sponsored packages show the Free string. Others show getLicenseUrl, which
                // UpdatePackageTask fills with the store price for non-sponsored packages.
                String idleLabel = item.isSponsored() ? fragment.getActivity().getString(
                        R.string.store_action_free) : item.getLicenseUrl();
                actionButton.setText(idleLabel);
                actionButton.setEnabled(true);
                actionButton.setOnClickListener(new InstallClickListener(this));
                break;

            // Any state not listed hides the button after logging a warning.
            default:
                ReportManagerAPI.warn("StickerEntry", "Unexpected state: " + state);
                actionButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets the percent label from the current state. For example, INSTALLING with a package status
     * of 42 shows 42%, while BUYING and PENDING_INSTALL show 0% before any progress exists.
     */
    final void bindProgress(TextView progress)
    {
        BasePackage.PackageState state = StoreManager.getInstance().getState(item.getId());
        switch (state)
        {
            case BUYING:
            case PENDING_INSTALL:
                progress.setVisibility(View.VISIBLE);
                progress.setText("0%");
                break;

            case INSTALLING:
            case UPDATING:
                int value = StoreManager.getInstance().getPackageStatus(item.getId());
                progress.setVisibility(View.VISIBLE);
                progress.setText(value + "%");
                break;

            // Finished, idle and removal states hide the label.
            case INSTALLED:
            case UNINSTALLING:
            case PENDING_UNINSTALL:
            case IDLE:
                progress.setVisibility(View.GONE);
                break;

            default:
                ReportManagerAPI.warn("StickerEntry", "Unexpected state: " + state);
                progress.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getViewType()
    {
        return TYPE_STICKER;
    }

    @Override
    protected void onRecycle()
    {
        super.onRecycle();
        // Unregisters so that a recycled row stops receiving progress for a package it no longer
        // shows.
        StoreManager.getInstance().removeListener((ProgressListener) this);
    }

    @Override
    public void onProgress(String objectId, int progress)
    {
        // Progress for other package ids is ignored. Nothing is posted once the fragment is
        // detached or its activity is finishing, and the refresh itself runs on the UI thread.
        if (this.item.getId().equals(objectId) && fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing())
            fragment.getActivity().runOnUiThread(new ProgressRefreshRunnable(this));
    }
}
