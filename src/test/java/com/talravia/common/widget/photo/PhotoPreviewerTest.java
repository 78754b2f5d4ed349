/*
 * Exercises the photo previewer activity under Robolectric. Each static start method records an
 * intent on a caller activity, and `open` replays that intent into a fresh PhotoPreviewer. The
 * test first checks the 1-based "current/total" page counter for a single path, a list, and a list
 * with a start index. It then checks that changing the page updates the counter, and that a single
 * tap on a zoomed photo finishes the activity. The images are real PNG files in the app cache
 * folder, so the previewer has something it can decode.
 */
package com.talravia.common.widget.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.talravia.common.R;

import cn.talravia.awchat.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewerTest {

    private static PhotoPreviewer open(FragmentActivity caller) {
        // getNextStartedActivity removes the oldest intent the caller started, so every start call
        // needs exactly one open. setup() runs create, start and resume, and idling the main
        // looper lets posted work such as filling the pager and the counter finish before the test
        // reads them.
        PhotoPreviewer previewer = Robolectric.buildActivity(PhotoPreviewer.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return previewer;
    }

    /**
     * Writes a blank 40 by 40 ARGB PNG and returns its path; the same name overwrites the earlier
     * file.
     */
    private static String image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static String counter(PhotoPreviewer previewer) {
        return ((TextView) previewer.findViewById(R.id.tv_page)).getText().toString();
    }

    @Test
    public void pagesCountFromTheStartPositionAndATapCloses() throws Exception {
        String a = image("a"), b = image("b"), c = image("c");
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhotoPreviewer.startSingle(caller, a);
        assertEquals("1/1", counter(open(caller)));

        PhotoPreviewer.startWithList(caller, Arrays.asList(a, b));
        assertEquals("1/2", counter(open(caller)));

        // Start index 1 selects the second item, so the pager reports 1 and the counter reads
        // "2/3".
        PhotoPreviewer.startWithPosition(caller, Arrays.asList(a, b, c), 1);
        PhotoPreviewer previewer = open(caller);
        ViewPager pager = previewer.findViewById(R.id.vp_img);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", counter(previewer));
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        assertEquals("3/3", counter(previewer));

        // ViewPager keeps neighbouring pages as children too, so the page on screen is the child
        // whose left edge equals the pager's scroll offset, here the one for item 2.
        PhotoView photo = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                photo = pager.getChildAt(i).findViewById(R.id.pv_img);
            }
        }
        // A lambda can only capture an effectively final local, hence this copy.
        PhotoView shown = photo;
        // The image is set on the PhotoView after the page appears, so the test waits for a
        // drawable before zooming.
        AppTestSupport.waitFor(() -> shown.getDrawable() != null);
        // Zooming first shows that a tap closes the previewer even when the photo is not at its
        // base scale.
        photo.setScale(2f);
        assertEquals(2f, photo.getScale(), 0.01f);
        assertFalse(previewer.isFinishing());
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form one tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // GestureDetector confirms a single tap only after the double-tap timeout passes with no
        // second tap, so the looper is advanced by a second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(previewer.isFinishing());
    }
}
