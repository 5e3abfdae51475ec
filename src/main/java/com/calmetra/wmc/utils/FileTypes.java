package com.calmetra.wmc.utils;

import android.text.TextUtils;

import com.singtel.wavee.release.R;
import com.dortatra.wcl.MediaType;
import com.calmetra.wmc.WmcApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Manages file type validations
 *
 */
public class FileTypes {

    /**
     * Maps file extensions to mime types
     */
    private static Map<String, String> extensionToMimeType = new HashMap<>();

    static {
        extensionToMimeType.put("3g2", "video/*");
        extensionToMimeType.put("3gp", "video/*");
        extensionToMimeType.put("asf", "video/*");
        extensionToMimeType.put("avi", "video/*");
        extensionToMimeType.put("bmp", "image/x-ms-bmp");
        extensionToMimeType.put("css", "text/css");
        extensionToMimeType.put("csv", "text/csv");
        extensionToMimeType.put("doc", "application/msword");
        extensionToMimeType.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        extensionToMimeType.put("dot", "application/msword");
        extensionToMimeType.put("dotx", "application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        extensionToMimeType.put("exe", "application/x-msdos-program");
        extensionToMimeType.put("gif", "image/gif");
        extensionToMimeType.put("html", "text/html");
        extensionToMimeType.put("imy", "audio/*");
        extensionToMimeType.put("jar", "application/java-archive");
        extensionToMimeType.put("java", "text/x-java");
        extensionToMimeType.put("jpeg", "image/jpeg");
        extensionToMimeType.put("jpg", "image/jpeg");
        extensionToMimeType.put("js", "application/x-javascript");
        extensionToMimeType.put("kml", "application/vnd.google-earth.kml+xml");
        extensionToMimeType.put("latex", "application/x-latex");
        extensionToMimeType.put("m4a", "video/mp4");
        extensionToMimeType.put("m4b", "video/mp4");
        extensionToMimeType.put("m4v", "video/mp4");
        extensionToMimeType.put("mid", "audio/midi");
        extensionToMimeType.put("midi", "audio/midi");
        extensionToMimeType.put("mms", "application/vnd.wap.mms-message");
        extensionToMimeType.put("mov", "video/quicktime");
        extensionToMimeType.put("mp2", "audio/mpeg");
        extensionToMimeType.put("mp3", "audio/mpeg");
        extensionToMimeType.put("mp4", "video/mp4");
        extensionToMimeType.put("mpg", "video/mpeg");
        extensionToMimeType.put("mpeg", "video/mpeg");
        extensionToMimeType.put("msg", "text/*");
        extensionToMimeType.put("odt", "text/*");
        extensionToMimeType.put("oga", "audio/ogg");
        extensionToMimeType.put("ogg", "application/ogg");
        extensionToMimeType.put("ota", "audio/*");
        extensionToMimeType.put("pdf", "application/pdf");
        extensionToMimeType.put("php", "application/x-httpd-php");
        extensionToMimeType.put("png", "image/png");
        extensionToMimeType.put("potx", "application/vnd.openxmlformats-officedocument.presentationml.template");
        extensionToMimeType.put("pps", "application/vnd.ms-powerpoint");
        extensionToMimeType.put("ppsx", "application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        extensionToMimeType.put("ppt", "application/vnd.ms-powerpoint");
        extensionToMimeType.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        extensionToMimeType.put("rm", "video/*");
        extensionToMimeType.put("rmvb", "video/*");
        extensionToMimeType.put("rss", "application/rss+xml");
        extensionToMimeType.put("rtf", "application/rtf");
        extensionToMimeType.put("shtml", "text/html");
        extensionToMimeType.put("sldx", "application/vnd.openxmlformats-officedocument.presentationml.slide");
        extensionToMimeType.put("svg", "image/svg+xml");
        extensionToMimeType.put("swf", "application/x-shockwave-flash");
        extensionToMimeType.put("tar", "application/x-tar");
        extensionToMimeType.put("tex", "application/x-tex");
        extensionToMimeType.put("text", "text/plain");
        extensionToMimeType.put("tgz", "application/x-gtar");
        extensionToMimeType.put("tiff", "image/tiff");
        extensionToMimeType.put("tif", "image/tiff");
        extensionToMimeType.put("ts", "text/texmacs");
        extensionToMimeType.put("txt", "text/plain");
        extensionToMimeType.put("vcf", "text/x-vcard");
        extensionToMimeType.put("vcard", "text/x-vcard");
        extensionToMimeType.put("vcs", "text/x-vcalendar");
        extensionToMimeType.put("wav", "audio/*");
        extensionToMimeType.put("wma", "audio/x-ms-wma");
        extensionToMimeType.put("wmv", "video/x-ms-wmv");
        extensionToMimeType.put("wmx", "video/x-ms-wmx");
        extensionToMimeType.put("wps", "application/*");
        extensionToMimeType.put("xhtml", "application/xhtml+xml");
        extensionToMimeType.put("xls", "application/vnd.ms-excel");
        extensionToMimeType.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        extensionToMimeType.put("xlt", "application/vnd.ms-excel");
        extensionToMimeType.put("xltx", "application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        extensionToMimeType.put("xml", "application/xml");
        extensionToMimeType.put("xsl", "application/xml");
        extensionToMimeType.put("zip", "application/zip");
    }

    /**
     * Check if a filename is a video
     *
     * @param name the filename or uri
     * @return true if the filename is a video
     */
    public static boolean isVideoFileName(String name) {
        // name must not be null. The match is on the end of the whole string, so a URI qualifies
        // only if nothing follows the extension: "a.mp4" matches, "a.mp4?x=1" does not.
        name = name.toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gp") || name.endsWith(".3gpp") || name.endsWith(".rmvb") || name.endsWith(".wmv") || name.endsWith(".mov")) {
            return true;
        }
        return false;
    }

    /**
     * Check if a MediaType is a video
     *
     * @param mediaType the media type
     * @return true if the media type is a video
     */
    public static boolean isVideo(MediaType mediaType) {
        // Only the major type is compared; any minor type counts, and a null media type gives
        // false.
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "video");
    }

    /**
     * Check if a filename is audio
     *
     * @param name the filename or uri
     * @return true if the filename is audio
     */
    public static boolean isAudioFileName(String name) {
        // name must not be null; matching is case-insensitive through lowercasing.
        name = name.toLowerCase();
        if (name.endsWith(".mp3") || name.endsWith(".ogg") || name.endsWith(".flac") || name.endsWith(".wav") || name.endsWith(".mid") || name.endsWith(".m4a") || name.endsWith(".amr")) {
            return true;
        }
        return false;
    }

    /**
     * Check if a MediaType is audio
     *
     * @param mediaType the media type
     * @return true if the media type is audio
     */
    public static boolean isAudio(MediaType mediaType) {
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "audio");
    }

    /**
     * Check if a filename is an image
     *
     * @param name the filename or uri
     * @return true if the filename is a image
     */
    public static boolean isImageFileName(String name) {
        name = name.toLowerCase();
        if (name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".gif")) {
            return true;
        }
        return false;
    }

    /**
     * Check if a MediaType is an image
     *
     * @param mediaType the media type
     * @return true if the media type is image
     */
    public static boolean isImage(MediaType mediaType) {
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "image");
    }

    /**
     * Check if a filename is a Vcard
     *
     * @param name the filename or uri
     * @return true if the filename is a Vcard
     */
    public static boolean isVcardFileName(String name) {
        boolean result = false;
        if (name != null) {
            name = name.toLowerCase();
            // "vcard" is matched without a leading dot, so any name ending in those letters
            // qualifies, as does ".vcf". This is the only name check here that accepts null.
            result = name.endsWith("vcard") || name.endsWith(".vcf");
        }
        return result;
    }

    /**
     * Check if a MediaType is a vcard
     *
     * @param mediaType the media type
     * @return true if the media type is vcard
     */
    public static boolean isVcard(MediaType mediaType) {
        // Both text/x-vcard and text/vcard are accepted.
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "text") && (TextUtils.equals(mediaType.getMinortype(), "x-vcard") || TextUtils.equals(mediaType.getMinortype(), "vcard"));
    }

    /**
     * Check if a MediaType is a sticker
     *
     * @param mediaType the media type
     * @return true if the media type is sticker
     */
    public static boolean isSticker(MediaType mediaType) {
        // Stickers are recognised by the MediaType subtype, not by the major or minor type.
        return mediaType != null && (TextUtils.equals(mediaType.getSubtype(), "basic-sticker") || TextUtils.equals(mediaType.getSubtype(), "selfie-sticker"));
    }

    /**
     * Check if a MediaType is selfie
     *
     * @param mediaType the media type
     * @return true if the media type is selfie sticker
     */
    public static boolean isSelfieSticker(MediaType mediaType) {
        return mediaType != null && TextUtils.equals(mediaType.getSubtype(), "selfie-sticker");
    }

    /**
     * Check if a filename is a text file
     *
     * @param name the filename or uri
     * @return true if the filename is a text file
     */
    public static boolean isTextFileName(String name) {
        name = name.toLowerCase();
        if (name.endsWith(".txt")) {
            return true;
        }
        return false;
    }

    /**
     * Check if a filename is supported
     *
     * @param name the filename or uri
     * @return true if the filename is supported
     */
    public static boolean isSupportedFileName(String name) {
        // A null name throws in isAudioFileName before the null-tolerant vCard check is reached.
        if (isAudioFileName(name) || isImageFileName(name) || isVideoFileName(name) || isVcardFileName(name) || isTextFileName(name)) {
            return true;
        }
        return false;
    }

    /**
     * Check if a filename is an mms response
     *
     * @param name the filename or uri
     * @return true if the filename is an mms response
     */
    public static boolean isMmsFileName(String name) {
        name = name.toLowerCase();
        if (name.endsWith(".mms")) {
            return true;
        }
        return false;
    }

    /**
     * Check if the mime type is application/ogg
     *
     * @param mimeType the mime type
     * @return true if the mime type is application/ogg
     */
    public static boolean isOggMimeType(String mimeType) {
        // mimeType must not be null.
        return mimeType.equalsIgnoreCase("application/ogg");
    }

    /**
     * Check if the file is of type zip
     *
     * @param name the filename or uri
     * @return true if the filename is a zip file
     */
    public static boolean isZipFileName(String name) {
        // Case handling and null handling for these checks are whatever AppUtils.endsWithAny does;
        // they do not lowercase the name the way the checks above do.
        return AppUtils.endsWithAny(name, new String[]{".zip"});
    }

    /**
     * Check if the file is of type psd
     *
     * @param name the filename or uri
     * @return true if the filename is a psd file
     */
    public static boolean isPsdFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".psd"});
    }

    /**
     * Check if the file is of type html or xml
     *
     * @param name the filename or uri
     * @return true if the filename is a html or xml file
     */
    public static boolean isHtmlOrXmlFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".html", ".xml"});
    }

    /**
     * Check if the file is of type source code: java, c, cpp, m, mm, h, js
     *
     * @param name the filename or uri
     * @return true if the filename is a source code file
     */
    public static boolean isSourceCodeFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".java", ".c", ".cpp", ".m", ".mm", ".h", ".js"});
    }

    /**
     * Check if the file is of type swf
     *
     * @param name the filename or uri
     * @return true if the filename is a swf file
     */
    public static boolean isSwfFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".swf"});
    }

    /**
     * Check if the file is of type spreadsheet: xls, xlsx
     *
     * @param name the filename or uri
     * @return true if the filename is a spreadsheet file
     */
    public static boolean isSpreadsheetFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".xls", ".xlsx"});
    }

    /**
     * Check if the file is of type powerpoint: ppt, pptx
     *
     * @param name the filename or uri
     * @return true if the filename is a powerpoint file
     */
    public static boolean isPresentationFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".ppt", ".pptx"});
    }

    /**
     * Check if the file is of type document: doc, docx
     *
     * @param name the filename or uri
     * @return true if the filename is a document file
     */
    public static boolean isDocumentFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".doc", ".docx"});
    }

    /**
     * Check if the file is of type text: txt, log
     *
     * @param name the filename or uri
     * @return true if the filename is a text file, false otherwise
     */
    public static boolean isTextOrLogFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".txt", ".log"});
    }

    /**
     * Check if the file is of type illustrator: ai, ait
     *
     * @param name the filename or uri
     * @return true if the filename is an illustrator file
     */
    public static boolean isAiFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".ai", ".ait"});
    }

    /**
     * Check if the file is of type pdf
     *
     * @param name the filename or uri
     * @return true if the filename is a pdf file
     */
    public static boolean isPdfFileName(String name) {
        return AppUtils.endsWithAny(name, new String[]{".pdf"});
    }

    /**
     * Get the display type based on the mime type
     *
     * @param mediaType the media type
     * @param name      the filename
     * @return the display type base on the mime type or filename
     */
    public static String getDisplayType(MediaType mediaType, String name) {
        // Returns null when name is null or empty. mediaType is only used for the sticker test.
        String displayType = null;
        if (!TextUtils.isEmpty(name)) {
            // Order matters. Video and audio names win over the sticker test, so a sticker named
            // "x.mp4" is shown as video. Stickers are tested before image names, so sticker images
            // are not shown as plain images.
            if (isVideoFileName(name)) {
                displayType = WmcApplication.getContext().getString(R.string.video);
            } else if (isAudioFileName(name)) {
                displayType = WmcApplication.getContext().getString(R.string.audio);
            } else if (mediaType != null && isSticker(mediaType)) {
                displayType = WmcApplication.getContext().getString(R.string.sticker);
            } else if (isImageFileName(name)) {
                displayType = WmcApplication.getContext().getString(R.string.image);
            } else if (isVcardFileName(name)) {
                displayType = WmcApplication.getContext().getString(R.string.vcard);
            } else if (isTextFileName(name)) {
                displayType = WmcApplication.getContext().getString(R.string.text_file);
            } else {
                displayType = WmcApplication.getContext().getString(R.string.file);
            }
        }

        return displayType;
    }

    /**
     * Get the mime type of the file based on the extension
     *
     * @param filename the file name used to extract the extension
     * @return the mime type
     */
    public static MediaType getMediaTypeFromName(String filename) {
        MediaType mediaType = new MediaType();

        String mimeType = getMimeType(filename);
        if (mimeType != null) {
            mediaType = new MediaType(mimeType);
        }

        return mediaType;
    }

    /**
     * Get the mime type of the file based on the extension
     *
     * @param filename the file name used to extract the extension
     * @return the mime type
     */
    public static String getMimeType(String filename) {
        // getFileExtensionFromUrl returns an empty string when it cannot extract an extension, for
        // example when the name has characters it does not accept in a URL path. The manual scan
        // covers those names.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(filename);
        if (TextUtils.isEmpty(extension)) {
            extension = getExtension(filename);
        }
        // A platform mapping always wins over the local table. Both lookups use the lowercased
        // extension.
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (TextUtils.isEmpty(mimeType)) {
            if (extensionToMimeType.containsKey(extension.toLowerCase())) {
                mimeType = extensionToMimeType.get(extension.toLowerCase());
            } else {
                mimeType = "*/*";
            }
        }

        return mimeType;
    }

    /**
     * Get the media type of the file based on the extension
     *
     * @param filename the file name used to extract the extension
     * @return the mime type
     */
    public static MediaType getMediaTypeFromUrl(String filename) {
        // This repeats the lookup in getMimeType; keep both in step when either changes.
        String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(filename);
        if (TextUtils.isEmpty(extension)) {
            extension = getExtension(filename);
        }
        String mimeType = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (TextUtils.isEmpty(mimeType)) {
            if (extensionToMimeType.containsKey(extension.toLowerCase())) {
                mimeType = extensionToMimeType.get(extension.toLowerCase());
            } else {
                mimeType = "*/*";
            }
        }

        MediaType mediaType = new MediaType();
        int mimeTypeSeparatorIndex = mimeType.indexOf("/");
        mediaType.setMajortype(mimeType.substring(0, mimeTypeSeparatorIndex));
        mediaType.setMinortype(mimeType.substring(mimeTypeSeparatorIndex + 1));

        return mediaType;
    }

    /**
     * Extract extension from name without the dot character.
     *
     * @param filename the name of the file
     * @return the extension or empty string
     */
    private static String getExtension(String filename) {
        // Returns an empty string for a null or empty name, or when there is no usable dot.
        String extension = "";
        if (!TextUtils.isEmpty(filename)) {
            int index = 0;
            // The last dot wins, so "a.tar.gz" gives "gz". The loop stops before index 0, so
            // ".hidden" gives "". A trailing dot, as in "file.", also gives "".
            for (int i = filename.length() - 1; i > 0; i--) {
                if (filename.charAt(i) == '.') {
                    index = i + 1;
                    break;
                }
            }
            if (index > 0) {
                extension = filename.substring(index);
            }
        }
        return extension;
    }

    /**
     * Verify if a file type is a gif image
     *
     * @param mediaType the file type
     * @return true if the file type is a gif image, false otherwise
     */
    public static boolean isGifImage(MediaType mediaType) {
        // Both the major and the minor type must match.
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "image") && TextUtils.equals(mediaType.getMinortype(), "gif");
    }

    /**
     * Verify if a file type is a text type
     *
     * @param mediaType the file type
     * @return true if the file type is a text type, false otherwise
     */
    public static boolean isTextMediaType(MediaType mediaType) {
        return mediaType != null && TextUtils.equals(mediaType.getMajortype(), "text");
    }
}
