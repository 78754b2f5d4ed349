/*
 * Holds the extension groups shared by the tabs, FileUtils.isImage and FileSelection. Small
 * helpers list a folder as sorted FileEntity objects and format sizes and names.
 */
package cn.talravia.file.util;

import cn.talravia.file.FileNameComparator;
import cn.talravia.file.bean.FileEntity;
import cn.talravia.kit.util.DownloadHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The file type groups of the file lists, and listing and naming files.
 */
public class FileScanner {
    /**
     * Entries are lower-case and dotted so they compare equal to the output of
     * FileUtils.getMimeType.
     */
    public static final String[] docTypes = {".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".txt"};
    public static final String[] imageTypes = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    public static final String[] mediaTypes = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".mp3", ".wav", ".amr", ".aac", ".m4a"};

    /** The folder's entries that pass filter, folders first, then by name. */
    public static List<FileEntity> listFiles(String path, FileFilter filter) {
        File[] files = new File(path).listFiles(filter);
        List<FileEntity> list = new ArrayList<>();
        // listFiles gives null for a missing path, a plain file or an unreadable folder, which
        // yields an empty list.
        if (files == null) return list;
        Arrays.sort(files, new FileNameComparator());
        for (File file : files) {
            list.add(new FileEntity(file));
        }
        return list;
    }

    public static String formatFileSize(long size) {
        // Each step divides by 1024 and keeps one decimal with a dot (Locale.ROOT): 1023 gives
        // "1023B", 1536 gives "1.5KB", and 5242880 gives "5.0MB". 1024*1024*1024 still fits in an
        // int.
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return String.format(Locale.ROOT, "%.1fKB", size / 1024f);
        if (size < 1024 * 1024 * 1024) return String.format(Locale.ROOT, "%.1fMB", size / 1024f / 1024f);
        return String.format(Locale.ROOT, "%.1fGB", size / 1024f / 1024f / 1024f);
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static String getFileNameFromUrl(String url) {
        return DownloadHelper.getFileName(url);
    }
}
