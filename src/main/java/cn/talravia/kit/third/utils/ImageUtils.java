/*
 * Makes a JPEG thumbnail of an image file with two decodes: the first reads only the image's
 * bounds, and the second decodes it subsampled.
 */
package cn.talravia.kit.third.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private static final int THUMBNAIL_SIZE = 200;

    /**
     * A JPEG of the image at path, scaled down to about 200 px on its longer side, saved beside it
     * as thumb_<name>; null when the image can't be read or written.
     */
    public static File genThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // e.g. 4000 x 3000 gives 4000 / 200 = 20, which the decoder may round down to 16, leaving
        // 250 x 187; a small or unreadable image gets 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File image = new File(path);
        File thumbnail = new File(image.getParentFile(), "thumb_" + image.getName());
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            // Quality 80; an existing thumbnail of the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return null;
        }
        return thumbnail;
    }
}
