/* Stand-in for the app's server (not available): the notepad's notes of each user, under
 * /app/notepad/notepad/. A page lists pinned notes first, then the newest. */
package awserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class Notepad {
    public static class Note {
        public int id;
        public String title;
        public int type;
        public int isTop;
        public String create_time;
        public String content;
        public transient String owner;
    }

    public final List<Note> notes = new ArrayList<>();
    private int next = 1;

    static void register(Server server) {
        Notepad notepad = server.state(Notepad.class, Notepad::new);
        String base = "/app/notepad/notepad/";
        server.route(base + "list", r -> {
            long type = r.num("type", -1);
            String me = r.me().uid;
            List<Note> mine = notepad.notes.stream().filter(x -> x.owner.equals(me) && (type == -1 || x.type == type))
                    .sorted(Comparator.comparingInt((Note x) -> x.isTop).thenComparing(x -> x.create_time).thenComparingInt(x -> x.id).reversed())
                    .collect(Collectors.toList());
            int count = (int) Math.max(1, r.num("count", 10));
            int from = (int) Math.min(mine.size(), (Math.max(1, r.num("id", 1)) - 1) * count);
            return items(mine.subList(from, Math.min(mine.size(), from + count)));
        });
        server.route(base + "totalList", r -> {
            Map<Integer, Long> totals = new TreeMap<>(notepad.notes.stream().filter(x -> x.owner.equals(r.me().uid))
                    .collect(Collectors.groupingBy(x -> x.type, Collectors.counting())));
            List<Map<String, Object>> list = new ArrayList<>();
            totals.forEach((type, total) -> list.add(Map.of("type", type, "total", total)));
            return items(list);
        });
        server.route(base + "save", r -> {
            Note note = r.str("id") == null ? new Note() : notepad.find(r);
            if (note.owner == null) {
                note.id = notepad.next++;
                note.owner = r.me().uid;
                note.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                notepad.notes.add(note);
            }
            note.title = r.need("title");
            note.type = (int) r.num("type", 0);
            note.content = r.str("content") == null ? "" : r.str("content");
            return note;
        });
        server.route(base + "istop", r -> {
            notepad.find(r).isTop = (int) r.num("isTop", 0);
            return null;
        });
        server.route(base + "del", r -> {
            notepad.notes.remove(notepad.find(r));
            return null;
        });
    }

    private Note find(Server.Request r) {
        String uid = r.me().uid;
        long id = r.num("id", -1);
        return notes.stream().filter(x -> x.id == id && x.owner.equals(uid)).findFirst()
                .orElseThrow(() -> new Server.ApiError(1, "记录不存在"));
    }

    private static Map<String, Object> items(List<?> items) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("items", new ArrayList<>(items));
        return result;
    }
}
