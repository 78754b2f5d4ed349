/* Stand-in for the IM client SDK cn.wildfirechat (not served): the audio/video call engine; calls are not carried by this stand-in. */
package cn.wildfirechat.avenginekit;

public class AVEngineKit {
    private static AVEngineKit instance;

    public static synchronized AVEngineKit Instance() {
        if (instance == null) {
            instance = new AVEngineKit();
        }
        return instance;
    }
}
