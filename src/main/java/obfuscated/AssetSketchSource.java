/*
 * Loads sketch backgrounds and sticker categories from JSON files bundled in the app's assets.
 * Each public getter reads one asset through readJsonAsset and hands the parsed object to a
 * parser. A read or parse failure is logged and gives a null object, which both parsers turn into
 * a null list rather than an empty one.
 */
package obfuscated;

import android.content.Context;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.sketch.entities.SketchCategory;
import com.calmetra.wmc.sketch.entities.SketchImage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONObject;

public class AssetSketchSource implements StickerCategoryProvider {

    private Context context;

    public AssetSketchSource() {
        // The context comes from the application at construction, so every later read goes through
        // that application-wide context.
        context = WmcApplication.getContext();
    }

    public List<SketchImage> getBackgrounds() {

        JSONObject json = readJsonAsset(SketchResourcePaths.BACKGROUNDS_INFO_FILE);
        // "backgrounds" is the key of the array inside the JSON, and each entry's file and
        // thumbnail names are joined onto the backgrounds directory.
        return StickerFileParser.parseItems(json, SketchResourcePaths.BACKGROUNDS_DIR, "backgrounds");
    }

    @Override
    public List<SketchCategory> getStickerCategories() {

        JSONObject json = readJsonAsset(SketchResourcePaths.STICKERS_INFO_FILE);
        return StickerCategoryParser.parseCategories(json);
    }

    private JSONObject readJsonAsset(String fileName) {

        JSONObject result = null;
        BufferedReader reader = null;

        try {
            InputStream is = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(is));

            StringBuilder builder = new StringBuilder();
            String line;

            // Lines are joined without separators; this works for JSON because line breaks between
            // tokens are only whitespace.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = new JSONObject(builder.toString());

        } catch (Exception ex) {
            // Both a missing asset and invalid JSON end here and leave result null.
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "SketchManager", "Failed reading sketches json file " + fileName + " : " + ex.getMessage(), ex);

        } finally {

            // The reader is still null when opening the asset failed, so there is nothing to
            // close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException io) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "SketchManager", "Failed reading sketches json file " + fileName + " : " + io.getMessage(), io);
                }
            }
        }

        return result;
    }
}
