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
import com.bumptech.glide.g_2;

import java.io.File;

/**
 * Static entry points to Glide that return {@link CustomRequestManager} instances.
 */
public final class ImageLoader {

    /**
     * Static-only holder; the private constructor prevents instances.
     */
    private ImageLoader() {}

    // ── Glide static API wrappers ──────────────────────────────────────────────

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.d(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.k(context);
    }

    @Nullable
    public static File getCacheFile(@NonNull Context context, @NonNull String subfolder) {
        return Glide.l(context, subfolder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull g_2 builder) {
        // init, initWith and shutdown are marked for tests only; the lint suppression lets them be
        // declared here.
        Glide.p(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initWith(Glide glide) {
        Glide.q(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void shutdown() {
        Glide.x();
    }

    // ── Lifecycle entry points ─────────────────────────────────────────────────

    @NonNull
    public static CustomRequestManager with(@NonNull Activity activity) {
        // Each with overload casts Glide's result; this throws ClassCastException unless that
        // manager is a CustomRequestManager.
        return (CustomRequestManager) Glide.B(activity);
    }

    @Deprecated
    @NonNull
    public static CustomRequestManager with(@NonNull Fragment fragment) {
        // Takes the platform android.app.Fragment; the androidx Fragment overload below is the
        // non-deprecated form.
        return (CustomRequestManager) Glide.C(fragment);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull Context context) {
        return (CustomRequestManager) Glide.D(context);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull View view) {
        // The View overload sits beside the Activity, Fragment and Context overloads; overload
        // resolution picks one by the static argument type.
        return (CustomRequestManager) Glide.E(view);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (CustomRequestManager) Glide.F(fragment);
    }

    @NonNull
    public static CustomRequestManager with(@NonNull FragmentActivity activity) {
        return (CustomRequestManager) Glide.G(activity);
    }
}
