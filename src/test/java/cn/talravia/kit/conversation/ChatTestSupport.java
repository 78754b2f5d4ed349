/*
 * Helpers that drive the chat screen under Robolectric and read what other accounts received.
 * openChat builds a ConversationActivity from a Conversation extra. tap uses entry to find a "+"
 * panel item by its text and click it. titles reports the panel's items, and received filters a
 * user's pulled messages by content class.
 */
package cn.talravia.kit.conversation;

import static cn.talravia.awchat.AppTestSupport.pullAs;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import awserver.User;

import cn.talravia.awchat.R;
import cn.wildfirechat.model.Conversation;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The chat screen, its "+" panel, and what the other accounts of a chat received. */
final class ChatTestSupport {
    /**
     * setup() takes the activity through create, start and resume, so the returned screen already
     * has its views inflated.
     */
    static ConversationActivity openChat(Conversation conversation) {
        return Robolectric.buildActivity(ConversationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConversationActivity.class).putExtra("conversation", conversation)).setup().get();
    }

    static View entry(ConversationActivity chat, String title) {
        LinearLayout panel = chat.findViewById(R.id.extPanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Every child of extPanel is cast to TextView, so a child of another type throws
            // ClassCastException instead of being skipped.
            if (title.equals(((TextView) panel.getChildAt(i)).getText().toString())) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Opens the "+" panel and taps the entry with that title. */
    static View tap(ConversationActivity chat, String title) {
        // Pending main-looper work runs first, so the panel's visibility is read after earlier
        // posts have settled.
        ShadowLooper.idleMainLooper();
        // The "+" button is clicked only when the panel is not already visible.
        if (chat.findViewById(R.id.extPanel).getVisibility() != View.VISIBLE) {
            chat.findViewById(R.id.extButton).performClick();
        }
        View entry = entry(chat, title);
        entry.performClick();
        // Idling again lets work the tap posted to the main looper finish before the caller checks
        // the screen.
        ShadowLooper.idleMainLooper();
        return entry;
    }

    static String titles(ConversationActivity chat) {
        LinearLayout panel = chat.findViewById(R.id.extPanel);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Titles are joined with one space each and the trailing space is trimmed, e.g.
            // entries "A" and "B" give "A B", and an empty panel gives "".
            titles.append(((TextView) panel.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    /** The messages of that content class that user has received. */
    static List<JsonObject> received(User user, String contentClass) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement message : pullAs(user)) {
            // The leading "." makes this a match on the simple class name. "TextMessageContent"
            // matches "x.TextMessageContent" but not "x.MyTextMessageContent".
            if (message.getAsJsonObject().get("contentClass").getAsString().endsWith("." + contentClass)) {
                found.add(message.getAsJsonObject());
            }
        }
        return found;
    }
}
