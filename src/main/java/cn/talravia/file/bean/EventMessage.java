/*
 * Wraps an int code and optional data of any type as one object posted to EventBus's default bus.
 * Subscribers tell events apart with getCode and read the payload with getData, which is null when
 * the event was posted through post(int) or built with the one-argument constructor.
 */
package cn.talravia.file.bean;

import org.greenrobot.eventbus.EventBus;

/**
 * An EventBus event: a code saying what happened and its data.
 */
public class EventMessage<T> {
    private final int code;
    private final T data;

    public EventMessage(int code) {
        this(code, null);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    /** Posts the code with no data on the default bus. */
    public static void post(int code) {
        post(code, null);
    }

    /** Posts the code and its data on the default bus. */
    public static <T> void post(int code, T data) {
        EventBus.getDefault().post(new EventMessage<>(code, data));
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
