/*
 * On click, asks the StoreManager singleton to cancel the download for the entry's package id; the
 * entry is fixed when the listener is built.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

/**
 * Click handler for the (Cancel) install button.
 */
class CancelInstallClickListener implements View.OnClickListener
{
    final StickerEntry entry;

    CancelInstallClickListener(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        StoreManager.getInstance().cancelDownload(entry.item.getId());
    }
}
