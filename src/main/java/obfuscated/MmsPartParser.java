/*
 * Turns a received MMS message into an ordered list of part objects, and does all the work in the
 * constructor. When storage is available, it finds a SMIL part, reads the src of each element
 * inside its par elements, and stores the matching parts in that order. When the SMIL yields
 * nothing, or the message has two parts or fewer, it stores every non-SMIL part in set order
 * instead. If storage is unavailable, the state becomes FAILED and nothing is stored. storePart
 * saves data as index_name under the chosen directory and wraps it as a VCardPart, TextPart,
 * MediaFilePart or FilePart.
 */
package obfuscated;

import com.dortatra.wcl.ReportManagerAPI;
import com.calmetra.wmc.config.ConfigurationCache;
import com.calmetra.wmc.storage.StorageManager;
import com.calmetra.wmc.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MmsPartParser {

    /**
     * Source message; getSubject still reads it after parsing.
     */
    private MmsMessage mMessage;

    /**
     * Prefixed to every saved file name as index_name.
     */
    private int mMessageIndex;

    /**
     * True picks the storage root path for saved files, false the default path.
     */
    private boolean mExternal;

    /**
     * parse either sets FINISHED or FAILED or throws out of the constructor, so holders of a built
     * parser never see IDLE.
     */
    private State mState;

    /**
     * Stays null when the message has no header.
     */
    private String mMessageId;

    /**
     * Holds VCardPart, TextPart, MediaFilePart and FilePart objects in stored order, hence the
     * Object element type.
     */
    private List<Object> mParts;

    /**
     * Parsing runs synchronously here, so all file writes finish before the constructor returns.
     */
    public MmsPartParser(MmsMessage message, int index, boolean external) {
        super();
        mMessage = message;
        mMessageIndex = index;
        mExternal = external;
        mState = State.IDLE;
        mParts = new ArrayList<Object>();
        parse();
    }

    private void parse() {
        MmsHeader header = mMessage.getHeader();
        if (header != null)
            mMessageId = header.getMessageId();

        // Without available storage nothing is read or saved; the part list stays empty.
        if (StorageManager.getInstance().isStorageAvailable()) {

            MmsPartSet partSet = mMessage.getPartSet();

            String xmlFile = "";

            // Only the first part typed application/smil is used, and its content ID is the key
            // for fetching the SMIL data; with none, xmlFile stays empty and SMIL ordering is
            // skipped.
            for (int i = 0; i < partSet.getPartCount(); i++) {
                MmsPart part = partSet.getPart(i);

                String contentType = bytesToString(part.getContentType());

                if ("application/smil".equals(contentType)) {
                    xmlFile = bytesToString(part.getContentId());
                    break;
                }
            }

            boolean parsed = false;
            List<String> smilOrderParts = new ArrayList<String>();

            // A null content ID from bytesToString also skips SMIL parsing here.
            if (xmlFile != null && xmlFile.length() > 0) {
                byte[] contents = partSet.getPartByContentId(xmlFile).getData();
                String xmlInput = bytesToString(contents);
                try {
                    Document doc = parseXml(xmlInput);
                    doc.getDocumentElement().normalize();
                    // Only element children of par elements count, in document order; for example,
                    // a par holding an img with src cid:a and a text with src b.txt adds cid:a,
                    // then b.txt.
                    NodeList nList = doc.getElementsByTagName("par");
                    for (int temp = 0; temp < nList.getLength(); temp++) {

                        Node nNode = nList.item(temp);
                        nNode.getNodeName();

                        if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                            NodeList childNodes = nNode.getChildNodes();
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                Node childNode = childNodes.item(j);
                                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                                    Element childElement = (Element) childNode;
                                    String src = childElement.getAttribute("src");
                                    // Element.getAttribute returns an empty string, not null, for
                                    // a missing attribute, so children without src also add an
                                    // empty entry.
                                    if (src != null) {
                                        smilOrderParts.add(src);
                                    }
                                }
                            }
                        }
                    }
                    parsed = true;
                } catch (Exception e) {
                    ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_ERROR, "MmsPartParser",
                            "Error parsing MMS file");
                }
            }

            // A SMIL without any src gives no order and is treated as unparsed.
            if (smilOrderParts.size() == 0) {
                parsed = false;
            }

            boolean parseBasedInSmilSuccess = parsed;
            // Example: a SMIL part plus one image makes 2 parts, so even a valid SMIL falls back
            // to storing parts in set order.
            if (parsed && partSet.getPartCount() <= 2) {
                parseBasedInSmilSuccess = false;
            }

            if (parseBasedInSmilSuccess) {
                // Parts the SMIL never references are not stored, and a part referenced twice is
                // stored twice.
                for (String src : smilOrderParts) {
                    MmsPart part = findPart(src, partSet);
                    if (part != null) {
                        storePart(part);
                    }
                }
            } else {
                // Fallback stores every part in set order, skipping only those typed
                // application/smil.
                for (int i = 0; i < partSet.getPartCount(); i++) {
                    MmsPart part = partSet.getPart(i);
                    String contentType = bytesToString(part.getContentType());
                    if ("application/smil".equals(contentType)) {
                        continue;
                    }
                    storePart(part);
                }
            }

            // Set even when some parts were skipped or none was stored.
            mState = State.FINISHED;

        } else {
            mState = State.FAILED;
        }
    }

    /**
     * Resolves a SMIL src by trying, in order: the angle-bracketed content ID from a cid:
     * reference, content location, name, then the raw src as content ID. The first non-null result
     * wins. When all fail, it logs each part's headers so the mismatch can be traced, and returns
     * null.
     */
    private MmsPart findPart(String src, MmsPartSet partSet) {
        MmsPart part = null;
        if (src.startsWith("cid:")) {
            // Example: src cid:img1 becomes <img1>.
            String mSrc = "<" + src.substring("cid:".length()) + ">";
            part = partSet.getPartByContentId(mSrc);
        }
        if (part == null) {
            part = partSet.getPartByContentLocation(src);
        }
        if (part == null) {
            part = partSet.getPartByName(src);
        }
        if (part == null) {
            part = partSet.getPartByContentId(src);
        }
        if (part == null) {
            ReportManagerAPI
                    .log(ReportManagerAPI.LogLevel.LL_WARN, "MmsPartParser",
                            "Could not obtain MMS part with src:" + src);

            for (int i = 0; i < partSet.getPartCount(); i++) {
                MmsPart cPart = partSet.getPart(i);
                String disp = bytesToString(cPart.getContentDisposition());
                String id = bytesToString(cPart.getContentId());
                String cl = bytesToString(cPart.getContentLocation());
                String fn = bytesToString(cPart.getFilename());
                String name = bytesToString(cPart.getName());
                ReportManagerAPI
                        .log(ReportManagerAPI.LogLevel.LL_DEBUG, "MmsPartParser",
                                "MMS part[" + i + "] disposition:" + disp + " cId:" + id
                                        + " cl:" + cl + " fn:" + fn + " name:" + name);
            }
        }

        return part;
    }

    /**
     * Decodes with the platform default charset; null input yields null, which the callers compare
     * or check against.
     */
    private String bytesToString(byte[] bytes) {
        String result = null;

        if (bytes != null) {
            result = new String(bytes);
        }

        return result;
    }

    /**
     * Reads the SMIL text through a StringReader into a DOM; any IOException, configuration or SAX
     * error propagates to parse, which logs it and falls back to set order.
     */
    private Document parseXml(String xml) throws IOException, ParserConfigurationException,
            SAXException {

        Document result;

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // received content is untrusted, so entity references are not expanded
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        // external entities and DTDs are never fetched
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });

        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xml));

        result = db.parse(is);

        return result;
    }

    /**
     * Builds the target path and drops names that would resolve outside the storage directory,
     * then chooses a wrapper by content type: vCard, text under the size limit, image, video, or
     * anything else. The vCard, image and video branches add a part only if the saved file exists.
     * The last branch adds its FilePart whatever the save returned, and text is kept in memory
     * without a file.
     */
    private void storePart(MmsPart part) {
        if (part == null) {
            ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MmsPartParser",
                    "Ignoring null MMS part");
        } else {
            String contentType = bytesToString(part.getContentType());

            String dir;
            if (mExternal) {
                dir = StorageManager.getInstance().getRootPath();
            } else {
                dir = StorageManager.getInstance().getDefaultPath();
            }
            // Guarantees a separator between directory and file name.
            if (!dir.endsWith("/")) {
                dir += '/';
            }
            String file = bytesToString(part.getName());
            // Example: index 3, directory /sdcard/ and name pic.jpg give /sdcard/3_pic.jpg; a null
            // name gives /sdcard/3_null.
            String filepath = dir + mMessageIndex + "_" + file;

            // Example: name /../../x makes /sdcard/3_/../../x, which canonicalizes to /x, outside
            // /sdcard, so the part is logged and dropped.
            if (!isInsideDirectory(dir, filepath)) {
                ReportManagerAPI.log(ReportManagerAPI.LogLevel.LL_WARN, "MmsPartParser",
                        "Ignoring MMS part with invalid name: " + file);
                return;
            }

            // The suffix match accepts both text/vcard and text/x-vcard.
            if (contentType.toLowerCase().endsWith("vcard")) {
                File mFile = AppUtils.saveBytesToFile(filepath, part.getData());
                if (mFile != null && mFile.exists()) {
                    VCardPart phPart = new VCardPart(filepath);
                    mParts.add(phPart);
                }
            } else if (MediaTypes.isTextType(contentType)
                    && bytesToString(part.getData()).length() < ConfigurationCache.INSTANCE.getMaxOneToManySize()) {
                TextPart tPart = new TextPart(bytesToString(part.getData()));
                mParts.add(tPart);
            } else if (MediaTypes.isImageType(contentType)) {
                File mFile = AppUtils.saveBytesToFile(filepath, part.getData());
                if (mFile != null && mFile.exists()) {
                    MediaFilePart mfPart = new MediaFilePart(filepath, part.getData(),
                            contentType);
                    mParts.add(mfPart);
                }
            } else if (MediaTypes.isVideoType(contentType)) {
                File mFile = AppUtils.saveBytesToFile(filepath, part.getData());
                if (mFile != null && mFile.exists()) {

                    MediaFilePart mfPart = new MediaFilePart(filepath, part.getData(),
                            contentType);
                    mParts.add(mfPart);
                }
            } else {
                AppUtils.saveBytesToFile(filepath, part.getData());
                FilePart frPart = new FilePart(filepath, part.getData(),
                        contentType);
                mParts.add(frPart);
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * base plus a separator as prefix, so /data/app2/x is not counted as inside /data/app;
     * canonicalization errors count as outside.
     */
    private boolean isInsideDirectory(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public State getState() {
        return mState;
    }

    public String getMessageId() {
        return mMessageId;
    }

    /**
     * The subject header of the message, or null when it has none.
     */
    public String getSubject() {
        // The lookup may return an MmsHeader, whose string value is used, or another object, which
        // is converted with toString.
        Object subject = mMessage.getHeader(MmsMessageData.SUBJECT);
        if (subject instanceof MmsHeader) {
            return ((MmsHeader) subject).getString();
        }
        return subject != null ? subject.toString() : null;
    }

    /**
     * Returns the live list rather than a copy, so caller changes show in later reads.
     */
    public List<Object> getParts() {
        return mParts;
    }

    public enum State {
        IDLE, FAILED, FINISHED
    }
}
