/*
 * Base class for HTTP reply handlers. onUiSuccess must be implemented and onUiFailure defaults to
 * doing nothing. resultType reads the subclass's type argument so the caller can tell what to hand
 * to onUiSuccess.
 */
package cn.talravia.kit.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reply of one HttpUtils call, delivered on the main thread. The type argument decides what
 * onUiSuccess gets: String the whole reply text and BaseResult/StatusResult the whole envelope
 * (both also when the code is not 0), Void null, anything else the envelope's result.
 */
public abstract class HttpCallback<T> {

    public abstract void onUiSuccess(T t);

    public void onUiFailure(int code, String msg) {
    }

    /**
     * Walks up from the runtime class to the class that extends HttpCallback directly, then reads
     * its first type argument. For new HttpCallback<Void>(){} this gives Void. A direct subclass
     * with no type argument gives Object.
     */
    Type resultType() {
        Class<?> direct = getClass();
        while (direct.getSuperclass() != HttpCallback.class) {
            direct = direct.getSuperclass();
        }
        Type type = direct.getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
