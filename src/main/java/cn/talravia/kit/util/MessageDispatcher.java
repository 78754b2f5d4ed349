/*
 * Forwards code and data unchanged to EventMessage.post; nothing else happens here.
 */
package cn.talravia.kit.util;

import cn.talravia.file.bean.EventMessage;

/**
 * Posts a coded EventMessage on the default EventBus (the same as EventMessage.post).
 */
public class MessageDispatcher {

    public static <T> void send(int code, T data) {
        EventMessage.post(code, data);
    }
}
