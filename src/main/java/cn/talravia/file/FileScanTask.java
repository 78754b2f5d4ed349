/*
 * Collects every non-hidden file under a set of root folders as FileEntity objects, either
 * directly through scan or on a new thread through execute, whose result reaches Callback on the
 * main thread. scan builds the roots, then collect walks each one depth-first. The shared seen set
 * makes a file reached from two overlapping roots appear only once.
 */
package cn.talravia.file;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.talravia.file.bean.FileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the files in folders (paths under the external storage root, extraPaths full paths) and
 * their sub-folders, hidden ones left out, off the main thread; the callback gets them on it.
 */
public class FileScanTask {
    private final Callback callback;
    private final String[] paths;
    private final String[] extraPaths;

    public FileScanTask(Context context, Callback callback, String[] paths, String[] extraPaths) {
        this.callback = callback;
        this.paths = paths;
        this.extraPaths = extraPaths;
    }

    public void execute() {
        // The handler is bound to the main looper, not to the calling thread's, so the posted
        // callback always runs on the main thread whichever thread calls execute.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<FileEntity> files = scan(paths, extraPaths);
            handler.post(() -> callback.onFilesLoaded(files));
        }).start();
    }

    public static List<FileEntity> scan(String[] paths, String[] extraPaths) {
        List<FileEntity> files = new ArrayList<>();
        List<File> roots = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getPath();
        for (String path : paths == null ? new String[0] : paths) {
            // An empty entry is skipped because new File(root, "") names the storage root itself,
            // which would scan all of it.
            if (!path.isEmpty()) roots.add(new File(root, path));
        }
        for (String path : extraPaths == null ? new String[0] : extraPaths) {
            roots.add(new File(path));
        }
        Set<File> seen = new HashSet<>();
        for (File dir : roots) {
            collect(dir, files, seen);
        }
        return files;
    }

    private static void collect(File dir, List<FileEntity> files, Set<File> seen) {
        File[] children = dir.listFiles();
        // listFiles gives null for an unreadable or vanished folder, or for a root that is a plain
        // file; that root then adds nothing.
        if (children == null) return;
        for (File child : children) {
            // A dot-named folder is skipped whole; its contents are not scanned.
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                collect(child, files, seen);
            } else if (seen.add(child)) {
                files.add(new FileEntity(child));
            }
        }
    }

    public interface Callback {
        void onFilesLoaded(List<FileEntity> files);
    }
}
