/*
 * A template for plug-ins: a subclass puts its work in onExecute and its name in getSimpleName.
 * The final execute method wraps the call, so any Throwable is logged under that name instead of
 * being thrown.
 */
package com.taobao.monitor.olympic.plugins;

import monitor.violation.report.core.log.ErrorLogger;

/**
 * A monitor plug-in: execute() runs its work; a failure in it goes to the monitor's error log
 * under the plug-in's name and never reaches the app.
 */
public abstract class BasePlugin {

    public final void execute() {
        try {
            onExecute();
        } catch (Throwable t) {
            // Catching Throwable includes Errors. The original becomes the cause of a
            // RuntimeException whose message is the plug-in name followed by failed.
            ErrorLogger.logThrowable(new RuntimeException(getSimpleName() + " failed", t));
        }
    }

    protected abstract String getSimpleName();

    protected abstract void onExecute();
}
