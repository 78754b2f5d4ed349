/*
 * Holds process-wide settings as public static fields that any code reads and writes directly,
 * with no synchronization. serverHost is set in the static initializer, while appServerList stays
 * null until initServers fills it with four fixed entries. The three String constants name stored
 * preference files and a key.
 */
package cn.talravia.kit;

import cn.talravia.kit.bean.AppServerInfo;
import cn.wildfirechat.message.CallStartMessageContent;

import java.util.ArrayList;
import java.util.List;

public class AppSettings {
    public static final String CONFIG_PREFS = "config";
    public static final String AGREEMENT_PREFS = "agreementconfig";
    public static final String CHECK_VERSION_TIME_KEY = "checkVersionDateTime";

    public static boolean enabled = true;
    public static String serverHost;
    public static String appKey = "";
    public static String appSecret = "";
    public static String authToken = "";
    public static String fileTransferBucket = "wfc_file_transfer";
    /**
     * 1f / 2f is float division and gives 0.5; written as 1 / 2 it would be integer division and
     * give 0.
     */
    public static final float defaultRatio = 1f / 2f;
    public static int callTimeoutSeconds = 120;
    public static CallStartMessageContent pendingCallStart;
    /**
     * 7 * 24 * 3600 = 604800 seconds, one week.
     */
    public static int cacheMaxAge = 7 * 24 * 3600;
    public static int pollIntervalSeconds = 60;
    public static int retryIntervalSeconds = 60;
    public static List<AppServerInfo> appServerList;
    /**
     * Each row holds a TURN url, a username and a credential; the last two rows differ only in the
     * transport query of the url.
     */
    public static String[][] turnServers = {
            {"turn:turn.wildfirechat.net:3478", "TURN_USERNAME_1", "TURN_PASSWORD_1"},
            {"turn:203.0.113.10:3478?transport=udp", "TURN_USERNAME_2", "TURN_PASSWORD_2"},
            {"turn:203.0.113.10:3478?transport=tcp", "TURN_USERNAME_2", "TURN_PASSWORD_2"}
    };

    static {
        // Runs at class load, before any code can read serverHost. The system property
        // awchat.server (host:port) is the one setting of the server's address.
        serverHost = System.getProperty("awchat.server", "primary.example");
    }

    public static void initServers() {
        // The list is filled only when it is null or empty, so a list set beforehand is kept and
        // repeated calls add no duplicate entries.
        if (appServerList == null || appServerList.size() == 0) {
            appServerList = new ArrayList<>();

            appServerList.add(new AppServerInfo("server-one.example", "http://server-one.example/app"));
            appServerList.add(new AppServerInfo("server-two.example", "http://server-two.example/app"));
            appServerList.add(new AppServerInfo("server-three.example", "http://server-three-b.example/app"));
            appServerList.add(new AppServerInfo("server-four.example", "http://server-four.example/app"));
        }
    }
}
