package cn.talravia.kit.conversation;

import static cn.talravia.kit.conversation.ChatTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.file.bean.FileMsg;
import cn.talravia.file.bean.TabInfo;
import cn.talravia.file.fragment.FileBaseFragment;
import cn.talravia.file.fragment.FileBaseItemFragment;
import cn.talravia.file.fragment.FileFragment;
import cn.talravia.kit.conversation.file.FileRecordListActivity;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.model.Conversation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FileRecordTest {
    private User me;
    private User sender;
    private FileRecordListActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        me = login("甲");
        sender = user("乙");
    }

    private void receive(String name, String data) {
        FileMessageContent file = new FileMessageContent();
        file.setName(name);
        sendMediaAs(sender, new Conversation(Conversation.ConversationType.Single, me.uid), file, name, data.getBytes(StandardCharsets.UTF_8));
    }

    private void receiveImage(String name) {
        sendMediaAs(sender, new Conversation(Conversation.ConversationType.Single, me.uid), new ImageMessageContent(), name, new byte[]{1});
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private FileBaseFragment<?, ?> page(int index) {
        FileFragment files = (FileFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment fragment : files.getChildFragmentManager().getFragments()) {
            if (fragment instanceof FileBaseFragment && ((FileBaseFragment<?, ?>) fragment).getView().getParent() != null
                    && files.getChildFragmentManager().getFragments().indexOf(fragment) == index) {
                return (FileBaseFragment<?, ?>) fragment;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private RecyclerView list(FileBaseFragment<?, ?> page, String tab) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (fragment instanceof FileBaseItemFragment && ((TabInfo) fragment.getArguments().getSerializable("tabInfo")).getName().equals(tab)) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private void open() {
        activity = Robolectric.buildActivity(FileRecordListActivity.class).setup().get();
    }

    @Test
    public void chatFilesListByTypeNewestFirstAndFollowNewMessages() throws Exception {
        receive("plan.docx", "DOC");
        Thread.sleep(5);
        receive("report.pdf", "PDF");
        receiveImage("photo.jpg");
        await(() -> LitePal.where().find(FileMsg.class).size() == 3);
        open();
        RecyclerView docs = list(page(0), "文档");
        await(() -> docs.getAdapter().getItemCount() == 2);
        assertEquals("report.pdf", text(docs, 0, R.id.tv_name));
        assertEquals("文件已过期或已被清理", text(docs, 0, R.id.tv_detail));
        assertEquals(1, list(page(0), "图片").getAdapter().getItemCount());

        page(0).getView().findViewById(R.id.iv_sort).performClick();
        assertEquals("plan.docx", text(docs, 0, R.id.tv_name));

        receive("notes.txt", "TXT");
        await(() -> docs.getAdapter().getItemCount() == 3);
    }
}
