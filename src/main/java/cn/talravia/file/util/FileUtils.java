/*
 * Derives the lower-case dotted extension from a path and tests it against the image and video
 * lists.
 */
package cn.talravia.file.util;

import java.util.Arrays;
import java.util.Locale;

/**
 * File type helpers. A "mime type" here is the lower-case dotted extension, as ".jpg".
 */
public class FileUtils {
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".avi", ".mkv", ".mov"};

    /** The dotted extension of the last path segment, as written, or "" without one. */
    public static String getExtension(String path) {
        if (path == null) return "";
        // With no '/', lastIndexOf gives -1, so the whole string is the name. A dot in a folder
        // name is ignored: "/a.b/c" gives "", "x.tar.gz" gives ".gz", and ".nomedia" gives itself.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getMimeType(String path) {
        return getExtension(path).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String mimeType) {
        // The input is lower-cased first, so ".PNG" counts; null gives false.
        return mimeType != null && Arrays.asList(FileScanner.imageTypes).contains(mimeType.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && Arrays.asList(VIDEO_TYPES).contains(mimeType.toLowerCase(Locale.ROOT));
    }
}
