/*
 * Holds the display title and icon resource id that FileEntity.getFileType builds for a file; both
 * are fixed at construction.
 */
package cn.talravia.file.bean;

/**
 * A file's kind: its title ("IMG" for pictures, else the extension) and its icon.
 */
public class FileType {
    private final String title;
    private final int iconStyle;

    public FileType(String title, int iconStyle) {
        this.title = title;
        this.iconStyle = iconStyle;
    }

    public String getTitle() {
        return title;
    }

    public int getIconStyle() {
        return iconStyle;
    }
}
