package obfuscated;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parts of an MMS body, in order, found by index, Content-ID, Content-Location or name.
 */
public class MmsPartSet {
    private final List<MmsPart> mParts = new ArrayList<MmsPart>();

    public void addPart(MmsPart part) {
        mParts.add(part);
    }

    public void addPart(int index, MmsPart part) {
        mParts.add(index, part);
    }

    public MmsPart getPart(int index) {
        return mParts.get(index);
    }

    public int getPartCount() {
        return mParts.size();
    }

    public MmsPart removePart(int index) {
        return mParts.remove(index);
    }

    private static boolean same(byte[] value, String wanted) {
        return value != null && wanted != null && Arrays.equals(value, MmsHeader.utf8(wanted));
    }

    /** The part with that Content-ID, given with or without its angle brackets. */
    public MmsPart getPartByContentId(String contentId) {
        String bare = contentId.startsWith("<") && contentId.endsWith(">") ? contentId.substring(1, contentId.length() - 1) : contentId;
        for (MmsPart part : mParts) {
            if (same(part.getContentId(), bare) || same(part.getContentId(), "<" + bare + ">")) {
                return part;
            }
        }
        return null;
    }

    public MmsPart getPartByContentLocation(String contentLocation) {
        for (MmsPart part : mParts) {
            if (same(part.getContentLocation(), contentLocation)) {
                return part;
            }
        }
        return null;
    }

    public MmsPart getPartByName(String name) {
        for (MmsPart part : mParts) {
            if (same(part.getName(), name)) {
                return part;
            }
        }
        return null;
    }

    public MmsPart getPartByFileName(String filename) {
        for (MmsPart part : mParts) {
            if (same(part.getFilename(), filename)) {
                return part;
            }
        }
        return null;
    }
}
