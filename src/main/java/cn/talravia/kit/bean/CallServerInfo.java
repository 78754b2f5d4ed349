/*
 * Read-only holder of a relay server's URL, user name and password; nothing in the class sets
 * them, so they stay null unless filled from outside.
 */
package cn.talravia.kit.bean;

/**
 * A call relay (TURN) server: its URL and credentials.
 */
public class CallServerInfo {
    private String url;
    private String userName;
    private String password;

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
