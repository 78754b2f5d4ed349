/*
 * Read-only holder of a solitaire's group id, initiator's user id, theme, supplement, template and
 * rows.
 */
package cn.talravia.kit.bean;

import java.util.List;

/**
 * A group solitaire (接龙) as /group/solitaire/getSolitaireInfo gives it: its group, initiator,
 * theme, supplement, template and rows.
 */
public class SolitaireInfo {
    private String groupId;
    private String userId;
    private String theme;
    private String supply;
    private String template;
    /**
     * No setter or constructor sets any field, so each one, items included, is null unless filled
     * from outside the class.
     */
    private List<SolitaireItemInfo> items;

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTheme() {
        return theme;
    }

    public String getSupply() {
        return supply;
    }

    public String getTemplate() {
        return template;
    }

    public List<SolitaireItemInfo> getItems() {
        return items;
    }
}
