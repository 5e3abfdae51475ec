/*
 * Parses only the generic fields of a package XML into a plain BasePackage; PackageParserFactory
 * uses it to learn a package's type. Start tags and end tags are passed to the PackageXmlParser
 * base class. The one exception is the closing package tag, which sets the finished flag that
 * stops the loop in parseStream. The asset variant records the folder in assetPrefix before
 * parsing and afterwards flags the result as a bundled package.
 */
package obfuscated;

import android.util.Xml;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStore;
import com.dortatra.wcl.sdk.filestore.FileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.WmcApplication;
import com.calmetra.wmc.utils.ToStringHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CommonPackageParser extends PackageXmlParser<BasePackage> {

    /**
     * A stop flag kept per instance and reset at the start of each parseStream, so one instance
     * should run one parse at a time.
     */
    private boolean finished = false;

    /**
     * Method to parse a common package
     */
    @Override
    public BasePackage parsePackage(FileStorePath packageFilePath) throws IOException, XmlPullParserException {
        // Returns null with a warning when the path does not exist. No XML validity check is made
        // first, so malformed input surfaces as an exception.
        ReportManagerAPI.debug("CommonPackageParser", "parse. packageFilePath=" + ToStringHelper.toFileStorePathString(packageFilePath));

        BasePackage mPackage = null;
        if (FileStore.exists(packageFilePath)) {
            mPackage = parseStream(new FileStoreInputStream(packageFilePath));
        } else {
            ReportManagerAPI.warn("CommonPackageParser", "parse. Package file does not exist");
        }

        return mPackage;
    }

    /**
     * Method to parse a common package on the assets directory
     */
    @Override
    public BasePackage parsePackage(String packageFolder, String packagePrefix) throws IOException, XmlPullParserException {
        ReportManagerAPI.debug("CommonPackageParser", "parse. packageFolder=" + packageFolder + "; packageFilename=" + packagePrefix);

        // The folder may be given with or without a trailing separator. For example, "packs/foo"
        // and "packs/foo/" both produce the prefix "packs/foo/".
        if (!packageFolder.endsWith(File.separator)) {
            packageFolder += File.separator;
        }
        // assetPrefix is set on the base class before parseStream runs, so any base-class code
        // that reads it during this parse sees this folder.
        assetPrefix = packageFolder;

        BasePackage mPackage = parseStream(WmcApplication.getContext().getAssets().open(assetPrefix + packagePrefix));
        // These four flags are set after parsing and replace any values the parse produced.
        mPackage.setAvailable(true);
        mPackage.setPremium(false);
        mPackage.setPreloaded(true);
        mPackage.setSponsored(true);

        return mPackage;
    }

    /**
     * Returns a BasePackage even if no package end tag is ever seen, because the loop also stops
     * at END_DOCUMENT. The first start tag, reached by nextTag, is never handed to parseElement.
     */
    private BasePackage parseStream(final InputStream is) throws IOException, XmlPullParserException {
        final BasePackage mPackage = new BasePackage();
        try {
            finished = false;
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();

            // Stops at the package end tag or the end of the document. Every other start and end
            // tag goes to the base class.
            while (!finished && parser.next() != XmlPullParser.END_DOCUMENT) {
                parseElement(parser, mPackage);
            }
        } finally {
            is.close();
        }
        return mPackage;
    }

    @Override
    protected boolean parseElement(final XmlPullParser parser, final BasePackage mPackage) throws IOException, XmlPullParserException {

        // Returns false only for events other than start and end tags, such as text.
        boolean isParsed = true;

        switch (parser.getEventType()) {
            case XmlPullParser.START_TAG:
                super.parseElement(parser, mPackage);
                break;

            case XmlPullParser.END_TAG:
                // The package end tag is handled here and never reaches the base class.
                if ("package".equals(parser.getName())) {
                    finished = true;
                } else {
                    super.parseElement(parser, mPackage);
                }
                break;

            default:
                isParsed = false;
        }

        return isParsed;
    }
}
