/*
 * Parses a selfie-stickers package XML into a SelfiePackage, from the file store or from app
 * assets. Each source is validated, opened again, and read by parseStream, whose loop passes every
 * event to parseElement until the package end tag sets finished. A selfie_stickers element is
 * consumed by parseSelfieStickers, which hands each selfie_sticker child to parseSelfieSticker.
 * All other tags go to the PackageXmlParser base class. A package with no accepted selfie sticker
 * is rejected as null, and an accepted one from assets is also flagged as bundled.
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

public class SelfieStickersPackageParser extends PackageXmlParser<SelfiePackage> {

    // Selfie Sticker package tags
    private final String selfieStickersTag = "selfie_stickers";
    private final String itemTag = "selfie_sticker";
    /**
     * These are the tag names matched inside each selfie_sticker. The "v0" element gives the
     * item's URL and preview gives its preview URL; both are resolved through parseFilePath.
     */
    private final String nameTag2 = "name";
    private final String previewTag = "preview";
    private final String versionTag2 = "v0";
    private final String protectionTag = "protection";

    /**
     * Stop flag for the parseStream loop. It is reset at the start of each parse and set by
     * parseElement when the package end tag is reached.
     */
    private boolean finished = false;

    /**
     * Method to parse a selfie stickers package
     */
    @Override
    public BasePackage parsePackage(FileStorePath packageFilePath) throws IOException, XmlPullParserException {
        // Returns null in three logged cases: the path is missing, the validity check fails, or
        // parsing leaves no selfie stickers. Exceptions thrown by the parse itself propagate.
        ReportManagerAPI.debug("SelfieStickersPackageParser", "parse. packageFilePath=" + ToStringHelper.toFileStorePathString(packageFilePath));

        SelfiePackage mPackage = null;
        if (FileStore.exists(packageFilePath)) {
            if (AppUtils.isValidXml(new FileStoreInputStream(packageFilePath))) {
                // The cast holds because parseStream always builds a SelfiePackage.
                mPackage = (SelfiePackage) parseStream(new FileStoreInputStream(packageFilePath));
                //verify if there was any sticker added
                if (mPackage.getSelfieStickers().isEmpty()) {
                    mPackage = null;
                    ReportManagerAPI.error("SelfieStickersPackageParser", "parse. Invalid package (no selfie stickers available)");
                }
            } else {
                ReportManagerAPI.error("SelfieStickersPackageParser", "parse. Malformed XML file");
            }
        } else {
            ReportManagerAPI.warn("SelfieStickersPackageParser", "parse. Package file does not exist");
        }

        return mPackage;
    }

    /**
     * Method to parse a selfie stickers package on the assets directory
     */
    @Override
    public BasePackage parsePackage(String packageFolder, String packagePrefix) throws IOException, XmlPullParserException {
        ReportManagerAPI.debug("SelfieStickersPackageParser", "parse. packageFolder=" + packageFolder + "; packageFilename=" + packagePrefix);

        if (!packageFolder.endsWith(File.separator)) {
            packageFolder += File.separator;
        }
        // The folder is normalised to end with a separator and stored in assetPrefix before
        // parsing, as in the other parsers.
        assetPrefix = packageFolder;

        final AssetManager mAsset = WmcApplication.getContext().getAssets();
        SelfiePackage selfiePackage = null;
        // The asset is opened twice, once for the validity check and once for parsing, so parsing
        // reads from the start.
        if (AppUtils.isValidXml(mAsset.open(assetPrefix + packagePrefix))) {
            selfiePackage = (SelfiePackage) parseStream(mAsset.open(assetPrefix + packagePrefix));
            //verify if there was any sticker added
            if (selfiePackage.getSelfieStickers().isEmpty()) {
                selfiePackage = null;
                ReportManagerAPI.error("SelfieStickersPackageParser", "parse. Invalid package (no selfie stickers available)");
            } else {
                // These flags are set only on an accepted package and after parsing, so they
                // replace whatever the parse set.
                selfiePackage.setAvailable(true);
                selfiePackage.setPremium(false);
                selfiePackage.setPreloaded(true);
                selfiePackage.setSponsored(true);
            }
        } else {
            ReportManagerAPI.error("SelfieStickersPackageParser", "parse. Malformed XML file");
        }

        return selfiePackage;
    }

    /**
     * nextTag moves to the first start tag, and the loop calls next before each parseElement, so
     * that first tag is never dispatched. The loop also ends at END_DOCUMENT, and the stream is
     * closed in finally.
     */
    private BasePackage parseStream(final InputStream is) throws IOException, XmlPullParserException {
        final SelfiePackage mPackage = new SelfiePackage();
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
    protected boolean parseElement(final XmlPullParser parser, final SelfiePackage mPackage) throws IOException, XmlPullParserException {

        // Returns false only for events other than tags. The results of the base-class calls are
        // not used.
        boolean isParsed = true;

        switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                // The whole selfie_stickers subtree is consumed here, so the base class never sees
                // its children.
                if (selfieStickersTag.equals(parser.getName())) {
                    parseSelfieStickers(parser, mPackage);
                } else {
                    if (super.parseElement(parser, mPackage)) {

                    }
                }
                break;

            case XmlPullParser.END_TAG:
                // The package end tag stops the outer loop instead of being passed to the base
                // class.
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
     * Steps through events until the selfie_stickers end tag, parsing each selfie_sticker child
     * and stepping past anything else. On return the parser is on that end tag.
     */
    private void parseSelfieStickers(final XmlPullParser parser, final SelfiePackage mPackage) throws IOException, XmlPullParserException {

        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    if (itemTag.equals(parser.getName())) {
                        parseSelfieSticker(parser, mPackage);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if (selfieStickersTag.equals(parser.getName())) {
                        return;
                    }
                    break;
            }
        }
    }

    private void parseSelfieSticker(XmlPullParser parser, SelfiePackage mPackage) throws IOException,
            XmlPullParserException {
        // The item takes the package's id as it stands when the item starts. Its value therefore
        // depends on what was parsed before this element.
        final SelfieStickerItem item = new SelfieStickerItem(mPackage.getId());
        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();
                    if (nameTag2.equals(name)) {
                        String itemName = XmlPullParserUtils.readText(parser);
                        //remove all trailing underscores
                        while (itemName.endsWith("_")) {
                            itemName = itemName.substring(0, itemName.length() - 1);
                        }
                        item.setName(itemName);
                    } else if (previewTag.equals(name)) {
                        item.setPreviewUrl(parseFilePath(parser));
                    } else if (protectionTag.equals(name)) {
                        item.setProtected(XmlPullParserUtils.readBoolean(parser));
                    } else if (versionTag2.equals(name)) {
                        item.setUrl(parseFilePath(parser));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Items without a preview URL are logged and dropped, while a missing "v0" URL
                    // does not reject an item. Returning on this end tag lets parseSelfieStickers
                    // continue with the next sibling.
                    if (itemTag.equals(parser.getName())) {
                        //make sure that the selfie sticker has at least the preview available
                        if (item.getPreviewUrl() == null) {
                            ReportManagerAPI.warn("SelfieStickersPackageParser", "Invalid selfie sticker: " + item);
                        } else {
                            mPackage.getSelfieStickers().add(item);
                        }
                        return;
                    }
                    break;
            }
        }

    }

}
