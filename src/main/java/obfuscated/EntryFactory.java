/*
 * Builds the list entry for a store package by its runtime type. A StickerPackage gets a
 * CatalogEntry, and a SelfiePackage gets a StickerEntry; both are bound to the given fragment.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.store.ui.StoreFragment;

public class EntryFactory
{

    public static <T extends BasePackage> StoreEntry create(StoreFragment fragment, T item)
    {
        StoreEntry entry = null;

        // A null item, or a package of any other type, is logged as a warning and yields null, so
        // callers must handle a null entry.
        if (item == null)
        {
            ReportManagerAPI.warn("EntryFactory", "Invalid object. object=" + item);
            return entry;
        }

        if (item instanceof StickerPackage)
            entry = createCatalogEntry(fragment, item);
        else if (item instanceof SelfiePackage)
            entry = createPackageEntry(fragment, item);
        else
            ReportManagerAPI.warn("EntryFactory", "Unexpected object. object=" + item);

        return entry;
    }

    private static <T extends BasePackage> CatalogEntry createCatalogEntry(StoreFragment fragment,
            T item)
    {
        StickerPackage sticker = (StickerPackage) item;
        return new CatalogEntry(fragment, sticker);
    }

    private static <T extends BasePackage> StickerEntry createPackageEntry(StoreFragment fragment,
            T item)
    {
        SelfiePackage sticker = (SelfiePackage) item;
        return new StickerEntry(fragment, sticker);
    }
}
