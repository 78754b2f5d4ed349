/*
 * Glide RequestManager subclass that narrows the return types of the request factories. The method
 * as builds a ResourceRequestBuilder directly, and each other factory casts the superclass result
 * to one. The casts rely on Glide's RequestManager building these requests through as(Class),
 * which this class overrides. setRequestOptions makes sure options passed through it are stored as
 * GlideOptions.
 */
package cn.talravia.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class CustomRequestManager extends RequestManager {

    public CustomRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options that are already GlideOptions are stored as they are; any other options are
        // copied into a new GlideOptions through apply.
        if (requestOptions instanceof GlideOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideOptions().apply(requestOptions));
        }
    }

    @NonNull
    @Override
    public CustomRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Narrows the return type, so chained calls keep the CustomRequestManager methods.
        return (CustomRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ResourceRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Builds the builder here instead of calling super, passing glide, this manager, the
        // requested class and the context; the casts in the other factories depend on this.
        return new ResourceRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Bitmap> asBitmap() {
        // The runtime cast checks only the ResourceRequestBuilder class, not its type argument,
        // which the compiler cannot verify.
        return (ResourceRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> asDrawable() {
        return (ResourceRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> asFile() {
        return (ResourceRequestBuilder<File>) super.asFile();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<GifDrawable> asGif() {
        return (ResourceRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> download(@Nullable Object model) {
        // The result targets a File, as with downloadOnly, rather than a Drawable.
        return (ResourceRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> downloadOnly() {
        return (ResourceRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (ResourceRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ResourceRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ResourceRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable File file) {
        return (ResourceRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        // resourceId may name either a drawable or a raw resource, as its annotations allow.
        return (ResourceRequestBuilder<Drawable>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ResourceRequestBuilder<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable String string) {
        return (ResourceRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @Deprecated
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable URL url) {
        // Overrides the superclass's deprecated URL overload, so it also returns the narrowed
        // builder.
        return (ResourceRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> load(@Nullable byte[] bytes) {
        // The bytes are treated as encoded image data.
        return (ResourceRequestBuilder<Drawable>) super.load(bytes);
    }

    @NonNull
    @Override
    public CustomRequestManager setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Same narrowing as applyDefaultRequestOptions; the cast requires the superclass to return a CustomRequestManager.
        return (CustomRequestManager) super.setDefaultRequestOptions(requestOptions);
    }
}
