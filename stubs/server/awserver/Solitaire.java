/* Stand-in for the app's server (not available): group solitaires (接龙) under /app/group/solitaire.
 * A member creates one for a group or appends rows to it ("items": a JSON array of
 * {solitaireItemId, content}; rows with id 0 are new, others are the sender's own, edited); only the
 * initiator changes the theme, supplement and template. Each create or append posts the solitaire
 * to the group as a SolitaireMessageContent from the sender. */
package awserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Solitaire {
    static class Item {
        long solitaireItemId;
        String userId;
        String content;
    }

    static class Info {
        String id;
        String groupId;
        String userId;
        String theme;
        String supply;
        String template;
        List<Item> items = new ArrayList<>();
    }

    final Map<String, Info> solitaires = new LinkedHashMap<>();
    long itemIds;

    static void register(Server server) {
        Solitaire solitaire = server.state(Solitaire.class, Solitaire::new);
        server.route("/app/group/solitaire/getSolitaireInfo", r -> solitaire.get(r.need("id")));
        server.route("/app/group/solitaire/create", r -> solitaire.save(server, r, new Info()));
        server.route("/app/group/solitaire/append", r -> solitaire.save(server, r, solitaire.get(r.need("id"))));
    }

    Info get(String id) {
        Info info = solitaires.get(id);
        if (info == null) {
            throw new Server.ApiError(20, "接龙不存在");
        }
        return info;
    }

    String save(Server server, Server.Request r, Info info) {
        String me = r.me().uid;
        Chat chat = server.state(Chat.class);
        Chat.Group group = chat.memberGroup(info.groupId == null ? r.need("groupId") : info.groupId, me);
        if (info.id == null) {
            info.groupId = group.target;
            info.userId = me;
        }
        if (me.equals(info.userId)) {
            info.theme = r.need("theme");
            info.supply = r.str("supply");
            info.template = r.str("template");
        }
        for (Item sent : Server.gson.fromJson(r.need("items"), Item[].class)) {
            if (sent.solitaireItemId == 0) {
                sent.solitaireItemId = ++itemIds;
                sent.userId = me;
                info.items.add(sent);
            } else {
                info.items.stream().filter(i -> i.solitaireItemId == sent.solitaireItemId && me.equals(i.userId))
                        .forEach(i -> i.content = sent.content);
            }
        }
        if (info.id == null) {
            info.id = String.valueOf(solitaires.size() + 1);
            solitaires.put(info.id, info);
        }
        post(chat, group, me, info);
        return info.id;
    }

    /** The solitaire as a message from sender to its group. */
    private void post(Chat chat, Chat.Group group, String sender, Info info) {
        JsonObject content = new JsonObject();
        content.addProperty("id", info.id);
        content.addProperty("theme", info.theme);
        content.add("items", Server.gson.toJsonTree(info.items.stream().map(i -> i.content).toArray()));
        Chat.Msg msg = new Chat.Msg();
        msg.sender = sender;
        msg.conversation = new JsonObject();
        msg.conversation.addProperty("type", "Group");
        msg.conversation.addProperty("target", info.groupId);
        msg.conversation.addProperty("line", 0);
        msg.contentClass = "cn.wildfirechat.message.SolitaireMessageContent";
        msg.content = content;
        msg.to = new HashSet<>(group.members);
        chat.add(msg);
    }
}
