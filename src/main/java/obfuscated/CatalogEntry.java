package obfuscated;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.singtel.wavee.release.R;
import com.calmetra.wmc.store.StoreManager;
import com.calmetra.wmc.store.StoreUtils;
import com.calmetra.wmc.store.ui.StoreFragment;
import com.calmetra.wmc.utils.ViewCacheUtils;

/**
 * List row for a StickerPackage. It shows the package and, while the package is not installed, its
 * price; installing, buying and removing are done from the package details the row opens.
 */
public class CatalogEntry extends StoreEntry<StickerPackage>
{
    public CatalogEntry(StoreFragment fragment, StickerPackage item)
    {
        super(fragment, item);
    }

    @Override
    protected View inflateView(View convertView, LayoutInflater inflater, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.store_list_item, parent, false);

        TextView title = ViewCacheUtils.findViewCached(view, R.id.tv_title);
        title.setText(StoreUtils.getLocalizedDescription(item));
        TextView subtitle = ViewCacheUtils.findViewCached(view, R.id.tv_subtitle);
        subtitle.setText(StoreUtils.getTypeTitleRes(BasePackage.PackageType.STICKERS));

        // Idle packages show "free" or, for the others, the store price kept in the license URL.
        TextView price = ViewCacheUtils.findViewCached(view, R.id.tv_info);
        if (StoreManager.getInstance().getState(item.getId()) == BasePackage.PackageState.IDLE)
        {
            price.setVisibility(View.VISIBLE);
            price.setText(item.isSponsored() ? fragment.getActivity().getString(R.string.store_action_free)
                    : item.getLicenseUrl());
        }
        else
        {
            price.setVisibility(View.GONE);
        }

        ImageView preview = ViewCacheUtils.findViewCached(view, R.id.iv_preview);
        // a catalogue package has a thumbnail only once its own description has been read
        preview.setImageBitmap(item.getThumbnailPath() != null ? StoreUtils.getIcon(item) : null);

        TextView progress = ViewCacheUtils.findViewCached(view, R.id.tv_progress);
        progress.setVisibility(View.GONE);

        return view;
    }

    @Override
    public int getViewType()
    {
        return TYPE_CATALOG;
    }
}
