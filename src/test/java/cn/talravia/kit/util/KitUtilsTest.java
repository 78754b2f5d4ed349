/*
 * Covers the kit's helpers against Robolectric shadows and the test server. It tests MediaHelper's
 * download, bitmap save and crop; PermissionHelper's explain-then-request flow for calendar
 * access; NetworkUtils, PinyinUtils and SpUtils. setUp gives each test a reset app and a fresh
 * FragmentActivity. That activity serves as the context and records started activities, dialogs
 * and permission requests.
 */
package cn.talravia.kit.util;

import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import awserver.Media;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.app.MyApp;
import cn.talravia.kit.WfcUIKit;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KitUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void downloadFileSavesTheServersFileInTheImageFolder() throws Exception {
        // connectServiceThen is given null, and the test waits until the service reports itself
        // initialized before downloading.
        MyApp.connectServiceThen(null);
        waitFor(MyApp::isServiceInitialized);
        // The server's Media state keeps file bytes in a private "files" map keyed by id.
        // Reflection plants data under 77 so the download URL has something to serve.
        Field files = Media.class.getDeclaredField("files");
        files.setAccessible(true);
        byte[] data = "JPEG".getBytes(StandardCharsets.UTF_8);
        ((Map<Integer, byte[]>) files.get(AppTestSupport.SERVER.state(Media.class))).put(77, data);

        // The URL's id segment, 77, must match the key planted above, and "p.jpg" is the name the
        // file is saved under.
        MediaHelper.downloadFile(activity, "http://127.0.0.1:" + AppTestSupport.SERVER.port() + "/app/media/file/77/p.jpg", "p.jpg", null);
        File saved = new File(WfcUIKit.getInstance().getImageDir(), "p.jpg");
        // The download is asynchronous, so the saved file is read only after its toast appears.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存至" + WfcUIKit.getInstance().getImageDir() + " 文件夹", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void saveBitmapWritesAJpegTheGallerySees() {
        // An 8 by 8 bitmap is enough to produce a non-empty JPEG.
        MediaHelper.saveBitmap(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // Exactly one .jpg must appear at the external storage root, and its path must be handed
        // to the media scanner.
        File[] jpegs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, jpegs.length);
        assertTrue(jpegs[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpegs[0].getPath()));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropImageOpensUCropOnASquare() throws Exception {
        File photo = new File(activity.getCacheDir(), "face.png");
        Files.write(photo.toPath(), new byte[]{1});
        MediaHelper.cropImage(activity, photo);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The output goes to a fixed name in the cache directory, while the input must be passed
        // as a content URI rather than a file URI.
        assertEquals(Uri.fromFile(new File(activity.getCacheDir(), "myCroppedImage.jpg")),
                crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        assertEquals("content", ((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getScheme());
        // An X aspect of 1 is expected; the default of 0 would mean the extra is missing.
        assertEquals(1f, crop.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        // Building UCropActivity from the intent checks that it starts with these extras.
        assertNotNull(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
    }

    @Test
    public void calendarPermissionIsExplainedThenAsked() {
        // Without granted permissions the check returns false and first shows an explanation
        // dialog.
        assertFalse(PermissionHelper.checkCalendarPermission(activity));
        ShadowLooper.idleMainLooper();
        TextView content = ShadowDialog.getLatestDialog().findViewById(com.talravia.common.R.id.tv_content);
        assertTrue(content.getText().toString().contains("日历权限"));
        // The system request is made only after the dialog is confirmed, and it asks for both read
        // and write calendar access.
        ShadowDialog.getLatestDialog().findViewById(com.talravia.common.R.id.bt_sure).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                Arrays.asList(request.requestedPermissions));

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        assertTrue(PermissionHelper.checkCalendarPermission(activity));
    }

    @Test
    public void networkPinyinAndPreferences() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected.
        assertTrue(NetworkUtils.isNetworkConnected(app));
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // hasInternetCapability reads the active network's capabilities, so VALIDATED is added to
        // them first.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), validated);
        assertTrue(NetworkUtils.hasInternetCapability(app));
        // With a null active network info, isNetworkConnected reports false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app));

        // toPinyin returns upper case and drops spaces, digits pass through, and input of only a
        // space maps to "#".
        assertEquals("ZHANGSAN", PinyinUtils.toPinyin("张 三"));
        assertEquals("LVXIAOBU2", PinyinUtils.toPinyin("吕小布2"));
        assertEquals("#", PinyinUtils.toPinyin(" "));

        SpUtils.put(app, "字体大小调整", 1.15f);
        SpUtils.put(app, "count", 3);
        // Values come back with their stored types when the default has the same type: a float
        // here, an int next.
        assertEquals(1.15f, (float) SpUtils.get(app, "字体大小调整", 0f), 0);
        assertEquals(3, SpUtils.get(app, "count", 0));
        SpUtils.remove(app, "count");
        assertFalse(SpUtils.contains(app, "count"));
        // After remove, get falls back to the given default.
        assertEquals(0, SpUtils.get(app, "count", 0));
        SpUtils.clear(app);
        assertTrue(SpUtils.getAll(app).isEmpty());
    }
}
