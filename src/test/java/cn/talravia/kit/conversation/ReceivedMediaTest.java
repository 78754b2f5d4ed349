/*
 * Checks that incoming image, video and file messages are each recorded as a FileMsg row and can
 * be opened from the chat. Three media messages arrive from one sender while MainActivity is
 * running. The test waits for three records and checks their media types, plus the file's name and
 * source. It then opens the conversation. Tapping the file bubble must start an ACTION_VIEW intent
 * with the bytes saved in the kit's file directory. Tapping the video bubble must open
 * MMPreviewActivity on a local copy of the video.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.sendMediaAs;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.kit.WfcUIKit;
import cn.talravia.kit.mm.MMPreviewActivity;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.VideoMessageContent;
import cn.wildfirechat.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceivedMediaTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void receivedMediaAreRecordedAndOpen() throws Exception {
        User me = login("甲");
        User sender = user("乙");
        // MainActivity is built before any message is sent, and its list is used later to open the
        // conversation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Conversation toMe = new Conversation(Conversation.ConversationType.Single, me.uid);
        // The image and video payloads are distinct single bytes, so the previewed video can be
        // matched by its content later.
        sendMediaAs(sender, toMe, new ImageMessageContent(), "photo.jpg", new byte[]{1});
        sendMediaAs(sender, toMe, new VideoMessageContent(), "clip.mp4", new byte[]{2});
        FileMessageContent file = new FileMessageContent();
        file.setName("plan.docx");
        sendMediaAs(sender, toMe, file, "plan.docx", "DOC".getBytes(StandardCharsets.UTF_8));

        // Records appear asynchronously, so the test polls until all three exist; ordering by
        // mediaType gives a fixed order to check.
        waitFor(() -> LitePal.where().order("mediaType").find(FileMsg.class).size() == 3);
        List<FileMsg> records = LitePal.where().order("mediaType").find(FileMsg.class);
        // Sorted by mediaType, the records must carry 1, 3 and 4, and the one with the highest
        // type is the file record, as the name check below confirms.
        assertEquals(1, records.get(0).getMediaType());
        assertEquals(3, records.get(1).getMediaType());
        assertEquals(4, records.get(2).getMediaType());
        assertEquals("plan.docx", records.get(2).getFileName());
        assertEquals("乙", records.get(2).getSourceName());

        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Row 0 is the sender's conversation, the only one this test creates.
        row(list, 0).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);

        // Message rows follow send order, so row 2 is the file and row 1 is the video.
        row(messages, 2).findViewById(R.id.contentTextView).performClick();
        // The file is read only after the view intent appears, so the bytes must already be on
        // disk when the viewer is launched.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent open = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file must be saved under its own name in WfcUIKit's file directory, with the sent
        // bytes unchanged.
        assertArrayEquals("DOC".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(WfcUIKit.getInstance().getFileDir(), "plan.docx").toPath()));

        row(messages, 1).findViewById(R.id.contentTextView).performClick();
        // The file's intent was already taken off the queue by getNextStartedActivity, so this
        // wait ends only when the video's activity starts.
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(MMPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The "video" extra is a local path, and its file must hold exactly the byte sent for the
        // video.
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(new File(preview.getStringExtra("video")).toPath()));
    }
}
