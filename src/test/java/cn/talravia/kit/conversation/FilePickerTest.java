/*
 * A Robolectric test that sends a file from a chat through FilePickerActivity. Fixture files are
 * written under the shadow external storage. The chat's file button opens the picker, the test
 * picks under a maxCount of 2, and it edits the picked list before sending. The picker's result
 * intent is then handed back to the chat by hand, and the friend should receive one file message.
 * setUp mounts storage and grants both storage permissions so the picker can list the files.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.settle;
import static cn.talravia.awchat.AppTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.file.FilePickerActivity;
import cn.wildfirechat.model.Conversation;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Parent folders are created first. Data is written as UTF-8, so for ASCII text the size is
     * its length, e.g. "AAA" is 3B.
     */
    private static void write(File dir, String name, String data) throws Exception {
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reads tv_name from every adapter position through row, so the list reports what each
     * position actually binds.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void pickedFilesArriveInTheChat() throws Exception {
        login("甲");
        User friend = user("乙");
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        write(new File(download, "WeiXin"), "a.docx", "AAA");
        // The WeiXin tab is expected to list only a.docx, so this file without an extension must
        // be left out.
        write(new File(download, "WeiXin"), "notes", "N");
        write(download, "b.pdf", "BB");
        write(download, "c.txt", "C");
        // The storage listing later omits this dot-file.
        write(download, ".hidden.txt", "H");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                new Intent().putExtra("conversation", new Conversation(Conversation.ConversationType.Single, friend.uid))).setup().get();
        chat.findViewById(R.id.fileButton).performClick();
        // The request intent is kept, because the result is later delivered against it.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());

        // maxCount 2 is added to a copy of the chat's intent, which caps how many files may be
        // picked.
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, new Intent(pick).putExtra("maxCount", 2)).setup().get();
        Fragment weChat = picker.getSupportFragmentManager().getFragments().get(0);
        Fragment weChatDocs = weChat.getChildFragmentManager().getFragments().get(0);
        // The listing fills its adapter asynchronously, so the test waits until an adapter is set.
        settle(() -> weChatDocs.getView().<RecyclerView>findViewById(R.id.rl_normal_file).getAdapter() != null);
        RecyclerView docs = weChatDocs.getView().findViewById(R.id.rl_normal_file);
        assertEquals(List.of("a.docx"), names(docs));
        row(docs, 0).findViewById(R.id.iv_choose).performClick();
        TextView picked = picker.findViewById(R.id.tv_picked);
        // One file, a.docx with "AAA", makes 3 bytes in all.
        assertEquals("已选1个 共3B", picked.getText().toString());
        // The picked list opens and closes before the storage tab has ever been shown.
        picked.performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_picked).getVisibility());
        picked.performClick();

        ((ViewPager) picker.findViewById(R.id.vp_picker)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        RecyclerView storage = picker.findViewById(R.id.rl_all_file);
        // The test opens Download by its row index, because the root's order isn't asserted.
        row(storage, names(storage).indexOf("Download")).findViewById(R.id.layout_content).performClick();
        // Inside Download the folder WeiXin lists first, and .hidden.txt is omitted.
        assertEquals(List.of("WeiXin", "b.pdf", "c.txt"), names(storage));
        row(storage, 1).findViewById(R.id.layout_content).performClick();
        // Clicking b.pdf brings the picked count to the maximum of 2. The click on c.txt is then
        // refused with the toast and isn't added, so the total is 3B + 2B = 5B.
        row(storage, 2).findViewById(R.id.layout_content).performClick();
        assertEquals("最多只能选择2个文件", ShadowToast.getTextOfLatestToast());
        assertEquals("已选2个 共5B", picked.getText().toString());
        // Back goes up out of Download rather than finishing the picker, so b.pdf is no longer
        // listed and the activity stays open.
        picker.onBackPressed();
        assertFalse(names(storage).contains("b.pdf"));
        assertFalse(picker.isFinishing());

        picked.performClick();
        RecyclerView pickedList = picker.findViewById(R.id.rv_picked);
        assertEquals(View.VISIBLE, pickedList.getVisibility());
        // Row 0 of the picked list is a.docx, and deleting it leaves b.pdf with a total of 2B.
        row(pickedList, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(List.of("b.pdf"), names(pickedList));
        assertEquals("已选1个 共2B", picked.getText().toString());
        picker.findViewById(R.id.bt_send).performClick();

        // The picker's result has to be handed to the chat by hand. The chat then sends the single
        // remaining file, b.pdf.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        settle(() -> pullAs(friend).size() == 1);
        JsonObject content = pullAs(friend).get(0).getAsJsonObject().getAsJsonObject("content");
        assertEquals("b.pdf", content.get("name").getAsString());
    }
}
