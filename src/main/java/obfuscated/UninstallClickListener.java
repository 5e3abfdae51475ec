/*
 * Starts removal of the entry's package on click by passing its id to StoreManager.removePackage;
 * StickerEntry attaches it in the INSTALLED state.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

/**
 * Click handler for the uninstall button.
 */
class UninstallClickListener implements View.OnClickListener
{
    final StickerEntry entry;

    UninstallClickListener(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        StoreManager.getInstance().removePackage(entry.item.getId());
    }
}
