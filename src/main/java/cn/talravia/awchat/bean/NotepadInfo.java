/*
 * Wraps the list reply in a code and a result, with the notes of the page in result.items.
 */
package cn.talravia.awchat.bean;

import java.util.List;

/**
 * Reply of /notepad/notepad/list: one page of notes.
 */
public class NotepadInfo {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<NotepadItem> items;

        public List<NotepadItem> getItems() {
            return items;
        }
    }
}
