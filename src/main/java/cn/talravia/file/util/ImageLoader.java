/*
 * Hands the path or URL to Glide, whose request is tied to the context's lifecycle and fills the
 * view once the load completes.
 */
package cn.talravia.file.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (path or URL) into an image view.
 */
public class ImageLoader {
    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
