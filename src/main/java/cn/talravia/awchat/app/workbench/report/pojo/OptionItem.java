/*
 * Holds a name and value pair whose toString returns only the name, so widgets that render items
 * through toString show the name.
 */
package cn.talravia.awchat.app.workbench.report.pojo;

public class OptionItem {
    public String name;
    public String value;

    public OptionItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
