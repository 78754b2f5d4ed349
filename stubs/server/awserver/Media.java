/* Stand-in for the app's server (not available): file uploads (portraits, chat media, files),
 * kept in memory and served back at the URL the upload returns. */
package awserver;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Media {
    final Map<Integer, byte[]> files = new HashMap<>();
    private int next = 1;

    static void register(Server server) {
        Media media = server.state(Media.class, Media::new);
        // POST the file's bytes as the body, ?name=<file name>; the reply gives its URL.
        server.route("/app/media/upload", r -> {
            r.me();
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("url", media.keep(r, r.body, r.str("name") == null ? "file" : r.str("name")));
            result.put("size", r.body.length);
            return result;
        });
        server.route("/app/media/file/", r -> {
            String[] parts = r.path.split("/");
            byte[] data = parts.length > 4 && parts[4].matches("\\d+") ? media.files.get(Integer.parseInt(parts[4])) : null;
            if (data == null) {
                throw new Server.ApiError(404, "文件不存在");
            }
            String type = URLConnection.guessContentTypeFromName(r.path);
            return new Server.Reply(type == null ? "application/octet-stream" : type, data);
        });
    }

    /** Keeps the bytes as a file of that name; returns the URL it is served at. */
    synchronized String keep(Server.Request r, byte[] data, String name) {
        int id = next++;
        files.put(id, data);
        return "http://" + r.host() + "/app/media/file/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
