package obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Package of plain stickers, always created with type STICKERS.
 */
public class StickerPackage extends BasePackage {

    private List<Sticker> sticker = new ArrayList<Sticker>();

    /**
     * Instantiates a new sticker package.
     */
    public StickerPackage() {
        super(PackageType.STICKERS);
    }

    /**
     * Gets the list of Stickers.
     */
    public List<Sticker> getStickers() {
        return sticker;
    }
}
