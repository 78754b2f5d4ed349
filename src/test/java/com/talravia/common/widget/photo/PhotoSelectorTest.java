/*
 * Exercises the photo selector activity against a fake media store. setUp seeds three images, one
 * video and one entry flagged true. Each test then starts the selector from a caller activity,
 * replays the intent with open, and drives it by clicking grid checkboxes, the album title and the
 * fab button. Whatever the selector delivers lands in `picked` through the listener. The tests
 * cover the storage permission flow with album switching and the selection limit, launching the
 * camera when nothing is selected, and crop mode.
 */
package com.talravia.common.widget.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talravia.common.R;
import com.talravia.common.listener.PhotoSelectListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {
    private FragmentActivity caller;
    private final List<String> picked = new ArrayList<>();
    /**
     * Appends every list the selector delivers, so a test can compare one combined list at the
     * end.
     */
    private final PhotoSelectListener listener = picked::addAll;
    /**
     * Paths returned by FakeMediaStore.add, kept so assertions can name the files the selector
     * should hand back.
     */
    private String camera, wx1, wx2;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it first saw; each test here has other storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is read with a null receiver after opening access.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        FakeMediaStore.install();
        camera = FakeMediaStore.add("DCIM/Camera/a.jpg", 1, 300, false);
        wx1 = FakeMediaStore.add("Pictures/Weixin/b.jpg", 1, 200, false);
        wx2 = FakeMediaStore.add("Pictures/Weixin/c.jpg", 1, 100, false);
        // Media type 3 is a video and the last entry is flagged true; the permission test expects
        // a grid of 3, so neither of these two is shown.
        FakeMediaStore.add("Pictures/Weixin/v.mp4", 3, 400, false);
        FakeMediaStore.add("Pictures/Weixin/gone.jpg", 1, 500, true);
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Same replay as in the previewer test: pop the caller's started intent, build the selector
     * from it, and idle so loading finishes.
     */
    private PhotoSelector open() {
        PhotoSelector selector = Robolectric.buildActivity(PhotoSelector.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return selector;
    }

    private static RecyclerView grid(Activity selector) {
        return selector.findViewById(R.id.rv_imglist);
    }

    private static String counter(Activity selector) {
        return ((TextView) selector.findViewById(R.id.tv_bar_right)).getText().toString();
    }

    /**
     * Child index equals adapter position only while the grid is unscrolled and every item is laid
     * out, which holds for these short lists.
     */
    private static void check(Activity selector, int position) {
        grid(selector).getChildAt(position).findViewById(R.id.cb_photo_check).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void asksForStorageThenPicksByAlbumUpToTheLimit() {
        // The limit is 2, and the counter shows it as "(selected/limit)".
        PhotoSelector.start(caller, 2, listener);
        PhotoSelector selector = open();
        ShadowActivity.PermissionsRequest request = shadowOf(selector).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        grantStorage();
        // Robolectric does not answer a permission request by itself, so the test grants in the
        // shadow application first and then delivers the result to the activity by hand.
        selector.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(3, grid(selector).getAdapter().getItemCount());
        assertEquals("(0/2)", counter(selector));

        // Clicking the title opens the album dialog, and the test clicks the row whose name is
        // Weixin.
        selector.findViewById(R.id.tv_bar_title).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView albums = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list);
        for (int i = 0; i < albums.getChildCount(); i++) {
            View album = albums.getChildAt(i);
            if ("Weixin".contentEquals(((TextView) album.findViewById(R.id.tv_album_name)).getText())) {
                album.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals("Weixin", ((TextView) selector.findViewById(R.id.tv_bar_title)).getText().toString());
        // Only b and c live under Weixin; the video there is not counted.
        assertEquals(2, grid(selector).getAdapter().getItemCount());

        check(selector, 0);
        check(selector, 1);
        assertEquals("(2/2)", counter(selector));
        selector.findViewById(R.id.tv_bar_title).performClick();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_list)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        check(selector, 0);
        assertEquals("(2/2)", counter(selector));

        // The fab hands the selection to the listener in the order it was checked, then finishes
        // the selector.
        selector.findViewById(R.id.fab_photo).performClick();
        assertEquals(Arrays.asList(wx1, wx2), picked);
        assertTrue(selector.isFinishing());
    }

    @Test
    public void cameraOpensWhenNothingIsSelectedAndACameraAppExists() {
        // A device keeps the public folders in its external storage; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PhotoSelector.start(caller, 0, listener);
        PhotoSelector selector = open();
        // With 0 as the limit, the counter shows only the count.
        assertEquals("(0)", counter(selector));
        selector.findViewById(R.id.fab_photo).performClick();
        // At first no activity can handle ACTION_IMAGE_CAPTURE, so the click ends in the failure
        // toast.
        assertEquals("启动相机失败", ShadowToast.getTextOfLatestToast());

        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(caller.getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter shoots = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // startActivity resolves implicit intents only to filters with CATEGORY_DEFAULT, so the
        // fake camera app must declare it.
        shoots.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(caller.getPackageManager()).addIntentFilterForActivity(cameraApp, shoots);
        selector.findViewById(R.id.fab_photo).performClick();
        Intent shoot = shadowOf(selector).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The photo output is a content URI under the app's FileProvider authority, and not a file
        // path.
        assertTrue(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString()
                .startsWith("content://cn.talravia.awchat.provider/"));
    }

    @Test
    public void cropModeReturnsTheCroppedCopy() {
        grantStorage();
        // In crop mode the counter shows a limit of 1.
        PhotoSelector.startWithCrop(caller, new CropOption(1, 1), listener);
        PhotoSelector selector = open();
        // Position 2 of the all-photos grid is c.jpg, the file behind wx2.
        check(selector, 2);
        assertEquals("(1/1)", counter(selector));

        selector.findViewById(R.id.fab_photo).performClick();
        Intent crop = shadowOf(selector).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Feeding RESULT_OK back for the crop intent makes the selector deliver the cropped file.
        shadowOf(selector).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(1, picked.size());
        File cropped = new File(picked.get(0));
        assertEquals(new File(wx2).getParent(), cropped.getParent());
        // The copy sits beside its source and is named from it: c.jpg becomes, for example,
        // c_123.jpg.
        assertTrue(cropped.getName().matches("c_\\d{3}\\.jpg"));
    }
}
