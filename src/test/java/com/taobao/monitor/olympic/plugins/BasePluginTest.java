/*
 * Checks that BasePlugin.execute runs onExecute and catches what it throws. A plugin that works
 * logs nothing under "ViolationReport". One that throws logs exactly one entry, whose throwable
 * reads "<simple name> failed" and has the original exception as its cause.
 */
package com.taobao.monitor.olympic.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.monitor.olympic.plugins.bitmap.BitmapHolderPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasePluginTest {

    @Test
    public void pluginsRunThroughExecuteAndTheirFailuresStayInTheMonitorLog() {
        // Logs from earlier code would otherwise count toward the emptiness check.
        ShadowLog.clear();
        new BitmapHolderPlugin().execute();
        assertTrue(ShadowLog.getLogsForTag("ViolationReport").isEmpty());

        new BasePlugin() {
            @Override
            protected String getSimpleName() {
                return "BrokenPlugin";
            }

            @Override
            protected void onExecute() {
                throw new IllegalStateException("boom");
            }
        }.execute();
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("ViolationReport");
        assertEquals(1, errors.size());
        assertEquals("BrokenPlugin failed", errors.get(0).throwable.getMessage());
        assertEquals("boom", errors.get(0).throwable.getCause().getMessage());
    }
}
