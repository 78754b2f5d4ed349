/*
 * Flags views whose background, or whose ImageView image, holds a bitmap far larger than the view
 * needs. A traverser calls visit for each view. checkView unwraps each drawable, and
 * findOversizeInfo applies a memory floor and then a pixel-ratio test. Each hit becomes a Report
 * sent through Reporter, whose throwable carries the attribute map plus a stack trace built from
 * the view's ancestors. The page name and URL given at construction label every report.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.taobao.monitor.olympic.common.OlympicConfig;

import monitor.violation.report.core.Report;
import monitor.violation.report.core.Reporter;
import monitor.violation.report.core.log.ErrorLogger;
import monitor.violation.report.core.reflect.Reflector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checker for big Bitmap.
 */

public class BigBitmapChecker implements ViewVisitor {

    /**
     * The image must have more than 2.25 times the view's pixel count, which for an image of the
     * same shape means more than 1.5 times in each dimension.
     */
    private static final double sizeRatio = 2.25;

    /**
     * Used only to label reports: in the description, with the URL normalized, and as part of the
     * report key.
     */
    private final String pageName;
    private final String url;

    public BigBitmapChecker(String pageName, String url) {
        this.pageName = pageName;
        this.url = url;
    }


    /**
     * Returns null for an unsupported drawable type, for an image under the memory floor, or for
     * one within the area ratio. Otherwise it returns a map with Drawable, ViewSize and ImageSize
     * entries.
     */
    private Map<String, String> findOversizeInfo(View view, Drawable drawable) {
        if (!isSupportedDrawable(drawable)) {
            return null;
        }
        int viewWidth = view.getMeasuredWidth();
        int viewHeight = view.getMeasuredHeight();
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // Estimates memory in KB at 4 bytes per pixel, e.g. 1080*1920 gives 2073600 pixels, which
        // is 8100 KB.
        int bitmapSize = imageWidth * imageHeight * 4 / 1024;
        // The floor is in KB, read from the config key BitmapSize, with 512 as the default.
        if (bitmapSize < OlympicConfig.getInt("BitmapSize", 512)) {
            return null;
        }

        // E.g. a 540*960 view gives 518400 * 2.25 = 1166400, and a 2073600-pixel image exceeds
        // that, so it is reported. An unmeasured 0*0 view makes every image above the floor pass
        // this test.
        if (imageWidth * imageHeight <= sizeRatio * viewWidth * viewHeight) {
            return null;
        }
        HashMap<String, String> out = new HashMap<>();
        out.put("Drawable", drawable.getClass().getSimpleName());
        out.put("ViewSize", viewWidth + "*" + viewHeight);
        out.put("ImageSize", imageWidth + "*" + imageHeight + "=" + bitmapSize + "KB");
        return out;
    }

    /**
     * The attribute map's toString becomes the violation message. The key joins pageName and
     * viewId, so repeated hits on the same view of a page share one key.
     */
    private Report buildReport(View view, Map<String, String> attributes) {
        final String info = attributes.toString();
        BigBitmapViolation exception = new BigBitmapViolation(info);
        exception.setStackTrace(buildStackTrace(view));

        Report.ReportBuilder builder = new Report.ReportBuilder("HA_BIG_BITMAP");
        builder.setDescription("图片内存远超控件实际大小"+pageName +", url:"+ UrlUtils.normalizeUrl(url)+"viewId:"+attributes.get("viewId"));
        builder.setThrowable(exception);
        builder.setKey(pageName+"_viewId:"+attributes.get("viewId"));
        return builder.build();
    }

    /**
     * Unwrap drawable if needed.
     *
     * @param drawable Drawable.
     * @return unwrapped drawable.
     */
    private Drawable unwrap(Drawable drawable) {
        // Only one wrapper layer is removed, and only on API 23 and up; below that, wrappers are
        // returned as they are and then fail the supported-type check. Null passes straight
        // through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof DrawableWrapper) {
            return ((DrawableWrapper) drawable).getDrawable();
        } else {
            return drawable;
        }
    }

    private boolean isSupportedDrawable(Drawable drawable) {
        // AnimatedImageDrawable exists only from API 28, so it is only tested there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            return drawable instanceof BitmapDrawable ||
                    drawable instanceof NinePatchDrawable ||
                    drawable instanceof AnimationDrawable ||
                    drawable instanceof AnimatedImageDrawable;
        } else {
            return drawable instanceof BitmapDrawable ||
                    drawable instanceof NinePatchDrawable ||
                    drawable instanceof AnimationDrawable;
        }
    }

    /**
     * Tries the URL first, through a reflective getImageUrl call on recognised URL image views. If
     * that yields nothing, it falls back to the name of the reflected mResource id. Every failure
     * is logged or swallowed, and the initial src is kept.
     */
    private String getImageSrc(ImageView view) {
        String src = "";
        Reflector reflector = Reflector.on(view);
        try {
            // 优先获取url
            if (isUrlImageView(view)) {
                src = (String) reflector.call("getImageUrl").get();
                if (src != null && src.startsWith("//")) {
                    src = "http:" + src;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        try {
            // 获取不到url，就获取resId
            if (TextUtils.isEmpty(src)) {
                Integer resId = (Integer) reflector
                        .field("mResource")
                        .get();
                // Only ids above 0xFFFF are looked up, so 0 (no resource) and other small values
                // skip the name lookup.
                if (resId > 0xFFFF) {
                    // 如果获取不到资源路径，拿不到就算了，不影响数据产出
                    try {
                        src = view.getResources().getResourceName(resId);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        return src;
    }

    /**
     * Check bitmap size of background drawable and main drawable.
     *
     * @param view View.
     */
    private void checkView(View view) {
        Drawable background = unwrap(view.getBackground());
        if (background != null) {
            Map<String, String> info = findOversizeInfo(view, background);
            if (info != null) {
                Map<String, String> attributes = new HashMap<>(info);
                attributes.put("type", "background");
                attributes.put("viewId", getViewId(view));
                Reporter.report(buildReport(view, attributes));
            }
        }

        // Same check as for the background, with the image source added to the attributes.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = unwrap(imageView.getDrawable());
            if (drawable != null) {
                // drawable big with imageView not big.
                Map<String, String> info = findOversizeInfo(view, drawable);
                if (info != null) {
                    Map<String, String> attributes = new HashMap<>(info);
                    attributes.put("type", "image");
                    attributes.put("viewId", getViewId(view));
                    attributes.put("src", getImageSrc(imageView));
                    Reporter.report(buildReport(view, attributes));
                }
            }
        }
    }

    private boolean isUrlImageView(ImageView view) {
        Class<?> c = view.getClass();
        String reflectedName = c.getSimpleName();
        // Walks from the concrete class up to ImageView, so subclasses of either named class also
        // match.
        while (c != Object.class && c != ImageView.class) {
            if ("TUrlImageView".equals(reflectedName)
                    || "LoadableImageView".equals(reflectedName)) {
                return true;
            }
            c = c.getSuperclass();
            reflectedName = c.getSimpleName();
        }
        return false;
    }

    /**
     * Each ancestor ViewGroup, nearest first, becomes one frame whose line number is the child's
     * index in it. E.g. an image at index 2 of a FrameLayout, which sits at index 0 of a
     * LinearLayout, yields FrameLayout.view(SubIndex:2) then LinearLayout.view(SubIndex:0).
     */
    private StackTraceElement[] buildStackTrace(View view) {
        List<StackTraceElement> traces = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup) {
            ViewGroup grandParent = (ViewGroup) parent;
            traces.add(
                    new StackTraceElement(
                            grandParent.getClass().getSimpleName(),
                            "view",
                            "SubIndex",
                            grandParent.indexOfChild(view)
                    )
            );
            view = grandParent;
            parent = view.getParent();
        }
        return traces.toArray(new StackTraceElement[0]);
    }

    private String getViewId(View view) {
        int id = view.getId();
        // Views with no id (-1) or with a small id, and any failed name lookup, all give NoResId.
        if (id > 0xFFFF) {
            try {
                return view.getResources().getResourceName(id);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }

        return "NoResId";
    }

    @Override
    public void visit(View view) {
        checkView(view);
    }
}
