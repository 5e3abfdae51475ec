package obfuscated;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

/**
 * Click handler for the install button of an idle package: a free package is installed, any other
 * goes through the purchase flow.
 */
class InstallClickListener implements View.OnClickListener
{
    final StickerEntry entry;

    InstallClickListener(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        // The entry receives the result either way.
        if (entry.item.isSponsored())
            StoreManager.getInstance().installPackage(entry.item.getId(), entry);
        else
            StoreManager.getInstance().buyPackage(entry.fragment.getActivity(), entry.item.getId(), entry);
    }
}
