/*
 * Holds the WeChat and QQ ids bound to the account.
 */
package cn.talravia.awchat.bean;

/**
 * The WeChat and QQ ids bound to the account; empty when not bound.
 */
public class OtherAccountInfo {
    /**
     * Both start as "" rather than null, so a reader can test for empty; a setter can still store
     * null.
     */
    private String wxId = "";
    private String qqId = "";

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }
}
