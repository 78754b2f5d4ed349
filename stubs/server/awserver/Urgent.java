/* Stand-in for the app's server (not available): urgent messages (着急令) under /app/urgent: sent to
 * one user unless they forbid it (User.noSendUrgentMsg), listed newest first as received or sent,
 * in pages, and deleted by either side for themselves. */
package awserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class Urgent {
    public static class Msg {
        public long id;
        public String sendUserId;
        public String targetUserId;
        public String content;
        public long createTime;
        transient Set<String> deletedBy = new HashSet<>();
    }

    public final List<Msg> messages = new ArrayList<>();

    static void register(Server server) {
        Urgent urgent = server.state(Urgent.class, Urgent::new);
        server.route("/app/urgent/send", r -> {
            User target = server.users.byUid(r.need("targetUserId"));
            if (target == null) {
                throw new Server.ApiError(9, "用户不存在");
            }
            if (target.noSendUrgentMsg) {
                throw new Server.ApiError(12, "对方已设置禁止发送着急令");
            }
            Msg msg = new Msg();
            msg.id = urgent.messages.size() + 1;
            msg.sendUserId = r.me().uid;
            msg.targetUserId = target.uid;
            msg.content = r.need("content");
            msg.createTime = System.currentTimeMillis();
            urgent.messages.add(0, msg);
            return null;
        });
        server.route("/app/urgent/list/receive", r -> urgent.page(r, m -> m.targetUserId));
        server.route("/app/urgent/list/send", r -> urgent.page(r, m -> m.sendUserId));
        server.route("/app/urgent/delete", r -> {
            String me = r.me().uid;
            long id = r.num("id", 0);
            for (Msg msg : urgent.messages) {
                if (msg.id == id && (me.equals(msg.sendUserId) || me.equals(msg.targetUserId))) {
                    msg.deletedBy.add(me);
                    return null;
                }
            }
            throw new Server.ApiError(10, "着急令不存在");
        });
    }

    /** A page of the messages whose given side (sender or target) is the caller, less those the caller deleted. */
    List<Msg> page(Server.Request r, Function<Msg, String> side) {
        String me = r.me().uid;
        List<Msg> found = new ArrayList<>();
        for (Msg msg : messages) {
            if (me.equals(side.apply(msg)) && !msg.deletedBy.contains(me)) {
                found.add(msg);
            }
        }
        return r.page(found);
    }
}
