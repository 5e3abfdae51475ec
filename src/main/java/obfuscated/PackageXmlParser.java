/*
 * Reads a package description from an XmlPullParser and copies the recognised elements into a
 * BasePackage subclass instance. Concrete parsers supply the two parsePackage entry points.
 * parseElement handles only the event the parser currently sits on, so a caller must advance the
 * parser and call it once per event. For titles, category, vendor and descriptions, parseElement
 * hands off to a nested reader. Each nested reader calls next() until it reaches the matching end
 * tag and returns while the parser is still on that tag, so the caller's loop continues after the
 * whole block. File paths are turned into FileStorePath values by parseFilePath, which uses the
 * shared assetPrefix.
 */
package obfuscated;

import android.text.TextUtils;

import com.dortatra.wcl.sdk.filestore.FileStorePath;
import com.dortatra.wcl.sdk.filestore.asset.FileStoreAsset;
import com.calmetra.wmc.utils.XmlPullParserUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Abstract class containing the common methods to parse different types of asset packages.
 *
 * @param <T> Type of the {@link BasePackage}.
 */
public abstract class PackageXmlParser<T extends BasePackage> {

    /**
     * Prefix of the path in the assets of a package file
     */
    protected String assetPrefix = "";

    /** Name space format of the xml file. */
    private final String namespace = null;

    /**
     * Element names are compared with parser.getName() through String.equals, so the match is
     * case-sensitive and ignores namespace prefixes.
     */
    private final String titlesTag = "titles";
    private final String titleTag = "title";
    private final String categoryTag = "category";
    private final String typeTag = "type";
    private final String subcategoryTag = "subcategory";
    private final String idTag = "id";
    private final String urlTag = "url";
    private final String priceTag = "price";
    private final String vendorTag = "vendor";
    /**
     * vendorIdTag and vendorUrlTag have the same text as idTag and urlTag, but they are only
     * compared inside parseVendor. That method consumes everything up to the closing vendor tag,
     * so an id or url nested in vendor never reaches the top-level id and url branches of
     * parseElement.
     */
    private final String vendorIdTag = "id";
    private final String nameTag = "name";
    private final String vendorUrlTag = "url";
    private final String inAppProductIdTag = "inAppProductId";
    private final String thumbNormalTag = "thumb_normal";
    private final String thumbActiveTag = "thumb_active";
    private final String thumbStoreTag = "thumb_store";
    private final String featuredImageTag = "featuredImage";
    private final String expiryTag = "expiry";
    private final String versionTag = "version";
    private final String mandatoryUpdateTag = "mandatoryUpdate";
    private final String blockTag = "block";
    private final String descriptionTag = "description";
    private final String descriptionsTag = "descriptions";
    private final String availabilityTag = "availability";
    private final String featuredTag = "featured";
    private final String preloadedTag = "preloaded";

    /** The "package" parent tag. */
    protected final String packageTag = "package";

    /** The "lang" parameter identifier */
    private final String langTag = "lang";

    /**
     * Parse the package asset XML file.
     *
     * @param xmlAssetFile Asset XML file.
     * @return {@link BasePackage} object.
     */
    public abstract BasePackage parsePackage( FileStorePath xmlAssetFile ) throws
            IOException, XmlPullParserException;

    /**
     * Parse the package asset XML file.
     *
     * @param packageId Package id.
     * @param language Language code.
     * @return {@link BasePackage} object.
     */
    public abstract BasePackage parsePackage( String packageId, String language ) throws
            IOException, XmlPullParserException;

    /**
     * Parses the common elements of a package xml file.
     *
     * @param parser Xml parser.
     * @param basePackage Object to store the parsed information.
     * @return If tag was valid and parsed successfully.
     */
    protected boolean parseElement( XmlPullParser parser, T basePackage ) throws
            IOException, XmlPullParserException {
        // Stays false for every event other than START_TAG and for unrecognised start tags, so the
        // caller can tell that nothing was consumed here.
        boolean result = false;
        switch ( parser.getEventType() ) {
            case XmlPullParser.START_TAG:
                String tag = parser.getName();
                if ( titlesTag.equals( tag ) ) {
                    parseTitles( parser, basePackage );
                } else if ( categoryTag.equals( tag ) ) {
                    parseCategory( parser, basePackage );
                } else if ( idTag.equals( tag ) ) {
                    basePackage.setId( XmlPullParserUtils.readText( parser ) );
                } else if ( urlTag.equals( tag ) ) {
                    basePackage.setUrl( XmlPullParserUtils.readText( parser ) );
                } else if ( priceTag.equals( tag ) ) {
                    // The price text is read as a float and only its sign is kept. For example,
                    // "-1" throws, "0" marks the package as sponsored, and "1.5" clears the
                    // sponsored flag.
                    float price = XmlPullParserUtils.readFloat( parser );
                    if ( price < 0 ) {
                        throw new XmlPullParserException( "Invalid price: " + price );
                    }
                    basePackage.setSponsored( price == 0 );
                } else if ( vendorTag.equals( tag ) ) {
                    parseVendor( parser, basePackage );
                } else if ( inAppProductIdTag.equals( tag ) ) {
                    // The text of inAppProductId is stored with setVersionName. Several tags below
                    // also feed setters with different names (thumb_normal to package path,
                    // mandatoryUpdate to featured, block to premium, featured to installed), so
                    // look up the tag name, not the setter, when changing the schema.
                    basePackage.setVersionName( XmlPullParserUtils.readText( parser ) );
                } else if ( thumbNormalTag.equals( tag ) ) {
                    basePackage.setPackagePath( parseFilePath( parser ) );
                } else if ( thumbActiveTag.equals( tag ) ) {
                    basePackage.setResourcePath( parseFilePath( parser ) );
                } else if ( thumbStoreTag.equals( tag ) ) {
                    basePackage.setThumbnailPath( parseFilePath( parser ) );
                } else if ( versionTag.equals( tag ) ) {
                    basePackage.setVersion( XmlPullParserUtils.readInt( parser ) );
                } else if ( expiryTag.equals( tag ) ) {
                    // readDate parses the expiry text with BasePackage.DATE_FORMAT, and the result
                    // is stored with setLastModified.
                    basePackage.setLastModified( XmlPullParserUtils.readDate(
                            parser, BasePackage.DATE_FORMAT ) );
                } else if ( mandatoryUpdateTag.equals( tag ) ) {
                    basePackage.setFeatured( XmlPullParserUtils.readBoolean( parser ) );
                } else if ( blockTag.equals( tag ) ) {
                    basePackage.setPremium( XmlPullParserUtils.readBoolean( parser ) );
                } else if ( descriptionsTag.equals( tag ) ) {
                    parseDescriptions( parser, basePackage );
                } else if ( availabilityTag.equals( tag ) ) {
                    basePackage.setAvailable( XmlPullParserUtils.readBoolean( parser ) );
                } else if ( featuredTag.equals( tag ) ) {
                    basePackage.setInstalled( XmlPullParserUtils.readBoolean( parser ) );
                } else if ( preloadedTag.equals( tag ) ) {
                    basePackage.setPreloaded( XmlPullParserUtils.readBoolean( parser ) );
                } else if ( featuredImageTag.equals( tag ) ) {
                    basePackage.setManifestPath( parseFilePath( parser ) );
                } else {
                    // For an unrecognised start tag this break leaves the switch before result is
                    // set, so false is returned and the parser is not advanced.
                    break;
                }
                // Reached only when one of the branches above handled the tag.
                result = true;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Parse package title object.
     *
     * @param parser Xml parser.
     * @param basePackage Object to store the parsed information.
     */
    private void parseTitles( XmlPullParser parser, BasePackage basePackage ) throws IOException, XmlPullParserException {
        // The first next() moves past the titles start tag the caller is positioned on. The loop
        // then ends only on the closing titles tag.
        while ( true ) {
            parser.next();

            switch ( parser.getEventType() ) {
                case XmlPullParser.START_TAG:
                    if ( titleTag.equals( parser.getName() ) ) {
                        // XmlPullParser exposes attributes only while the parser is on a start
                        // tag, so lang is read before readText. A null namespace means the
                        // attribute's namespace is not checked.
                        final String lang = parser.getAttributeValue( namespace, langTag );
                        final String title = XmlPullParserUtils.readText( parser );
                        // Entries missing either a lang attribute or text are dropped. For
                        // example, an empty title with lang "en" adds nothing to the names map.
                        if ( !TextUtils.isEmpty( lang ) && !TextUtils.isEmpty( title ) ) {
                            basePackage.getNames().put( lang, title );
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The end tags of individual title elements fall through to the break and are
                    // skipped; only the closing titles tag returns.
                    if ( titlesTag.equals( parser.getName() ) ) {
                        return;
                    }
                    break;
            }

        }
    }

    /**
     * Parse the category object.
     *
     * @param parser Xml parser.
     * @param basePackage Object to store the parsed information.
     */
    private void parseCategory( XmlPullParser parser, BasePackage basePackage ) throws IOException, XmlPullParserException {
        // Scans the children of category until the closing category tag. subcategory text becomes
        // the package title, type text is mapped through PackageType.fromName, and any other child
        // is skipped.
        while ( true ) {
            parser.next();
            switch ( parser.getEventType() ) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if ( subcategoryTag.equals( tag ) ) {
                        basePackage.setTitle( XmlPullParserUtils.readText( parser ) );
                    } else if ( typeTag.equals( tag ) ) {
                        basePackage.setType( BasePackage.PackageType.fromName( XmlPullParserUtils.readText( parser ) ) );
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ( categoryTag.equals( parser.getName() ) ) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Parse vendor object.
     *
     * @param parser Xml parser.
     * @param contents Object to store the parsed information.
     */
    private void parseVendor( XmlPullParser parser, BasePackage contents ) throws IOException, XmlPullParserException {
        while ( true ) {
            parser.next();
            switch ( parser.getEventType() ) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ( name.equals( vendorIdTag ) ) {
                        contents.setAuthor( XmlPullParserUtils.readText( parser ) );
                    } else if ( name.equals( nameTag ) ) {
                        contents.setCopyright( XmlPullParserUtils.readText( parser ) );
                    } else if ( name.equals( vendorUrlTag ) ) {
                        contents.setPreviewUrl( XmlPullParserUtils.readText( parser ) );
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ( vendorTag.equals( parser.getName() ) ) {
                        return;
                    }
            }
        }
    }

    /**
     * Parse descriptions object.
     *
     * @param parser Xml parser.
     * @param basePackage Object to store the parsed information.
     */
    private void parseDescriptions( XmlPullParser parser, BasePackage basePackage ) throws IOException, XmlPullParserException {
        // Same shape as parseTitles: each description with a non-empty lang attribute and
        // non-empty text goes into the descriptions map, and the loop ends on the closing
        // descriptions tag.
        while ( true ) {
            parser.next();
            switch ( parser.getEventType() ) {
                case XmlPullParser.START_TAG:
                    if ( descriptionTag.equals( parser.getName() ) ) {
                        final String lang = parser.getAttributeValue( namespace, langTag );
                        final String desc = XmlPullParserUtils.readText( parser );
                        if ( !TextUtils.isEmpty( lang ) && !TextUtils.isEmpty( desc ) ) {
                            basePackage.getDescriptions().put( lang, desc );
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ( descriptionsTag.equals( parser.getName() ) ) {
                        return;
                    }
                    break;
            }
        }
    }

    /**
     * Parse a file path.
     *
     * @param parser Xml parser.
     * @return Parsed file path.
     */
    protected FileStorePath parseFilePath( XmlPullParser parser ) throws IOException, XmlPullParserException {
        // Three outcomes depend on the element text: empty text, a path containing a slash, or a
        // bare file name.
        String path = XmlPullParserUtils.readText( parser );
        if ( TextUtils.isEmpty( path ) ) {
            // Empty or missing text produces an ORIGINAL path with an empty string rather than
            // null.
            return new FileStorePath( "", FileStorePath.View.ORIGINAL );
        }
        // A slash anywhere marks an explicit path, which is used unchanged as an ORIGINAL view.
        // For example, "img/a.png" stays "img/a.png" and does not get assetPrefix.
        if ( path.lastIndexOf( '/' ) != -1 ) {
            return new FileStorePath( path, FileStorePath.View.ORIGINAL );
        }
        // A bare file name is resolved as an asset under assetPrefix. With prefix "stickers/", the
        // text "a.png" becomes the asset "stickers/a.png"; with the default empty prefix it stays
        // "a.png".
        return FileStoreAsset.create( assetPrefix + path );
    }
}
