/* Stand-in for the IM client SDK cn.wildfirechat (not served): a user as the IM server describes them. */
package cn.wildfirechat.model;

/** Serializable, so it can travel in an Intent extra. */
public class UserInfo implements java.io.Serializable {
    public String uid;
    /** The account name (畅聊号). */
    public String name;
    public String displayName;
    public int gender;
    public String portrait;
    public String mobile;
    public String email;
    public String address;
    public String company;
    public String social;
    public String extra;
    public long updateDt;
    public String friendAlias;
    public String groupAlias;

    public UserInfo() {
    }

    public UserInfo(String uid) {
        this.uid = uid;
    }
}
