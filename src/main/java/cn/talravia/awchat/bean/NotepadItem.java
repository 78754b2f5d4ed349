/*
 * Holds one note as the server sends it, together with the category tables that type indexes.
 */
package cn.talravia.awchat.bean;

import java.io.Serializable;

import cn.talravia.awchat.R;

/**
 * One note. type indexes Tag and TagIcon; content is the note's HTML.
 */
public class NotepadItem implements Serializable {
    /**
     * Tag and TagIcon run in parallel, index by index. A new category needs an entry in both at
     * the same place, or names and icons fall out of step.
     */
    public static final String[] Tag = {"日常", "学习", "工作", "购物", "旅游", "娱乐", "交通", "医疗", "其它"};
    public static final int[] TagIcon = {R.drawable.ic_note_tag_0, R.drawable.ic_note_tag_1, R.drawable.ic_note_tag_2,
            R.drawable.ic_note_tag_3, R.drawable.ic_note_tag_4, R.drawable.ic_note_tag_5, R.drawable.ic_note_tag_6,
            R.drawable.ic_note_tag_7, R.drawable.ic_note_tag_8};

    private int id;
    private String title;
    private int type;
    /**
     * The pin flag, kept as an int. It is the only field with a setter, so it can change in place
     * after loading.
     */
    private int isTop;
    private String create_time;
    /**
     * HTML: escaped text with <br> breaks, then one img per picture, in the form
     * NotepadAddActivity writes.
     */
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }
}
