package obfuscated;

/**
 * Kinds of MMS part content types.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    private static boolean is(String contentType, String major) {
        return contentType != null && contentType.toLowerCase().startsWith(major + "/");
    }

    public static boolean isTextType(String contentType) {
        return is(contentType, "text");
    }

    public static boolean isImageType(String contentType) {
        return is(contentType, "image");
    }

    public static boolean isVideoType(String contentType) {
        return is(contentType, "video");
    }
}
