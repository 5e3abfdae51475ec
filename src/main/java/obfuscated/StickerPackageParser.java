/*
 * Parses a sticker package XML into a StickerPackage, from the file store or from app assets. Each
 * source is validated, opened again, and read by parseStream, whose loop passes every event to
 * parseElement until the package end tag sets finished. A stickers element is consumed by
 * parseStickers, which hands each sticker child to parseSticker. All other tags go to the
 * PackageXmlParser base class. A package with no accepted sticker is rejected as null, and an
 * accepted one from assets is also flagged as bundled.
 */
package obfuscated;

import android.content.res.AssetManager;
import android.util.Xml;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.utils.XmlPullParserUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StickerPackageParser extends PackageXmlParser<StickerPackage> {

    // Sticker package tags
    private final String stickersTag = "stickers";
    private final String stickerTag = "sticker";
    /**
     * These are the tag names matched inside each sticker. The "v0" element gives the sticker's
     * URL and preview gives its preview URL; both are resolved through parseFilePath.
     */
    private final String nameTag3 = "name";
    private final String previewTag = "preview";
    private final String versionTag3 = "v0";
    private final String protectionTag = "protection";

    /**
     * Stop flag for the parseStream loop. It is reset at the start of each parse and set by
     * parseElement when the package end tag is reached.
     */
    private boolean finished = false;

    /**
     * Method to parse a sticker package
     */
    @Override
    public BasePackage parsePackage(FileStorePath packageFilePath) throws IOException, XmlPullParserException {

        // Returns null in three logged cases: the path is missing, the validity check fails, or
        // parsing leaves no stickers. Exceptions thrown by the parse itself propagate.
        ReportManagerAPI.debug("StickerPackageParser", "parse. packageFilePath=" + ToStringHelper.toFileStorePathString(packageFilePath));

        StickerPackage stickerPackage = null;
        if (FileStore.exists(packageFilePath)) {
            if (AppUtils.isValidXml(new FileStoreInputStream(packageFilePath))) {
                // The cast holds because parseStream always builds a StickerPackage.
                stickerPackage = (StickerPackage) parseStream(new FileStoreInputStream(packageFilePath));
                // Verify if there was any sticker added
                if (stickerPackage.getStickers().isEmpty()) {
                    stickerPackage = null;
                    ReportManagerAPI.error("StickerPackageParser", "parse. Invalid package (no stickers available)");
                }
            } else {
                ReportManagerAPI.error("StickerPackageParser", "parse. Malformed XML file");
            }
        } else {
            ReportManagerAPI.warn("StickerPackageParser", "parse. Package file does not exist");
        }

        return stickerPackage;
    }

    /**
     * Method to parse a sticker package on the assets directory
     */
    @Override
    public BasePackage parsePackage(String packageFolder, String packagePrefix) throws IOException, XmlPullParserException {
        ReportManagerAPI.debug("StickerPackageParser", "parse. packageFolder=" + packageFolder + "; packageFilename=" + packagePrefix);

        if (!packageFolder.endsWith(File.separator)) {
            packageFolder += File.separator;
        }
        // assetPrefix is set on the base class before parsing, after the folder has been
        // normalised to end with a separator.
        assetPrefix = packageFolder;

        final AssetManager mAsset = WmcApplication.getContext().getAssets();
        StickerPackage stickerPackage = null;
        // The asset is opened once for the validity check and again for parsing, so parsing reads
        // from the beginning.
        if (AppUtils.isValidXml(mAsset.open(assetPrefix + packagePrefix))) {
            stickerPackage = (StickerPackage) parseStream(mAsset.open(assetPrefix + packagePrefix));

            // Verify if there was any sticker added
            if (stickerPackage.getStickers().isEmpty()) {
                stickerPackage = null;
                ReportManagerAPI.error("StickerPackageParser", "parse. Invalid package (no stickers available)");
            } else {
                // Applied only to a package that has at least one sticker. They replace any values
                // the parse set.
                stickerPackage.setAvailable(true);
                stickerPackage.setPremium(false);
                stickerPackage.setPreloaded(true);
                stickerPackage.setSponsored(true);
            }
        } else {
            ReportManagerAPI.error("StickerPackageParser", "parse. Malformed XML file");
        }

        return stickerPackage;
    }

    /**
     * The first start tag, reached by nextTag, is never passed to parseElement, because the loop
     * calls next first. The loop ends at the package end tag or at END_DOCUMENT, and the stream is
     * closed in finally.
     */
    private BasePackage parseStream(final InputStream is) throws IOException, XmlPullParserException {
        final StickerPackage mPackage = new StickerPackage();
        try {
            finished = false;
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();

            while (!finished && parser.next() != XmlPullParser.END_DOCUMENT) {
                parseElement(parser, mPackage);
            }
        } finally {
            is.close();
        }
        return mPackage;
    }

    @Override
    protected boolean parseElement(final XmlPullParser parser, final StickerPackage mPackage) throws IOException, XmlPullParserException {

        // Returns false only for non-tag events. The results of the base-class calls are not used.
        boolean isParsed = true;

        switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                // The whole stickers subtree is consumed here, so its children never reach the
                // base class.
                if (stickersTag.equals(parser.getName())) {
                    parseStickers(parser, mPackage);
                } else {
                    if (super.parseElement(parser, mPackage)) {

                    }
                }
                break;

            case XmlPullParser.END_TAG:
                // The package end tag ends the outer loop rather than going to the base class.
                if ("package".equals(parser.getName())) {
                    finished = true;
                } else if (super.parseElement(parser, mPackage)) {

                }
                break;

            default:
                isParsed = false;
        }

        return isParsed;
    }

    /**
     * Reads events until the stickers end tag, passing each sticker child to parseSticker and
     * stepping past anything else. On return the parser is on that end tag.
     */
    private void parseStickers(final XmlPullParser parser, final StickerPackage mPackage) throws IOException, XmlPullParserException {

        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (stickerTag.equals(parser.getName())) {
                        parseSticker(parser, mPackage);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (stickersTag.equals(parser.getName())) {
                        return;
                    }
                    break;
            }
        }
    }

    private void parseSticker(XmlPullParser parser, StickerPackage mPackage) throws IOException,
            XmlPullParserException {
        // The sticker takes the package's id as it stands when the sticker starts. Its value
        // therefore depends on what was parsed before this element.
        final Sticker item = new Sticker(mPackage.getId());
        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if (nameTag3.equals(name)) {
                        // The name is stored as read, unlike selfie stickers, whose trailing
                        // underscores are stripped.
                        item.setName(XmlPullParserUtils.readText(parser));
                    } else if (previewTag.equals(name)) {
                        item.setPreviewUrl(parseFilePath(parser));
                    } else if (protectionTag.equals(name)) {
                        item.setProtected(XmlPullParserUtils.readBoolean(parser));
                    } else if (versionTag3.equals(name)) {
                        item.setUrl(parseFilePath(parser));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // A sticker without a preview URL is logged and dropped, while a missing "v0"
                    // URL does not reject it. Returning on this end tag lets parseStickers
                    // continue with the next sibling.
                    if (stickerTag.equals(parser.getName())) {
                        //make sure that the sticker has at least the preview available
                        if (item.getPreviewUrl() == null) {
                            ReportManagerAPI.warn("StickerPackageParser", "Invalid sticker: " + item);
                        } else {
                            mPackage.getStickers().add(item);
                        }
                        return;
                    }
                    break;
            }
        }

    }

}
