/*
 * Downscales pictures and re-encodes them as JPEG before upload. Anything BitmapFactory cannot
 * decode falls back to the raw file bytes from FileHelper.
 */
package com.talravia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talravia.common.file.FileHelper;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks pictures before they are sent.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * The picture as a JPEG whose longer side is at most 1280px; the file's own bytes when it is
     * not a picture Android can decode.
     */
    public static byte[] compress(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the width and height without allocating pixels; a size of
        // zero or less means the file is not a decodable image.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return FileHelper.readFile(context, path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        // Doubles the sample size while one more halving would still leave the longer side at 1280
        // or more. For a 5000px side, 5000/2 = 2500 moves to sample 2, and 5000/4 = 1250 stops the
        // loop, so the decode is about 2500px.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return FileHelper.readFile(context, path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Power-of-two sampling only comes close, so an exact scale brings the longer side to
        // 1280. A 2500x1875 decode is scaled by 0.512 to 1280x960.
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can return the same object, and that one must not be recycled
            // before it is compressed.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 80; JPEG has no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public static String toBase64(byte[] data) {
        return FileHelper.encodeBase64(data);
    }
}
