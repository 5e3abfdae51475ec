package obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that handle a Selfie package.
 */
public class SelfiePackage extends BasePackage {

    /**
     * The list of Selfie stickers contained in this package.
     */
    private List<SelfieStickerItem> sticker = new ArrayList<SelfieStickerItem>();

    /**
     * Instantiates a new selfie sticker package.
     */
    public SelfiePackage() {
        super(PackageType.SELFIE_STICKERS);
    }

    /**
     * Gets the list of SelfieStickerItems.
     */
    public List<SelfieStickerItem> getSelfieStickers() {
        // Returns the backing list itself; items are added to the package through it.
        return sticker;
    }
}
