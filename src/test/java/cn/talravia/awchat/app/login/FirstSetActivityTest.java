/*
 * Runs FirstSetActivity for a newly logged-in user whose nickname equals the mobile number. One
 * test fills in the nickname step, waits for the password section, submits matching passwords and
 * expects the screen to close. The other sends a picked image through the picture selector's
 * stored result callback and checks the portrait URL the server saved.
 */
package cn.talravia.awchat.app.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FirstSetActivityTest {
    private User user;
    private FirstSetActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        user = AppTestSupport.login("13500000001", "13500000001");
        activity = Robolectric.buildActivity(FirstSetActivity.class).setup().get();
    }

    @Test
    public void nicknameThenPasswordAreSaved() {
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("小明");
        activity.findViewById(R.id.btn_next).performClick();
        // The password section becomes visible only after the nickname step goes through, so
        // displayName is checked once it shows.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.layout_SetPwd).getVisibility() == View.VISIBLE);
        assertEquals("小明", user.displayName);
        ((EditText) activity.findViewById(R.id.et_password_reset_code)).setText("firstpw1");
        ((EditText) activity.findViewById(R.id.et_password_reset_password)).setText("firstpw1");
        activity.findViewById(R.id.btn_password_reset_commit).performClick();
        AppTestSupport.waitFor(activity::isFinishing);
        assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());
        // The mobile number must still resolve to the same user record after the password is set.
        assertEquals(user, AppTestSupport.SERVER.users.byMobile("13500000001"));
    }

    @Test
    public void pickedAvatarIsUploadedAndShown() throws Exception {
        // Storage permissions are granted first, so the portrait click is not held up by a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.portraitImageView).performClick();
        File picked = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 8x8 PNG written to the cache directory stands as the picked file; only its real
            // path is handed on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setRealPath(picked.getPath());
        // Instead of driving the selector's UI, the test calls the result listener that the
        // portrait click placed in the selector's global config, as if one image had been chosen.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(media)));
        AppTestSupport.waitFor(() -> "设置头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload, the portrait must point at the server's media storage.
        assertEquals(true, user.portrait.contains("/media/"));
    }
}
