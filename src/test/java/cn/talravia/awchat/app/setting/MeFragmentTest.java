/*
 * Drives the Me tab of MainActivity against the test server and checks what each entry leads to.
 * It covers the shown user, and a QR code decoded with ZXing back to the user URI. It also covers
 * the QR entry doing nothing when the user lookup fails, the share flow's storage prompt and
 * chooser, the theme choice surviving a restart, and the notification switch and web pages. Each
 * test resets shared state in setUp and logs in first; most reach the tab through
 * MeTestSupport.openMeTab, which waits until the name is shown.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import awserver.Server;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.awchat.app.main.MeFragment;
import cn.talravia.awchat.app.main.SplashActivity;
import cn.talravia.kit.WfcWebViewActivity;
import cn.talravia.kit.qrcode.QRCodeActivity;
import cn.talravia.kit.settings.MessageNotifySettingActivity;
import cn.talravia.kit.util.PreferenceUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the view is not a TextView
     * and NullPointerException if the id is absent from the activity's views.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsTheLoggedInUser() {
        User user = AppTestSupport.login("小明");
        MainActivity activity = MeTestSupport.openMeTab();
        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        // Confirms that the pager's current page is the MeFragment itself, not merely that Me
        // views exist somewhere in the activity.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof MeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.wfc_toolbar).getVisibility());
        // The title is looked up inside the pager because the activity's own toolbar is hidden on
        // this tab.
        assertEquals("我的", ((TextView) pager.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("小明", text(activity, R.id.nameTextView));
        assertEquals("畅聊号: " + user.name, text(activity, R.id.accountTextView));
        assertNotNull(((ImageView) activity.findViewById(R.id.portraitImageView)).getDrawable());
    }

    @Test
    public void qrCodeHoldsTheUserUri() throws Exception {
        User user = AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.ercode);
        QRCodeActivity qr = next(main, QRCodeActivity.class);
        assertEquals("小明", text(qr, R.id.nameTextView));
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCodeImageView)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row, with the stride equal to the width, which is the
        // layout RGBLuminanceSource expects; a 300x300 bitmap, for example, gives 90000 ints.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns luminance into black and white for the reader; if no code is
        // found, QRCodeReader throws and the test fails.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        assertEquals("awchat://user/" + user.uid, new QRCodeReader().decode(image).getText());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void qrCodeWithNoUserLoadedOpensNothing() throws Exception {
        AppTestSupport.login("小明");
        // The server fails to look the user up while Me loads.
        Field field = Server.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, Server.Handler> routes = (Map<String, Server.Handler>) field.get(AppTestSupport.SERVER);
        // put returns the previous handler so it can be restored; the replacement always throws an
        // ApiError, which makes every user lookup fail.
        Server.Handler lookup = routes.put("/im/user/get", r -> {
            throw new Server.ApiError(9, "用户不存在");
        });
        try {
            // Built directly instead of through openMeTab, because openMeTab waits for the name to
            // appear, which never happens when lookups fail.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(main, R.id.main_me);
            click(main, R.id.ercode);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Restored in finally even if an assertion fails, because SERVER is a static field
            // shared by later tests.
            routes.put("/im/user/get", lookup);
        }
    }

    @Test
    public void shareAsksForStorageThenOffersTheSharePicture() {
        AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.share);
        // The first tap, made without storage permission, shows a dialog whose confirm button asks
        // for the grant.
        assertEquals("去授权", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure)).getText().toString());
        // The user grants storage in the system's dialog; an app that takes pictures is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "ShareImgUI";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), app);
        // Tapping the same confirm again, now with permission held, writes the picture and starts
        // the chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT; its stream is a content URI
        // under the app's provider authority, not a file path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("cn.talravia.awchat.provider", uri.getAuthority());
        // A non-empty share.png in the external "file" directory proves the picture was written
        // before sharing.
        assertTrue(new File(main.getExternalFilesDir("file"), "share.png").length() > 0);
    }

    @Test
    public void lightThemeIsStoredAndTheRestartedAppUsesIt() {
        AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        // Before any choice the toolbar is common_blue.
        assertEquals(main.getResources().getColor(R.color.common_blue), toolbarColor(main));
        click(main, R.id.themeOptionItemView);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Child 0 of the dialog's list is the light option; tapping it stores darkTheme as false
        // and starts SplashActivity. Reading the flag with a default of true makes a missing key
        // fail the check.
        dialog.getRecyclerView().getChildAt(0).performClick();
        assertFalse(main.getSharedPreferences("config", 0).getBoolean("darkTheme", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A freshly built MainActivity reads the stored flag, so a white toolbar shows that the
        // choice outlives the restart.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Color.WHITE, toolbarColor(restarted));
    }

    /**
     * Assumes the toolbar background is a ColorDrawable; any other drawable throws
     * ClassCastException.
     */
    private static int toolbarColor(android.app.Activity activity) {
        return ((ColorDrawable) activity.findViewById(R.id.wfc_toolbar).getBackground()).getColor();
    }

    @Test
    public void notificationSettingsAndWebPages() {
        AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.notificationOptionItemView);
        MessageNotifySettingActivity notify = next(main, MessageNotifySettingActivity.class);
        ((SwitchButton) notify.findViewById(R.id.firstSwitchButton)).setChecked(true);
        // Turning the first switch on is checked through the stored preference, not only the
        // switch state.
        assertTrue(PreferenceUtils.getBoolean(notify, "新消息免打扰"));

        // pages and urls are parallel arrays of equal length: tapping pages[i] must open a web
        // page whose URL contains urls[i].
        int[] pages = {R.id.help, R.id.faq, R.id.about};
        String[] urls = {"/faq/APPZN.html", "/faq/helps.html", "/privacy/about.html"};
        for (int i = 0; i < pages.length; i++) {
            click(main, pages[i]);
            assertTrue(next(main, WfcWebViewActivity.class).getUrl().contains(urls[i]));
        }
    }
}
