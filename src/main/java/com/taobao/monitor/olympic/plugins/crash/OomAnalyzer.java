/*
 * Picks out OutOfMemoryErrors whose message starts with pthread_create. Every branch returns null,
 * so no extra crash data is added.
 */
package com.taobao.monitor.olympic.plugins.crash;

import android.text.TextUtils;

import java.util.Map;

public class OomAnalyzer implements ExceptionAnalyzer {
    @Override
    public Map<String, String> uncaughtException(Thread t, Throwable e) {
        if (e instanceof OutOfMemoryError) {
            String message = e.getMessage();
            // TextUtils.isEmpty also covers a null message.
            if (!TextUtils.isEmpty(message)) {
                if (message.startsWith("pthread_create")) {
                    return null;
                }
            }
        }
        return null;
    }
}
