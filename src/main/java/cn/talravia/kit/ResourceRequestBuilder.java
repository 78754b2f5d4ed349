/*
 * Extends Glide's RequestBuilder for a load whose result type is TranscodeType. Every override
 * calls the superclass and casts its result back, which holds because RequestBuilder returns this
 * builder or a clone of it. Callers can therefore chain options, listeners and models and still
 * get this type, with no behavior added.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * The request builder that {@link CustomRequestManager} hands out (Glide's generated request type
 * under this name); each override only narrows the return type so chains stay of this type.
 */
@SuppressWarnings({"unused", "deprecation"})
public class ResourceRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Package-private, so builders are made only from within cn.talravia.kit. This constructor
    // copies the other builder's settings under a new result class.
    ResourceRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Builds a fresh request bound to the given manager and context that produces transcodeClass.
    ResourceRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                           @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    protected ResourceRequestBuilder<File> getDownloadOnlyRequest() {
        // Glide uses this for download-only requests: a File-typed copy of this builder with
        // DOWNLOAD_ONLY_OPTIONS applied over its options.
        return new ResourceRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Options set in the argument override the same options already set here.
        return (ResourceRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (ResourceRequestBuilder<TranscodeType>) super.transition(options);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // listener replaces any listeners already set, while addListener below appends one;
        // passing null to listener clears them.
        return (ResourceRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (ResourceRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @Override
    @NonNull
    public ResourceRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        // The error builder starts only when this request fails. Unlike the other overrides, it
        // carries no @CheckResult.
        return (ResourceRequestBuilder<TranscodeType>) super.error(builder);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        // The thumbnail request runs alongside this one and shows until the full result arrives.
        return (ResourceRequestBuilder<TranscodeType>) super.thumbnail(builder);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // sizeMultiplier scales the target size, so 0.25 loads a quarter-size thumbnail; Glide
        // rejects values outside 0 to 1.
        return (ResourceRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // Each load overload only sets the model; nothing starts until into or submit is called.
        return (ResourceRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer id) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(id);
    }

    @Override
    @Deprecated
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable URL url) {
        // Overrides RequestBuilder's deprecated URL overload so that it too returns this type.
        return (ResourceRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    @NonNull
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> load(@Nullable byte[] bytes) {
        return (ResourceRequestBuilder<TranscodeType>) super.load(bytes);
    }

    @Override
    @CheckResult
    public ResourceRequestBuilder<TranscodeType> clone() {
        // The copy has its own options, so changing it leaves this builder as it was.
        return (ResourceRequestBuilder<TranscodeType>) super.clone();
    }
}
