/*
 * Forwards Glide's setup calls to one KitGlideModule instance and supplies the request manager
 * factory. It sits in Glide's own package because getRequestManagerFactory is package-private and
 * can only be overridden from there.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import cn.talravia.kit.CustomRequestManager;
import cn.talravia.kit.KitGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for {@link KitGlideModule} (the processor is
 * not run in this build): Glide loads this class by name, applies the module and makes every
 * request manager a {@link CustomRequestManager}, so ImageLoader's casts hold.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final KitGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        // The context is not used; the module is made once and kept for all forwarded calls.
        appGlideModule = new KitGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module classes are excluded.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Glide calls this factory for every request manager it creates, so each one is built by
        // the CustomRequestManager constructor.
        return CustomRequestManager::new;
    }
}
