/*
 * Contract: inspect an uncaught throwable and return extra crash data or null.
 */
package com.taobao.monitor.olympic.plugins.crash;

import java.util.Map;

public interface ExceptionAnalyzer {
    Map<String, String> uncaughtException(Thread t, Throwable e);
}
