/*
 * Chooses the PackageXmlParser subclass for a package in one of three ways: from the type declared
 * in its file, from a known PackageType, or from the suffix of its directory name. Only STICKERS
 * and SELFIE_STICKERS have parsers. Every other case gives null, with a warning except where
 * noted, so callers must handle a null result. The path variant runs a full generic parse with
 * CommonPackageParser just to read the type, so the returned parser then reads the file a second
 * time.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStorePath;

import java.io.IOException;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public abstract class PackageParserFactory {

    /**
     * find() matches any name that contains a literal ".stickers", such as "cats.stickers". A name
     * like "cats.selfiestickers" does not match, because its dot is followed by "self". As a
     * result, the order of the two checks in createParserForDirectory does not change the outcome
     * for these suffixes.
     */
    private static final Pattern STICKERS_PATTERN = Pattern.compile("(.*)\\.stickers");
    private static final Pattern SELFIE_STICKERS_PATTERN = Pattern.compile("(.*)\\.selfiestickers");

    /**
     * Creates a package parser for a given package file
     */
    public static PackageXmlParser<? extends BasePackage> createParserForPath(final FileStorePath packageFilePath) {
        PackageXmlParser<? extends BasePackage> mPackageParser = null;

        // A missing file gives null without any log from this method.
        if (FileStore.exists(packageFilePath)) {
            //parse the package to know its type
            PackageXmlParser<BasePackage> commonParser = new CommonPackageParser();
            try {
                // The file was just found to exist, so the common parser returns a package here
                // rather than null.
                BasePackage mPackage = commonParser.parsePackage(packageFilePath);
                switch (mPackage.getType()) {
                    case STICKERS:
                        mPackageParser = new StickerPackageParser();
                        break;
                    case SELFIE_STICKERS:
                        mPackageParser = new SelfieStickersPackageParser();
                        break;
                    default:
                        ReportManagerAPI.warn("PackageParserFactory", "Unsupported package type: " + mPackage.getType());
                        break;
                }
            } catch (XmlPullParserException e) {
                ReportManagerAPI.error("PackageParserFactory", "Failed parsing the package's base data: " + e.getLocalizedMessage());
            } catch (IOException e) {
                ReportManagerAPI.error("PackageParserFactory", "Failed parsing the package's base data: " + e.getLocalizedMessage());
            }
        }

        return mPackageParser;
    }

    /**
     * Creates a package parser for a given type
     */
    public static PackageXmlParser<? extends BasePackage> createParserForType(final BasePackage.PackageType type) {
        PackageXmlParser<? extends BasePackage> mPackageParser = null;

        // Switching on a null type throws NullPointerException, so callers must pass a non-null
        // value.
        switch (type) {
            case STICKERS:
                mPackageParser = new StickerPackageParser();
                break;

            case SELFIE_STICKERS:
                mPackageParser = new SelfieStickersPackageParser();
                break;

            default:
                ReportManagerAPI.warn("PackageParserFactory", "Unsupported package type: " + type);
        }

        return mPackageParser;
    }

    /**
     * Creates a parser for a given package directory name
     */
    public static PackageXmlParser<? extends BasePackage> createParserForDirectory(final String packageDirName) {
        PackageXmlParser<? extends BasePackage> mPackageParser = null;

        // A null or empty name gives null without a warning.
        if (!TextUtils.isEmpty(packageDirName)) {
            if (STICKERS_PATTERN.matcher(packageDirName).find()) {
                mPackageParser = new StickerPackageParser();

            } else if (SELFIE_STICKERS_PATTERN.matcher(packageDirName).find()) {
                mPackageParser = new SelfieStickersPackageParser();

            } else {
                ReportManagerAPI.warn("PackageParserFactory", "Unsupported directory name: " + packageDirName);
            }
        }

        return mPackageParser;
    }
}
