/*
 * On click, asks StoreManager to update the entry's package, passing the entry itself as the
 * second argument.
 */
package obfuscated;

import android.view.View;

import com.calmetra.wmc.store.StoreManager;

class UpdateClickListener implements View.OnClickListener
{
    final StickerEntry entry;

    UpdateClickListener(StickerEntry entry)
    {
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        StoreManager.getInstance().updatePackage(entry.item.getId(), entry);
    }
}
