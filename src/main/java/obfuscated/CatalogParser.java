/*
 * Reads a catalogue XML file from the file store and builds a Catalog from it. The file is first
 * checked with AppUtils.isValidXml, then opened again and read with a pull parser. parseCatalogue
 * walks the children of the root catalogue element: it stores the name, adds localized
 * descriptions, and passes each package element to parsePackage. parsePackage collects that
 * package's fields and appends a typed package built by PackageFactory. Each nested method
 * consumes events up to its own closing tag, so the caller's loop picks up right after that
 * element.
 */
package obfuscated;

import android.text.TextUtils;
import android.util.Xml;

import com.dortatra.wcl.ReportManagerAPI;
import com.dortatra.wcl.sdk.filestore.FileStoreInputStream;
import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.calmetra.wmc.utils.AppUtils;
import com.calmetra.wmc.utils.ToStringHelper;
import com.calmetra.wmc.utils.XmlPullParserUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class CatalogParser {

    /**
     * A null namespace makes require and getAttributeValue match on the local name alone, which
     * fits namespace processing being turned off in parseStream.
     */
    private static final String namespace = null;

    /**
     * Returns null and logs an error when the validity check rejects the file. Exceptions thrown
     * while parsing the second stream propagate to the caller.
     */
    public static Catalog parse(FileStorePath catalogFilePath) throws IOException, XmlPullParserException {
        ReportManagerAPI.debug("CatalogParser", "parse. catalogFilePath=" + ToStringHelper.toFileStorePathString(catalogFilePath));

        Catalog mCatalog = null;
        // Parsing gets its own new stream instead of reusing the one given to the validity check,
        // so it starts at the beginning of the file.
        if (AppUtils.isValidXml(new FileStoreInputStream(catalogFilePath))) {
            mCatalog = parseStream(new FileStoreInputStream(catalogFilePath));
        } else {
            ReportManagerAPI.error("CatalogParser", "parse. Malformed XML file");
        }

        return mCatalog;
    }

    /**
     * nextTag skips the prolog and whitespace to reach the root start tag, which parseCatalogue
     * then requires to be catalogue. The stream is closed in finally whether or not parsing
     * succeeds.
     */
    private static Catalog parseStream(final InputStream is) throws IOException, XmlPullParserException {
        Catalog catalog;
        try {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();
            catalog = parseCatalogue(parser);
            ReportManagerAPI.debug("CatalogParser", "parse. Parse completed. catalog=" + catalog);
        } finally {
            is.close();
        }
        return catalog;
    }

    /**
     * Steps through raw events rather than tags, so text, comments and the contents of unknown
     * elements fall through the switch untouched. Nested end tags are ignored until the catalogue
     * end tag ends the loop.
     */
    private static Catalog parseCatalogue(final XmlPullParser parser) throws IOException,
            XmlPullParserException {
        final Catalog mCatalog = new Catalog();

        // Throws XmlPullParserException when the root is not a catalogue start tag, so a document
        // of the wrong kind fails here rather than returning an empty Catalog.
        parser.require(XmlPullParser.START_TAG, namespace, "catalogue");

        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String name = parser.getName();

                    // Elements with other names are not consumed as a unit; the loop simply keeps
                    // stepping through their events.
                    if (name.equals("name")) {
                        mCatalog.setName(XmlPullParserUtils.readText(parser));
                    } else if (name.equals("description")) {
                        parseDescription(parser, mCatalog);
                    } else if (name.equals("package")) {
                        parsePackage(parser, mCatalog);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("catalogue".equals(parser.getName())) {
                        return mCatalog;
                    }
                    break;
            }
        }
    }

    private static void parseDescription(XmlPullParser parser, Catalog catalog) throws IOException,
            XmlPullParserException {
        // lang is read before readText because attributes are only available while the parser is
        // on the start tag. An entry is added only when both the attribute and the text are
        // non-empty.
        final String lang = parser.getAttributeValue(namespace, "lang");
        final String description = XmlPullParserUtils.readText(parser);
        if (!TextUtils.isEmpty(lang) && !TextUtils.isEmpty(description)) {
            catalog.getLocalizedName().put(lang, description);
        }
    }

    /**
     * Collects fields into locals and builds the package only at the package end tag, so child
     * elements may come in any order. Missing children keep their defaults: version -1, id, name
     * and url null, and both flags false.
     */
    private static void parsePackage(XmlPullParser parser, Catalog catalog) throws IOException,
            XmlPullParserException {
        BasePackage.PackageType type = BasePackage.PackageType.UNKNOWN;
        String url = null;
        boolean preLoaded = false;
        boolean installed = false;
        String name = null;
        int version = -1;
        String id = null;

        while (true) {
            parser.next();
            switch (parser.getEventType()) {
                case XmlPullParser.START_TAG:
                    final String tag = parser.getName();

                    if (tag.equals("id")) {
                        id = XmlPullParserUtils.readText(parser);
                    } else if (tag.equals("featured")) {
                        // The featured element's value is what sets the installed flag.
                        installed = XmlPullParserUtils.readBoolean(parser);
                    } else if (tag.equals("name")) {
                        name = XmlPullParserUtils.readText(parser);
                    } else if (tag.equals("preloaded")) {
                        preLoaded = XmlPullParserUtils.readBoolean(parser);
                    } else if (tag.equals("type")) {
                        final String typeName = XmlPullParserUtils.readText(parser);
                        // An unrecognized type name leaves type as UNKNOWN and is only logged
                        // here. Because of that, the whole package is dropped when its end tag is
                        // reached.
                        type = BasePackage.PackageType.fromName(typeName);
                        if (type == BasePackage.PackageType.UNKNOWN) {
                            ReportManagerAPI.warn("CatalogParser", "Unsupported " +
                                    "package. type=" + typeName);
                        }
                    } else if (tag.equals("url")) {
                        url = XmlPullParserUtils.readText(parser);
                    } else if (tag.equals("version")) {
                        version = XmlPullParserUtils.readInt(parser);
                    }

                    break;

                case XmlPullParser.END_TAG:
                    if ("package".equals(parser.getName())) {
                        // A known type can still give null from PackageFactory, and that package
                        // is skipped too. In every case the method returns on this end tag, and
                        // parseCatalogue continues from there.
                        if (type != BasePackage.PackageType.UNKNOWN) {
                            final BasePackage mPackage = PackageFactory.create(type);
                            if (mPackage != null) {
                                mPackage.setId(id);
                                mPackage.setInstalled(installed);
                                mPackage.getNames().putDefault(name);
                                mPackage.setPreloaded(preLoaded);
                                mPackage.setUrl(url);
                                mPackage.setVersion(version);

                                catalog.getPackages().add(mPackage);
                            }
                        }

                        return;
                    }
                    break;
            }
        }
    }
}
