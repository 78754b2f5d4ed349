/* Stand-in for the app's server (not available): the rest of the chat kit's ApiService calls:
 * tokens and texts, the call relay, favourites, group settings and announcements, events and
 * message recalls. */
package awserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Extras {
    static class Favorite {
        int id;
        int type;
        String title;
        String url;
        String data;
        String origin;
        String sender;
        long timestamp;
        transient String owner;
        transient boolean muted;
    }

    static class Announcement {
        String groupId;
        String author;
        String text;
        long timestamp;
    }

    final List<Favorite> favorites = new ArrayList<>();
    final Map<String, Map<String, Object>> groupConfig = new HashMap<>();
    final Map<String, Announcement> announcements = new HashMap<>();
    final Set<String> quitGroups = new HashSet<>();
    final List<Map<String, Object>> events = new ArrayList<>();
    final Set<Long> recalled = new HashSet<>();
    private int nextFavorite = 1;

    static void register(Server server) {
        Extras extras = server.state(Extras.class, Extras::new);
        server.route("/app/api/token", r -> server.users.login(r.me()));
        server.route("/app/api/text", r -> "欢迎使用畅聊");
        server.route("/app/api/callServer", r -> {
            Map<String, Object> relay = new LinkedHashMap<>();
            relay.put("url", "turn:" + r.host());
            relay.put("userName", "awchat");
            relay.put("password", "awchat");
            return relay;
        });
        server.route("/app/fav/add", r -> {
            Favorite favorite = new Favorite();
            favorite.owner = r.me().uid;
            favorite.id = extras.nextFavorite++;
            favorite.type = (int) r.num("type", 0);
            favorite.title = r.str("title");
            favorite.url = r.str("url");
            favorite.data = r.str("data");
            favorite.origin = r.str("origin");
            favorite.sender = r.str("sender");
            favorite.timestamp = System.currentTimeMillis();
            extras.favorites.add(0, favorite);
            return null;
        });
        server.route("/app/fav/del", r -> {
            String uid = r.me().uid;
            long id = r.num("id", -1);
            extras.favorites.removeIf(f -> f.id == id && f.owner.equals(uid));
            return null;
        });
        server.route("/app/fav/mute", r -> {
            for (Favorite f : extras.mine(r.me().uid)) {
                if (String.valueOf(f.id).equals(r.str("id"))) {
                    f.muted = r.bool("muted");
                }
            }
            return null;
        });
        server.route("/app/fav/list", r -> {
            List<Favorite> mine = extras.mine(r.me().uid);
            int page = (int) r.num("page", 0);
            int size = (int) Math.max(1, r.num("pageSize", 20));
            int from = Math.min(mine.size(), page * size);
            int to = Math.min(mine.size(), from + size);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("items", new ArrayList<>(mine.subList(from, to)));
            result.put("hasNext", to < mine.size());
            return result;
        });
        server.route("/app/group/config", r -> {
            extras.groupConfig.computeIfAbsent(r.me().uid + "/" + r.need("groupId"), k -> new HashMap<>())
                    .put(r.need("key"), r.bool("value"));
            return null;
        });
        server.route("/app/group/quit", r -> {
            extras.quitGroups.add(r.me().uid + "/" + r.need("groupId"));
            return null;
        });
        server.route("/app/group/announcement/get", r -> {
            r.me();
            Announcement a = extras.announcements.get(r.need("groupId"));
            if (a == null) {
                a = new Announcement();
                a.groupId = r.str("groupId");
                a.text = "";
            }
            return a;
        });
        server.route("/app/group/announcement/post", r -> {
            Announcement a = new Announcement();
            a.groupId = r.need("groupId");
            a.author = r.me().uid;
            a.text = r.str("text") == null ? "" : r.str("text");
            a.timestamp = System.currentTimeMillis();
            extras.announcements.put(a.groupId, a);
            return a;
        });
        server.route("/app/event/record", r -> {
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("user", r.user() == null ? null : r.user().uid);
            event.put("event", r.str("event"));
            event.put("screen", r.str("screen"));
            event.put("duration", r.num("duration", 0));
            extras.events.add(event);
            return null;
        });
        server.route("/app/message/recall", r -> {
            r.me();
            if (r.params.has("messageUids") && r.params.get("messageUids").isJsonArray()) {
                r.params.get("messageUids").getAsJsonArray().forEach(e -> extras.recalled.add(e.getAsLong()));
            }
            return null;
        });
    }

    private List<Favorite> mine(String uid) {
        List<Favorite> mine = new ArrayList<>();
        for (Favorite f : favorites) {
            if (f.owner.equals(uid)) {
                mine.add(f);
            }
        }
        return mine;
    }
}
