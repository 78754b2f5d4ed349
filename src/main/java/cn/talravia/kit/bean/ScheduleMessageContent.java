/*
 * Chat message content that carries a schedule's title and its JSON text in public fields.
 */
package cn.talravia.kit.bean;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;

/**
 * A shared schedule or to-do in a chat: its title and its JSON, which the receive screen reads.
 */
public class ScheduleMessageContent extends MessageContent {
    public String title;
    public String content;

    public ScheduleMessageContent() {
    }

    public ScheduleMessageContent(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String digest(Message message) {
        // The preview is the tag followed by the title; a null title shows as the text null after
        // the tag.
        return "[日程] " + title;
    }
}
