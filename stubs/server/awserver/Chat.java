/* Stand-in for the IM server (not available): messages, friends and groups under /im for the IM
 * client stand-in. Each message is kept once, numbered (uid) in arrival order, for its sender and
 * its target (a user, or a group's members); a client pulls the ones after the last uid it has.
 * Users who have exchanged a message are friends; `--friend a:b` makes friends at start. */
package awserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Chat {
    /** A message as the IM client sends and pulls it; conversation is the sender's view. */
    static class Msg {
        long uid;
        String sender;
        JsonObject conversation;
        String contentClass;
        JsonElement content;
        long serverTime;
        transient Set<String> to;
    }

    /** A group, in the IM client's GroupInfo form. */
    static class Group {
        String target;
        String name;
        String portrait = "";
        String owner;
        int memberCount;
        long updateDt;
        transient List<String> members;
    }

    final List<Msg> messages = new ArrayList<>();
    final Map<String, Set<String>> friends = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();

    static void register(Server server) {
        Chat chat = server.state(Chat.class, Chat::new);
        server.route("/im/message/send", r -> chat.send(server, r.me().uid, r));
        server.route("/im/message/pull", r -> {
            String me = r.me().uid;
            long since = r.num("since", 0);
            List<Msg> found = new ArrayList<>();
            for (Msg msg : chat.messages) {
                if (msg.uid > since && msg.to.contains(me)) {
                    found.add(msg);
                }
            }
            return found;
        });
        // {"uid":n}: the message leaves the caller's messages; the others keep theirs.
        server.route("/im/message/delete", r -> {
            long uid = r.num("uid", 0);
            for (Msg msg : chat.messages) {
                if (msg.uid == uid) {
                    msg.to.remove(r.me().uid);
                }
            }
            return null;
        });
        server.route("/im/friend/list", r -> chat.friends.getOrDefault(r.me().uid, new HashSet<>()));
        // {"name":"...","members":["u10001",...]}: the creator is a member too; the reply is the group id.
        server.route("/im/group/create", r -> {
            Group group = new Group();
            group.target = "g" + (chat.groups.size() + 1);
            group.name = r.need("name");
            group.owner = r.me().uid;
            group.members = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(Server.gson.fromJson(r.params.get("members"), String[].class))));
            group.members.remove(group.owner);
            group.members.add(0, group.owner);
            group.memberCount = group.members.size();
            group.updateDt = System.currentTimeMillis();
            chat.groups.put(group.target, group);
            return group.target;
        });
        server.route("/im/group/get", r -> chat.group(r.need("groupId")));
        server.route("/im/group/members", r -> chat.group(r.need("groupId")).members);
        server.route("/im/group/list", r -> {
            List<Group> mine = new ArrayList<>();
            for (Group group : chat.groups.values()) {
                if (group.members.contains(r.me().uid)) {
                    mine.add(group);
                }
            }
            return mine;
        });
    }

    Group group(String groupId) {
        Group group = groups.get(groupId);
        if (group == null) {
            throw new Server.ApiError(10, "群组不存在");
        }
        return group;
    }

    /** The group, refused to a user who isn't one of its members. */
    Group memberGroup(String groupId, String uid) {
        Group group = group(groupId);
        if (!group.members.contains(uid)) {
            throw new Server.ApiError(11, "不在群组中");
        }
        return group;
    }

    /** Numbers the message in arrival order and keeps it. */
    Msg add(Msg msg) {
        msg.uid = messages.size() + 1;
        msg.serverTime = System.currentTimeMillis();
        messages.add(msg);
        return msg;
    }

    /** {"conversation":{"type":"Single"|"Group","target":...,"line":0},"contentClass":...,"content":{...}} */
    Msg send(Server server, String sender, Server.Request r) {
        Msg msg = new Msg();
        msg.sender = sender;
        msg.conversation = r.params.getAsJsonObject("conversation");
        msg.contentClass = r.need("contentClass");
        msg.content = r.params.get("content");
        String target = msg.conversation.get("target").getAsString();
        if ("Group".equals(msg.conversation.get("type").getAsString())) {
            msg.to = new HashSet<>(memberGroup(target, sender).members);
        } else {
            if (server.users.byUid(target) == null) {
                throw new Server.ApiError(9, "用户不存在");
            }
            msg.to = new HashSet<>(Arrays.asList(sender, target));
            befriend(sender, target);
        }
        return add(msg);
    }

    public void befriend(String a, String b) {
        if (!a.equals(b)) {
            friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
            friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
        }
    }
}
