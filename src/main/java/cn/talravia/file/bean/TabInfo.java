/*
 * Describes one list tab as a name plus path or extension arrays, all fixed except the black flag.
 * It is Serializable so it can travel in a fragment's argument Bundle. getAll merges the arrays of
 * earlier tabs so that a black tab can be built to take everything they leave out.
 */
package cn.talravia.file.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tab of a file list: its name and its file paths, which are folders (under the storage root,
 * with fileExtraPaths as full paths) for a folder tab and dotted extensions for a type tab. A
 * black tab takes what its extensions do not list.
 */
public class TabInfo implements Serializable {
    private final String name;
    private final String[] filePaths;
    private final String[] fileExtraPaths;
    private boolean black;

    public TabInfo(String name, String[] filePaths) {
        // fileExtraPaths stays null here; FileScanTask.scan treats null as no extra paths.
        this(name, filePaths, null);
    }

    public TabInfo(String name, String[] filePaths, String[] fileExtraPaths) {
        this.name = name;
        this.filePaths = filePaths;
        this.fileExtraPaths = fileExtraPaths;
    }

    /** Every path of the tabs. */
    public static String[] getAll(List<TabInfo> tabs) {
        List<String> all = new ArrayList<>();
        for (TabInfo tab : tabs) {
            // Each tab's filePaths must be non-null; duplicates across tabs are kept.
            all.addAll(Arrays.asList(tab.filePaths));
        }
        return all.toArray(new String[0]);
    }

    public String getName() {
        return name;
    }

    public String[] getFilePaths() {
        return filePaths;
    }

    public String[] getFileExtraPaths() {
        return fileExtraPaths;
    }

    public boolean isBlack() {
        return black;
    }

    public TabInfo setBlack(boolean black) {
        this.black = black;
        return this;
    }
}
