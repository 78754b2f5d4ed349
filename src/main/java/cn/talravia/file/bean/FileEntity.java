/*
 * Wraps a java.io.File for the lists and the picker, reading name, size and extension from disk on
 * every call instead of storing them. Because equals and hashCode come from the File,
 * FileSelection's shared ArrayList can answer isSelected with contains.
 */
package cn.talravia.file.bean;

import cn.talravia.file.util.FileSelection;
import cn.talravia.file.util.FileUtils;

import java.io.File;

/**
 * A file on disk in the file lists and the picker; equal by path, so a picked file is found again in
 * another list. Its mime type is its dotted extension and its size the byte count as text.
 */
public class FileEntity {
    private final File file;

    public FileEntity(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public String getSize() {
        // File.length gives 0 for a missing file, so a deleted entry reads "0". A 2048-byte file
        // gives "2048", not a formatted size.
        return String.valueOf(file.length());
    }

    public String getMimeType() {
        return FileUtils.getMimeType(file.getName());
    }

    /** Null for a file without an extension. */
    public FileType getFileType() {
        String type = getMimeType();
        if (type.isEmpty()) return null;
        // "a.JPG" yields ".jpg", which isImage accepts, so the title is "IMG"; "b.pdf" keeps
        // ".pdf" as its title. The icon comes from FileSelection either way.
        return new FileType(FileUtils.isImage(type) ? "IMG" : type, FileSelection.getInstance().getFileIcon(type));
    }

    /** Picked in the file picker's shared selection. */
    public boolean isSelected() {
        return FileSelection.getInstance().selectedFiles.contains(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileEntity && ((FileEntity) o).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
