/*
 * Drives a failed send and a retry through the chat screen, then checks how an outgoing bubble is
 * laid out. After opening the only conversation from MainActivity, the test points ChatManager at
 * an unreachable host and sends text. It expects the error view, with no progress or receipt views
 * and nothing delivered. Re-initialising with the real host and tapping the error view resends the
 * message in place. The row is then checked for right-to-left layout, while its text and time must
 * still read left-to-right.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.login;
import static cn.talravia.awchat.AppTestSupport.pullAs;
import static cn.talravia.awchat.AppTestSupport.row;
import static cn.talravia.awchat.AppTestSupport.user;
import static cn.talravia.awchat.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import awserver.Chat;
import awserver.User;

import cn.talravia.awchat.AppTestSupport;
import cn.talravia.awchat.R;
import cn.talravia.awchat.app.main.MainActivity;
import cn.talravia.kit.AppSettings;
import cn.wildfirechat.remote.ChatManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBubbleTest {

    @Before
    public void setUp() {
        AppTestSupport.reset();
    }

    @Test
    public void failedSendShowsErrorViewThatResends() {
        User me = login("甲");
        User friend = user("乙");
        AppTestSupport.SERVER.state(Chat.class).befriend(me.uid, friend.uid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The list must settle at exactly one row, which is then taken to be the friend's
        // conversation.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        // Robolectric only records the intent that MainActivity started, so that intent is
        // replayed into a real ConversationActivity.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView messages = chat.findViewById(R.id.msgRecyclerView);

        // Port 1 on the loopback address refuses connections, so the send fails and the row
        // switches to its error state.
        ChatManager.init(RuntimeEnvironment.getApplication(), "127.0.0.1:1");
        ((EditText) chat.findViewById(R.id.inputEditText)).setText("你好");
        chat.findViewById(R.id.sendButton).performClick();
        waitFor(() -> row(messages, 0).findViewById(R.id.errorLinearLayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(messages, 0).findViewById(R.id.progressBar).getVisibility());
        // The receipt views are absent from a failed row altogether: findViewById returns null
        // rather than a hidden view.
        assertNull(row(messages, 0).findViewById(R.id.groupReceiptFrameLayout));
        assertNull(row(messages, 0).findViewById(R.id.singleReceiptImageView));
        assertEquals(0, pullAs(friend).size());

        // Restoring AppSettings.serverHost lets the retry reach the test server.
        ChatManager.init(RuntimeEnvironment.getApplication(), AppSettings.serverHost);
        row(messages, 0).findViewById(R.id.errorLinearLayout).performClick();
        waitFor(() -> row(messages, 0).findViewById(R.id.errorLinearLayout).getVisibility() == View.GONE);
        assertEquals(1, pullAs(friend).size());
        // A single row after the retry shows that resending reuses the failed message instead of
        // adding a second one.
        assertEquals(1, messages.getAdapter().getItemCount());
        // My own message sits on the right: its portrait after its bubble.
        View portrait = row(messages, 0).findViewById(R.id.portraitImageView);
        // The row is mirrored through its layout direction, so the portrait's left edge lies past
        // the left edge of the bubble's container.
        assertEquals(View.LAYOUT_DIRECTION_RTL, row(messages, 0).getLayoutDirection());
        assertTrue(portrait.getLeft() > ((View) row(messages, 0).findViewById(R.id.contentTextView).getParent()).getLeft());
        // Its time and a digit-only text still read left-to-right.
        ((EditText) chat.findViewById(R.id.inputEditText)).setText("138 0000 1111");
        chat.findViewById(R.id.sendButton).performClick();
        // Besides the count, the wait also requires row 1 to be non-null, so the new row is
        // already present when it is checked.
        waitFor(() -> messages.getAdapter().getItemCount() == 2 && row(messages, 1) != null);
        assertEquals(View.LAYOUT_DIRECTION_RTL, row(messages, 1).getLayoutDirection());
        // Mirroring the row must not flip the text's own direction, even for text made only of
        // digits and spaces.
        assertLeftToRight(row(messages, 1).findViewById(R.id.contentTextView));
        assertLeftToRight(row(messages, 1).findViewById(R.id.timeTextView));
    }

    /**
     * Fails on empty text first, since an empty range would not exercise the heuristic. It then
     * asks the view's own text direction heuristic whether the whole text reads right-to-left.
     */
    private static void assertLeftToRight(TextView view) {
        CharSequence text = view.getText();
        assertTrue(text.length() > 0);
        assertFalse(view.getTextDirectionHeuristic().isRtl(text, 0, text.length()));
    }
}
