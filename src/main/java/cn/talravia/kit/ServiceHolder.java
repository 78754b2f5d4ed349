/*
 * Static slots for the chat manager and AV engine, null until assigned.
 */
package cn.talravia.kit;

import cn.wildfirechat.avenginekit.AVEngineKit;
import cn.wildfirechat.remote.ChatManager;

public class ServiceHolder {
    public static ChatManager chatManager;
    public static AVEngineKit avEngineKit;
}
