package cn.talravia.kit.util;

import cn.talravia.file.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a coded EventMessage on the default EventBus.
 */
public class MessageDispatcher {

    public static <T> void send(int code, T data) {
        EventBus.getDefault().post(new EventMessage<>(code, data));
    }
}
