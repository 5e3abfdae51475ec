/*
 * Turns a sticker JSON object into categories, each with a name, a cover image and a list of
 * stickers. Sticker and thumbnail paths are built under the stickers directory, in a folder named
 * after the category. A null input gives null. Any JSONException, including one from a single
 * malformed category, is logged and discards every category parsed so far, so an empty list is
 * returned.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.entities.SketchCategory;
import com.calmetra.wmc.sketch.entities.SketchImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerCategoryParser {

    public static List<SketchCategory> parseCategories(final JSONObject json) {
        List<SketchCategory> categories = null;

        if (json != null) {
            categories = parseCategoryList(json);
        }

        return categories;
    }

    private static List<SketchCategory> parseCategoryList(final JSONObject json) {
        List<SketchCategory> entities = new ArrayList<SketchCategory>();

        try {
            // get throws JSONException when the key is absent, so that case reaches the catch
            // block. The branch below handles a value that is not an array.
            Object categoriesObject = json.get("categoryNames");

            if (categoriesObject == null || !(categoriesObject instanceof JSONArray)) {
                ReportManagerAPI.warn("StickersCategoryParser", "Failed parsing sketches stickers categories. Categories object: " + categoriesObject);

            } else {
                JSONArray categoriesArray = (JSONArray) categoriesObject;

                for (int i = 0; i < categoriesArray.length(); i++) {
                    JSONObject object = (JSONObject) categoriesArray.get(i);
                    entities.add(new SketchCategory(
                            object.getString("category"),
                            object.getString("cover_image"),
                            parseStickers(object)));
                }
            }
        } catch (JSONException ex) {
            ReportManagerAPI.warn("StickersCategoryParser", "Failed parsing sketches stickers categories: " + ex.getMessage());
            // The list is replaced rather than returned as it stands, so callers get either every
            // category or none.
            entities = new ArrayList<SketchCategory>();
        }
        return entities;
    }

    private static ArrayList<SketchImage> parseStickers(final JSONObject json) throws JSONException {
        ArrayList<SketchImage> stickers = new ArrayList<SketchImage>();

        // Both arrays are required; if either is missing, getJSONArray throws, and the exception
        // reaches parseCategoryList's catch.
        JSONArray stickersThumbnailObject = json.getJSONArray("imageThumbnailNames");
        JSONArray stickersObject = json.getJSONArray("imageNames");

        if (stickersObject != null) {
            // The loop runs over imageNames and pairs each entry by index with
            // imageThumbnailNames. A shorter thumbnail array makes get(i) throw JSONException.
            for (int i = 0; i < stickersObject.length(); i++) {
                String thumbnailPath = SketchResourcePaths.STICKERS_DIR + File.separator + json.getString("category") + File.separator + stickersThumbnailObject.get(i).toString();
                // For example, category "animals" and image "cat.png" give the stickers directory,
                // then "animals", then "cat.png", joined with the platform separator.
                String stickerPath = SketchResourcePaths.STICKERS_DIR + File.separator + json.getString("category") + File.separator + stickersObject.get(i).toString();

                stickers.add(new SketchImage(stickerPath, thumbnailPath));
            }
        }

        return stickers;
    }
}
