/* Stand-in for the app's server (not available): one account, shared by the app API and the IM
 * part; its JSON form is the IM UserInfo (password and bindings are not sent). */
package awserver;

public class User {
    public String uid;
    public String name;
    public String displayName;
    public String portrait = "";
    public String mobile;
    public int gender;
    public String email = "";
    public String address = "";
    public String company = "";
    public String social = "";
    public String extra = "";
    /** The user forbids urgent messages (着急令) to them. */
    public boolean noSendUrgentMsg;
    public long updateDt;
    transient String password;
    transient String wxId;
    transient String qqId;
}
