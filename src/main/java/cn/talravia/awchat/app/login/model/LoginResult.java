/*
 * Holds a login reply's user id, token and register flag. Nothing here sets the fields, so they
 * stay null and false unless filled reflectively.
 */
package cn.talravia.awchat.app.login.model;

/**
 * A login's outcome: the user, the token later calls carry, and whether this login made a new
 * account.
 */
public class LoginResult {
    private String userId;
    private String token;
    private boolean register;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public boolean isRegister() {
        return register;
    }
}
