/*
 * Lays out a column of views whose bitmaps are known sizes, then runs a BigBitmapChecker through
 * ViewTreeTraverser over the window's decor view. Each "Reporter" log entry is one finding, and
 * only two of the five views should be reported. The test checks the message prefix, which holds
 * the page name and view id. It checks the suffix, which holds the page URL. It also checks the
 * attached BigBitmapViolation, which holds the sizes, the drawable type and a stack frame naming
 * the parent.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talravia.common.R;

import cn.talravia.awchat.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigBitmapCheckerTest {

    private static BitmapDrawable bitmap(Activity activity, int size) {
        return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
    }

    private static <V extends View> V add(LinearLayout parent, V view, int size) {
        parent.addView(view, new LinearLayout.LayoutParams(size, size));
        return view;
    }

    @Test
    public void reportsImagesFarLargerThanTheirViewsWithPathAndUrl() {
        AppTestSupport.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(column, new FrameLayout.LayoutParams(-1, -1));
        // Bitmap equal to its 100px view, which must not be reported.
        add(column, new ImageView(activity), 100).setImageDrawable(bitmap(activity, 100));
        // 140px in a 100px view and, further down, 600px in a 460px view are both expected to go
        // unreported, unlike 1000 in 300 and 600 in 100.
        add(column, new ImageView(activity), 100).setImageDrawable(bitmap(activity, 140));
        ImageView big = add(column, new ImageView(activity), 300);
        // An id is set so the report can name the view by resource name.
        big.setId(R.id.iv_img);
        big.setImageDrawable(bitmap(activity, 1000));
        AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(bitmap(activity, 600), 100);
        // An AnimationDrawable background is reported with type=background and its own class name,
        // even though the bitmap sits in one of its frames.
        add(column, new View(activity), 100).setBackground(frames);
        add(column, new View(activity), 460).setBackground(bitmap(activity, 600));
        // Idling runs layout, so views have their sizes before the check; clearing the log then
        // keeps only the checker's reports.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();

        new ViewTreeTraverser(new BigBitmapChecker("WorkbenchPage", "https://awchat.example/page?id=1"))
                .traverse(activity.getWindow().getDecorView());

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Reporter");
        assertEquals(2, reports.size());
        ShadowLog.LogItem image = reports.get(0);
        assertTrue(image.msg, image.msg.startsWith("HA_BIG_BITMAP [WorkbenchPage_viewId:cn.talravia.awchat:id/iv_img]"));
        // The expected suffix drops the query, shows the scheme as "url:", and runs straight into
        // the view id.
        assertTrue(image.msg, image.msg.endsWith("url://awchat.example/pageviewId:cn.talravia.awchat:id/iv_img"));
        assertTrue(image.throwable instanceof BigBitmapViolation);
        // 1000 × 1000 pixels × 4 bytes for ARGB_8888 is 4,000,000 bytes, and 4,000,000 / 1024 =
        // 3906.25, shown as 3906KB.
        assertTrue(image.throwable.getMessage(), image.throwable.getMessage().contains("ImageSize=1000*1000=3906KB"));
        assertTrue(image.throwable.getMessage().contains("ViewSize=300*300"));
        StackTraceElement parent = image.throwable.getStackTrace()[0];
        assertEquals("LinearLayout", parent.getClassName());
        // The ImageView is the column's third child, index 2, and that index is what the frame's
        // line number carries.
        assertEquals(2, parent.getLineNumber());
        assertTrue(reports.get(1).throwable.getMessage().contains("type=background"));
        assertTrue(reports.get(1).throwable.getMessage().contains("Drawable=AnimationDrawable"));
    }
}
