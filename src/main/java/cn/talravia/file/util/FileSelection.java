/*
 * Keeps one eagerly created instance whose public fields the picker screens read and change
 * directly. getFileIcon maps a dotted extension to a mipmap id, and FileEntity.getFileType uses it
 * as well.
 */
package cn.talravia.file.util;

import cn.talravia.file.bean.FileEntity;
import cn.talravia.kit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * The file picker's shared state: the picked files, how many may be picked, whether hidden files
 * show; and the icon of each file type.
 */
public class FileSelection {
    private static final FileSelection INSTANCE = new FileSelection();
    /**
     * isSelected matches entries here through FileEntity.equals, that is, by file path.
     */
    public final ArrayList<FileEntity> selectedFiles = new ArrayList<>();
    public int maxCount = 9;
    public boolean showHidden;

    public static FileSelection getInstance() {
        return INSTANCE;
    }

    /** The icon for a dotted extension. */
    public int getFileIcon(String mimeType) {
        String type = mimeType == null ? "" : mimeType.toLowerCase(Locale.ROOT);
        // The checks run in order on the lower-cased type. ".DOCX" and ".txt" get the doc icon and
        // a media extension gets the media icon; images, null and "" get the default.
        if (type.startsWith(".doc") || type.equals(".txt")) return R.mipmap.file_type_doc;
        if (type.startsWith(".xls")) return R.mipmap.file_type_xls;
        if (type.startsWith(".ppt")) return R.mipmap.file_type_ppt;
        if (type.startsWith(".pdf")) return R.mipmap.file_type_pdf;
        if (Arrays.asList(FileScanner.mediaTypes).contains(type)) return R.mipmap.file_type_media;
        return R.mipmap.file_picker_def;
    }
}
