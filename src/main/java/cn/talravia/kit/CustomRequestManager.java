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
import com.bumptech.glide.manager.h_2;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.v.g_2;

import java.io.File;
import java.net.URL;

/**
 * Request manager whose builder methods return ResourceRequestBuilder; each typed override only
 * narrows the superclass return type.
 */
public class CustomRequestManager extends RequestManager {

    public CustomRequestManager(@NonNull Glide glide, @NonNull h_2 treeNode, @NonNull m factory, @NonNull Context context) {
        super(glide, treeNode, factory, context);
    }

    /**
     * Options that are not already GlideOptions are wrapped in a new GlideOptions, so the
     * superclass call here always receives a GlideOptions.
     */
    @Override
    protected void K(@NonNull g_2 requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.K(requestOptions);
        } else {
            super.K(new GlideOptions().a(requestOptions));
        }
    }

    @NonNull
    @Override
    public CustomRequestManager f(@NonNull g_2 requestOptions) {
        // Narrows the return type; this throws ClassCastException if the superclass returns
        // anything but a CustomRequestManager.
        return (CustomRequestManager) super.f(requestOptions);
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> ResourceRequestBuilder<ResourceType> j(@NonNull Class<ResourceType> resourceClass) {
        // Creates a ResourceRequestBuilder bound to this manager and the requested resource class.
        return new ResourceRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Bitmap> k() {
        // This and the casts below narrow the builder type; each throws ClassCastException if the
        // superclass returns another builder class.
        return (ResourceRequestBuilder<Bitmap>) super.k();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> l() {
        return (ResourceRequestBuilder<Drawable>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> m() {
        return (ResourceRequestBuilder<File>) super.m();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<GifDrawable> n() {
        return (ResourceRequestBuilder<GifDrawable>) super.n();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> q(@Nullable Object model) {
        return (ResourceRequestBuilder<File>) super.q(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<File> r() {
        return (ResourceRequestBuilder<File>) super.r();
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> g(@Nullable Bitmap bitmap) {
        return (ResourceRequestBuilder<Drawable>) super.g(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> e(@Nullable Drawable drawable) {
        return (ResourceRequestBuilder<Drawable>) super.e(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> b(@Nullable Uri uri) {
        return (ResourceRequestBuilder<Drawable>) super.b(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> d(@Nullable File file) {
        return (ResourceRequestBuilder<Drawable>) super.d(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> i(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ResourceRequestBuilder<Drawable>) super.i(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> h(@Nullable Object model) {
        return (ResourceRequestBuilder<Drawable>) super.h(model);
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
    public ResourceRequestBuilder<Drawable> a(@Nullable URL url) {
        return (ResourceRequestBuilder<Drawable>) super.a(url);
    }

    @NonNull
    @CheckResult
    @Override
    public ResourceRequestBuilder<Drawable> c(@Nullable byte[] bytes) {
        return (ResourceRequestBuilder<Drawable>) super.c(bytes);
    }

    @NonNull
    @Override
    public CustomRequestManager J(@NonNull g_2 requestOptions) {
        // Same narrowing as f; the cast requires the superclass to return a CustomRequestManager.
        return (CustomRequestManager) super.J(requestOptions);
    }
}
