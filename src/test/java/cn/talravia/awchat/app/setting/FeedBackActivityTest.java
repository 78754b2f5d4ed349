/*
 * Exercises the feedback screen, opened from the Me tab and by route. The first test grants
 * storage and feeds two picked files back through the picture selector's result listener. It then
 * types text, sends, and compares the last Feedback the test server stored with the user, the text
 * and each file's Base64 content. The second test opens the screen through ARouter with a content
 * extra and checks that the text field is prefilled and that the commit button tracks whether the
 * field is empty.
 */
package cn.talravia.awchat.app.setting;

import static cn.talravia.awchat.AppTestSupport.next;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static cn.talravia.awchat.app.setting.MeTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import awserver.Settings;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.RoutePaths;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talravia.common.widget.imggridview.ImageGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void feedbackWithTwoPicturesReachesTheServer() throws Exception {
        User user = AppTestSupport.login("小明");
        MainActivity main = MeTestSupport.openMeTab();
        click(main, R.id.feedback);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_title)).getText().toString());
        EditText text = feedback.findViewById(R.id.advise_edit);
        // With an empty text field the commit button starts disabled; it becomes enabled only once
        // text is typed.
        assertFalse(feedback.findViewById(R.id.bt_commit).isEnabled());

        // Storage is granted before the add cell is tapped, so the tap reaches the picture
        // selector with permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageGridView grid = feedback.findViewById(R.id.gv_img);
        // Adapter position 0 of the grid is the cell whose image starts picking; its holder must
        // already be laid out, or this throws a NullPointerException.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        // The user picks two pictures in the gallery.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Two short, different byte contents let each uploaded image be matched to its file by
        // index.
        byte[][] contents = {{1, 2, 3}, {4, 5, 6, 7}};
        for (int i = 0; i < contents.length; i++) {
            File file = new File(feedback.getCacheDir(), "shot" + i + ".png");
            Files.write(file.toPath(), contents[i]);
            LocalMedia media = new LocalMedia();
            media.setRealPath(file.getPath());
            picked.add(media);
        }
        // Invokes the result listener the screen registered with the selector, as a confirmed
        // gallery pick would; afterwards the grid holds both files.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        assertEquals(2, grid.getData().size());

        text.setText("打开日程时闪退");
        assertTrue(feedback.findViewById(R.id.bt_commit).isEnabled());
        click(feedback, R.id.bt_commit);
        // The activity finishes only after the send completes, so waiting on isFinishing orders
        // the toast and server checks after the upload.
        waitFor(feedback::isFinishing);
        assertEquals("感谢你的反馈，我们会尽快完善！", ShadowToast.getTextOfLatestToast());
        Settings.Feedback sent = last();
        assertEquals(user.uid, sent.uid);
        assertEquals("打开日程时闪退", sent.content);
        assertEquals(2, sent.images.size());
        for (int i = 0; i < contents.length; i++) {
            // Images are compared by index, so the upload order must match the pick order.
            // Whitespace is stripped from the stored string so line-wrapped Base64 still matches;
            // for the bytes {1, 2, 3} the expected text is "AQID".
            assertEquals(Base64.getEncoder().encodeToString(contents[i]), sent.images.get(i).replaceAll("\\s", ""));
        }
    }

    @Test
    public void routeWithContentFillsTheTextAndClearingItDisablesSending() {
        AppTestSupport.login("小明");
        ARouter.getInstance().build(RoutePaths.feedbackPath).withString("content", "http://blocked.example")
                .navigation(RuntimeEnvironment.getApplication());
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in a
        // one-element array; the wait ends once ARouter's navigation has started an activity.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The captured intent is used to build the activity, so its "content" extra reaches
        // onCreate.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent[0]).setup().get();
        EditText text = feedback.findViewById(R.id.advise_edit);
        // The routed content is not shown raw; it is wrapped inside the prefilled sentence.
        assertEquals("关于网页（http://blocked.example）被禁止访问的反馈：", text.getText().toString());
        assertTrue(feedback.findViewById(R.id.bt_commit).isEnabled());
        text.setText("");
        assertFalse(feedback.findViewById(R.id.bt_commit).isEnabled());
    }

    /**
     * Returns the newest entry of the server's stored feedback list; with no stored feedback,
     * get(-1) throws.
     */
    private static Settings.Feedback last() {
        java.util.List<Settings.Feedback> all = AppTestSupport.SERVER.state(Settings.class).feedbacks;
        return all.get(all.size() - 1);
    }
}
