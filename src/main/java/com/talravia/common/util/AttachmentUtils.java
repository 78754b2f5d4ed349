/*
 * Makes an attachment string by passing the file through ImageUtils.compress and Base64-encoding
 * the bytes; an unreadable file gives null.
 */
package com.talravia.common.util;

import android.content.Context;

import com.talravia.common.file.FileHelper;

/**
 * Turns a local file into the text form an attachment is sent in: Base64 of the (compressed, for
 * pictures) file.
 */
public class AttachmentUtils {

    public static String toAttachment(Context context, String path) {
        return FileHelper.encodeBase64(ImageUtils.compress(context, path));
    }
}
