/*
 * Streams an HTTP GET into a file with HttpURLConnection on a new thread, reporting percent
 * progress as bytes arrive; getFileName derives a file name from a URL.
 */
package cn.talravia.kit.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Downloads a URL into a folder on a background thread; the listener is told there.
 */
public class DownloadHelper {

    public interface DownloadListener {
        void onProgress(int currentProgress);

        void onFail(String errorInfo);

        void onSuccess(File file);
    }

    /**
     * The decoded last path segment of the URL, without query.
     */
    public static String getFileName(String url) {
        // Cuts at the first ? or # and then decodes the last segment, e.g. .../a/b%20c.png?x=1
        // gives "b c.png"; if decoding fails, the raw segment is returned.
        String path = url.split("[?#]")[0];
        try {
            return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        } catch (Exception e) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
    }

    public static void download(String url, String dir, String fileName, DownloadListener listener) {
        new Thread(() -> {
            File file = new File(dir, fileName);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 becomes an exception, and so an onFail call.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("下载失败：" + connection.getResponseCode());
                }
                long total = connection.getContentLengthLong();
                long done = 0;
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is reported only when the length is known, e.g. 8192 of 20000
                        // bytes gives 40; long arithmetic keeps done * 100 from overflowing.
                        if (total > 0) {
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                }
                listener.onSuccess(file);
            } catch (Exception e) {
                // A partly written file is deleted on any failure, including an exception thrown
                // by the listener itself.
                file.delete();
                listener.onFail(e.getMessage());
            }
        }, "download").start();
    }
}
