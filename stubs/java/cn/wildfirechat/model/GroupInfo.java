/* Stand-in for the IM client SDK cn.wildfirechat (not served): a group. */
package cn.wildfirechat.model;

public class GroupInfo {
    public String target;
    public String name;
    public String portrait;
    public String owner;
    public int memberCount;
    public String extra;
    public long updateDt;
}
