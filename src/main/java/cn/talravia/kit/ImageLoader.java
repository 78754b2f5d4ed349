/*
 * Static facade over Glide: the cache, init and tearDown methods delegate unchanged, and each with
 * overload casts the RequestManager returned by Glide.with to CustomRequestManager. The casts
 * succeed only when Glide creates CustomRequestManager instances, as KitGlideModule's doc states
 * for the generated module; otherwise they throw ClassCastException. The private constructor keeps
 * the class from being instantiated.
 */
package cn.talravia.kit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry points to Glide that return {@link CustomRequestManager} instances.
 */
public final class ImageLoader {

    private ImageLoader() {}

    // ── Glide static API wrappers ──────────────────────────────────────────────

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Returns null when no cache directory is available, so callers must check before use.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String subfolder) {
        return Glide.getPhotoCacheDir(context, subfolder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Both init forms and tearDown are marked for tests only; the lint suppression lets them be
        // declared here.
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(Glide glide) {
        // Installs an already built Glide instance instead of building one from a GlideBuilder.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Drops the Glide singleton, so a later get or with builds a new one.
        Glide.tearDown();
    }

    // ── Lifecycle entry points ─────────────────────────────────────────────────

    @NonNull
    public static CustomRequestManager with(@NonNull Activity activity) {
        // Requests follow the lifecycle of this activity.
        return (CustomRequestManager) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static CustomRequestManager with(@NonNull Fragment fragment) {
        // Takes the platform android.app.Fragment; the androidx Fragment has its own overload
        // below.
        return (CustomRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull Context context) {
        // A Context that is not an Activity gets the application-level manager, so its requests
        // are not tied to any screen's lifecycle.
        return (CustomRequestManager) Glide.with(context);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull View view) {
        // Glide finds the fragment or activity that holds the view and uses its lifecycle.
        return (CustomRequestManager) Glide.with(view);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (CustomRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull FragmentActivity activity) {
        return (CustomRequestManager) Glide.with(activity);
    }
}
