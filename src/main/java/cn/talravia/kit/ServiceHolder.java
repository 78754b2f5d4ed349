package cn.talravia.kit;

import cn.wildfirechat.avenginekit.v0;
import cn.wildfirechat.remote.ChatManager;

/**
 * Mutable static fields; both stay null until other code assigns them.
 */
public class ServiceHolder {
    public static ChatManager chatManager;
    public static v0 avEngineKit;
}
