/*
 * Cancels an update in progress: on click it passes the entry's package id to
 * StoreManager.cancelDownload, the same call the install cancel button makes.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

/** Click handler for the (Cancel) update button. */
class CancelUpdateClickListener implements View.OnClickListener
{
    final StickerEntry entry;

    CancelUpdateClickListener(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        StoreManager.getInstance().cancelDownload(entry.item.getId());
    }
}
