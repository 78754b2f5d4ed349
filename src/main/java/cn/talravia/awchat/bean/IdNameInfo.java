/*
 * Holds an id and a display name; it is serializable so report lists can go in Intent extras, and
 * its setters let the client build entries itself.
 */
package cn.talravia.awchat.bean;

import java.io.Serializable;

/**
 * A user or group as a report names it: its id and the name shown.
 */
public class IdNameInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
