/*
 * Supplies sticker categories; AssetSketchSource reads them from a JSON asset.
 */
package obfuscated;

import com.calmetra.wmc.sketch.entities.SketchCategory;

import java.util.List;

public interface StickerCategoryProvider {
    List<SketchCategory> getStickerCategories();
}
