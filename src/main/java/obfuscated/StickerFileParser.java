/*
 * Turns a JSON object with an array under a caller-given key into images. Each image gets a file
 * path and a thumbnail path under the given directory. Null input gives null. Any JSON error is
 * logged and gives an empty list, dropping entries already parsed.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.sketch.entities.SketchImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerFileParser {

    public static List<SketchImage> parseItems(final JSONObject json, final String filePath, final String tag) {
        List<SketchImage> items = null;

        if (json != null) {
            items = parseItemList(json, filePath, tag);
        }

        return items;
    }

    private static List<SketchImage> parseItemList(final JSONObject json, final String filePath, final String tag) {
        List<SketchImage> entities = new ArrayList<SketchImage>();

        try {
            // get throws when the key is absent, which sends that case to the catch block.
            Object backgroundsObject = json.get(tag);

            if (backgroundsObject == null || !(backgroundsObject instanceof JSONArray)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "StickersFileParser", "Failed parsing sketches json file. Object: " + backgroundsObject);

            } else {
                JSONArray backgroundsArray = (JSONArray) backgroundsObject;

                for (int i = 0; i < backgroundsArray.length(); i++) {
                    JSONObject object = (JSONObject) backgroundsArray.get(i);

                    // For a directory "bg" and entry {"file":"a.png","thumbnail":"a_t.png"}, this
                    // gives "bg/a.png" and "bg/a_t.png" on a platform whose separator is "/".
                    entities.add(new SketchImage(filePath + File.separator + object.getString("file"),
                            filePath + File.separator + object.getString("thumbnail")));
                }

            }
        } catch (JSONException ex) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "StickersFileParser", "Failed parsing sketches json file: " + ex.getMessage());
            entities = new ArrayList<SketchImage>();
        }
        return entities;
    }
}
