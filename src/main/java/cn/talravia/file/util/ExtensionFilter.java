/*
 * A FileFilter for File.listFiles that keeps folders so that listings can still reach them, and
 * matches file names against the extensions without regard to case.
 */
package cn.talravia.file.util;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * Passes folders and the files with one of the extensions (".pdf"); no extensions pass every file.
 */
public class ExtensionFilter implements FileFilter {
    private final String[] extensions;

    public ExtensionFilter(String[] extensions) {
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || extensions.length == 0) return true;
        // Both sides are lower-cased, so "Report.PDF" passes ".pdf". Because the test is endsWith,
        // ".doc" does not pass "a.docx".
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith(extension.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
