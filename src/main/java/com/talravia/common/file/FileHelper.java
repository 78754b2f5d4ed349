/*
 * Loads a whole file into a byte array, from either a plain path or a content resolver uri, and
 * turns bytes into one-line Base64. Both methods return null on failure, so their calls can be
 * chained without checks.
 */
package com.talravia.common.file;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads files into memory and encodes bytes for sending in a request.
 */
public class FileHelper {

    /**
     * The whole content of a file path or a content:// uri; null when it cannot be read.
     */
    public static byte[] readFile(Context context, String path) {
        try (InputStream in = path.startsWith("content://")
                ? context.getContentResolver().openInputStream(Uri.parse(path))
                : new FileInputStream(path)) {
            // A content resolver can return a null stream for a uri; a FileInputStream is never
            // null.
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in chunks of up to 8192 bytes until read returns -1, so a 20000-byte file may
            // take reads of 8192, 8192 and 3616.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 on one line (no wrapping); null stays null.
     */
    public static String encodeBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
