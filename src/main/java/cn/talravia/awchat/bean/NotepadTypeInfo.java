/*
 * Wraps the count reply; result.items holds one entry per category, with its type, name and total.
 */
package cn.talravia.awchat.bean;

import java.util.List;

/**
 * Reply of /notepad/notepad/totalList: the number of notes of each category.
 */
public class NotepadTypeInfo {
    private int code;
    private ResultBean result;

    public int getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            private int type;
            private String name;
            private int total;

            /**
             * The constructor and setTotal let entries be built or updated on the client, not only
             * read from the reply.
             */
            public ItemsBean(int type, String name, int total) {
                this.type = type;
                this.name = name;
                this.total = total;
            }

            public int getType() {
                return type;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}
