/* Stand-in for the IM client SDK cn.wildfirechat (not served): a member of a group. */
package cn.wildfirechat.model;

public class GroupMember {
    public String groupId;
    public String memberId;
}
