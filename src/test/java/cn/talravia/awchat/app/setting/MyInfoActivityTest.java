/*
 * Checks the My Info screen reached from the Me tab. One test renames the user through
 * ChangeMyNameActivity and checks the server's user record and the Me tab, then the nickname row
 * after onResume. The other previews the portrait from its dialog and then picks a file through
 * the selector's result listener. It waits for the success toast and checks that the server's
 * portrait now points at an uploaded file.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;
import android.widget.TextView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.talravia.kit.user.ChangeMyNameActivity;
import cn.talravia.kit.widget.OptionItemView;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void nicknameChangeShowsOnMyInfoAndMe() {
        User user = AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.meLinearLayout);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        assertEquals("我的信息", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        OptionItemView nick = info.findViewById(R.id.nickerOptionItemView);
        // The nickname row's description shows the current display name.
        assertEquals("小明", nick.getDesc());

        click(info, R.id.nickerOptionItemView);
        ChangeMyNameActivity change = next(info, ChangeMyNameActivity.class);
        ((EditText) change.findViewById(R.id.nameEditText)).setText("大明");
        // tv_right is the title bar's save action; the screen finishes once the new name has been
        // accepted, which the next wait relies on.
        click(change, R.id.tv_right);
        waitFor(change::isFinishing);

        // user is the server-side record returned by login, so this shows that the rename reached
        // the server.
        assertEquals("大明", user.displayName);
        assertEquals("大明", ((TextView) main.findViewById(R.id.nameTextView)).getText().toString());
        // The info screen refreshes its rows in onResume, so it is called directly before the
        // nickname row is checked again.
        info.onResume();
        assertEquals("大明", nick.getDesc());
    }

    @Test
    public void portraitPreviewAndPickUploadsIt() throws Exception {
        User user = AppTestSupport.login("小红");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.meLinearLayout);
        MyInfoActivity info = next(main, MyInfoActivity.class);

        click(info, R.id.portraitImageView);
        // Item 0 of the portrait dialog opens the media preview.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        next(info, MMPreviewActivity.class);

        // Storage is granted before the avatar tap, so the dialog's pick item goes straight to the
        // picture selector.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(info, R.id.layout_avatar);
        // Item 1 of the avatar dialog starts picking; idling lets the selector start before its
        // result listener is called below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        // The user picks a picture in the gallery.
        File picture = new File(info.getCacheDir(), "me.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);

        // The toast is polled because the upload and profile update finish asynchronously.
        waitFor(() -> "更新头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The portrait URL is rooted at the test server's media file path on its own port, which
        // shows the stored portrait points at the uploaded file.
        assertTrue(user.portrait.startsWith("http://127.0.0.1:" + AppTestSupport.SERVER.port() + "/app/media/file/"));
    }
}
