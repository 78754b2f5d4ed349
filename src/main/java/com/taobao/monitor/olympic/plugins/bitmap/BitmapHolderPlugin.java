/*
 * Supplies the plugin name BitmapHolderPluginImpl to BasePlugin; its execution hook performs no
 * work.
 */
package com.taobao.monitor.olympic.plugins.bitmap;

import com.taobao.monitor.olympic.plugins.BasePlugin;

public class BitmapHolderPlugin extends BasePlugin {
    @Override
    protected String getSimpleName() {
        return "BitmapHolderPluginImpl";
    }

    @Override
    protected void onExecute() {
    }
}
