/* Stand-in for the app's server (not available): the accounts and their login tokens, in memory. */
package awserver;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Users {
    private final Map<String, User> byUid = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private int next = 10001;

    /** A new account for the mobile number; displayName defaults to 用户 and the number's last four digits. */
    public synchronized User add(String mobile, String password, String displayName) {
        User user = new User();
        user.uid = "u" + next++;
        user.mobile = mobile;
        user.name = mobile;
        user.password = password == null || password.isEmpty() ? null : password;
        user.displayName = displayName == null || displayName.isEmpty()
                ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : displayName;
        user.updateDt = System.currentTimeMillis();
        byUid.put(user.uid, user);
        return user;
    }

    public synchronized User byUid(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    public synchronized User byMobile(String mobile) {
        for (User user : byUid.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The account bound to the WeChat id (when wxId is not empty) or else to the QQ id. */
    public synchronized User byThirdParty(String wxId, String qqId) {
        for (User user : byUid.values()) {
            if (wxId != null && !wxId.isEmpty() ? wxId.equals(user.wxId) : qqId != null && !qqId.isEmpty() && qqId.equals(user.qqId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byToken(String token) {
        return byUid(tokens.get(token));
    }

    /** A new login token for the user. */
    public synchronized String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    public synchronized Collection<User> all() {
        return byUid.values();
    }
}
