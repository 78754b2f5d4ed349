/* Stand-in for the app's server (not available): the countdowns of each user, under
 * /app/countdown/. The list gives pinned ones first, then the nearest date. */
package awserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class Countdown {
    public static class Item {
        public long id;
        public String title;
        public long date;
        public String type;
        public boolean isTop;
        public Long remindOffset;
        public transient String owner;
    }

    public final List<Item> items = new ArrayList<>();
    private long next = 1;

    static void register(Server server) {
        Countdown countdown = server.state(Countdown.class, Countdown::new);
        server.route("/app/countdown/list", r -> {
            String type = r.str("type");
            String me = r.me().uid;
            return countdown.items.stream().filter(x -> x.owner.equals(me) && (type == null || "全部".equals(type) || type.equals(x.type)))
                    .sorted(Comparator.comparing((Item x) -> !x.isTop).thenComparingLong(x -> x.date))
                    .collect(Collectors.toList());
        });
        server.route("/app/countdown/save", r -> {
            Item item = r.str("id") == null ? new Item() : countdown.find(r);
            if (item.owner == null) {
                item.id = countdown.next++;
                item.owner = r.me().uid;
                countdown.items.add(item);
            }
            item.title = r.need("title");
            item.date = r.num("date", System.currentTimeMillis());
            item.type = r.need("type");
            item.remindOffset = r.num("remindOffset", 0);
            return item;
        });
        server.route("/app/countdown/top", r -> {
            countdown.find(r).isTop = r.bool("isTop");
            return null;
        });
        server.route("/app/countdown/delete", r -> {
            countdown.items.remove(countdown.find(r));
            return null;
        });
    }

    private Item find(Server.Request r) {
        String uid = r.me().uid;
        long id = r.num("id", -1);
        return items.stream().filter(x -> x.id == id && x.owner.equals(uid)).findFirst()
                .orElseThrow(() -> new Server.ApiError(1, "记录不存在"));
    }
}
