/* Stand-in for the app's server (not available): what the Me tab and settings ask of it:
 * feedback with its images (type 1 is a request to delete the account), changing the password
 * with the old one, and PC sessions that the phone confirms or cancels. */
package awserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Settings {
    public static class Feedback {
        public String uid;
        public String content;
        public String type;
        /** Each attached image, base64 as sent. */
        public final List<String> images = new ArrayList<>();
    }

    /** A PC asking to log in: waiting, then confirmed (by uid) or cancelled. */
    public static class PcSession {
        public String state = "waiting";
        public String uid;
    }

    public final List<Feedback> feedbacks = new ArrayList<>();
    public final Set<String> deletionRequests = new LinkedHashSet<>();
    public final Map<String, PcSession> pcSessions = new LinkedHashMap<>();

    static void register(Server server) {
        Settings settings = server.state(Settings.class, Settings::new);
        server.route("/app/feedback/AddFeedback", settings::addFeedback);
        server.route("/app/api/changePwd", r -> {
            User user = r.me();
            if (user.password != null && !user.password.equals(r.str("oldPwd"))) {
                throw new Server.ApiError(2, "原密码错误");
            }
            return server.state(Accounts.class).setPassword(r);
        });
        // The PC side: a new session whose token the phone gets as awchat://pcsession/<token>.
        server.route("/app/pc/create", r -> settings.newPcSession());
        server.route("/app/pc/status", r -> settings.pcSession(r));
        server.route("/app/pc/confirm", r -> {
            PcSession session = settings.pcSession(r);
            session.uid = r.me().uid;
            session.state = "confirmed";
            return null;
        });
        server.route("/app/pc/cancel", r -> {
            r.me();
            settings.pcSession(r).state = "cancelled";
            return null;
        });
    }

    public synchronized String newPcSession() {
        String token = UUID.randomUUID().toString().replace("-", "");
        pcSessions.put(token, new PcSession());
        return token;
    }

    private PcSession pcSession(Server.Request r) {
        PcSession session = pcSessions.get(r.need("token"));
        if (session == null) {
            throw new Server.ApiError(10, "二维码已失效");
        }
        return session;
    }

    /** attach_file is one base64 image or a list of them. */
    Object addFeedback(Server.Request r) {
        Feedback feedback = new Feedback();
        feedback.uid = r.me().uid;
        feedback.content = r.need("content").trim();
        if (feedback.content.isEmpty()) {
            throw new Server.ApiError(1, "缺少参数 content");
        }
        feedback.type = r.str("type");
        JsonElement files = r.params.get("attach_file");
        if (files != null && files.isJsonArray()) {
            files.getAsJsonArray().forEach(e -> feedback.images.add(e.getAsString()));
        } else if (files != null && !files.isJsonNull()) {
            feedback.images.add(files.getAsString());
        }
        feedbacks.add(feedback);
        if ("1".equals(feedback.type)) {
            deletionRequests.add(feedback.uid);
        }
        return null;
    }
}
