/* Stand-in for the IM client SDK's custom content (not served): a group solitaire (接龙) as the app
 * server posts it to the group when one is started or joined: its id, theme and rows. */
package cn.wildfirechat.message;

import java.util.List;

public class SolitaireMessageContent extends MessageContent {
    private String id;
    private String theme;
    private List<String> items;

    public String getId() {
        return id;
    }

    /** The theme and the numbered rows, as the bubble shows them. */
    public String getText() {
        StringBuilder text = new StringBuilder(theme);
        for (int i = 0; items != null && i < items.size(); i++) {
            text.append('\n').append(i + 1).append(". ").append(items.get(i));
        }
        return text.toString();
    }

    @Override
    public String digest(Message message) {
        return "[接龙]" + theme;
    }
}
