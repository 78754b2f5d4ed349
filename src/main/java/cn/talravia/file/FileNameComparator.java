/*
 * Sorts directories before regular files and otherwise by name ignoring case, so two folders or
 * two files compare alphabetically; the same object compares equal.
 */
package cn.talravia.file;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        if (a == b) {
            return 0;
        }
        // 文件夹需要排在文件前面
        if (a.isDirectory() && b.isFile()) {
            return -1;
        }
        if (a.isFile() && b.isDirectory()) {
            return 1;
        }
        // 同为文件, 文件夹时按名称排序
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
