/*
 * Wraps PictureSelector so a FragmentActivity can open its image gallery with one call. with binds
 * a new helper to the activity, and each select method builds a fresh selector, with Glide as its
 * image engine, that hands the picked LocalMedia list to the listener.
 */
package cn.talravia.kit.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

/**
 * Opens PictureSelector's image gallery for one or several images, with Glide drawing the
 * thumbnails.
 */
public class PictureSelectorHelper {
    /**
     * A new helper is made on each with call, so it holds the activity only as long as the caller
     * keeps the helper.
     */
    private final FragmentActivity activity;

    private PictureSelectorHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public static PictureSelectorHelper with(FragmentActivity activity) {
        return new PictureSelectorHelper(activity);
    }

    /**
     * SINGLE mode lets only one image be picked.
     */
    public void selectSingleImage(OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(listener);
    }

    /**
     * Sets only the maximum count; the selection mode is left at PictureSelector's default.
     */
    public void selectImages(int maxSelectable, OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.INSTANCE)
                .setMaxSelectNum(maxSelectable)
                .forResult(listener);
    }

    /** PictureSelector's image loading done by Glide. */
    enum GlideEngine implements ImageEngine {
        /**
         * One enum constant gives a single stateless engine shared by all selectors.
         */
        INSTANCE;

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // override caps the decoded size at maxWidth x maxHeight, so large originals are not
            // loaded at full size.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // centerCrop fills the whole view and crops the overflow, as covers and grid cells
            // need.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // Pauses, and resumeRequests later resumes, every Glide request tied to that context.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
