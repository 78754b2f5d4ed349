/* Stand-in for the IM server (not available): what the IM client stand-in cn.wildfirechat.* asks
 * of it, under /im: the connect token check and users (get, search, modify my info). */
package awserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Im {
    static void register(Server server) {
        server.route("/im/connect", r -> {
            User user = r.user();
            if (user == null || !user.uid.equals(r.str("uid"))) {
                throw new Server.ApiError(8, "token 无效");
            }
            return user;
        });
        server.route("/im/user/get", r -> {
            User user = server.users.byUid(r.need("uid"));
            if (user == null) {
                throw new Server.ApiError(9, "用户不存在");
            }
            return user;
        });
        server.route("/im/user/search", r -> {
            String keyword = r.need("keyword");
            List<User> found = new ArrayList<>();
            for (User user : server.users.all()) {
                if (user.mobile.equals(keyword) || user.uid.equals(keyword) || user.displayName.contains(keyword)) {
                    found.add(user);
                }
            }
            return found;
        });
        server.route("/im/user/modify", Im::modifyMyInfo);
    }

    /** entries: [{"type":"Modify_DisplayName","value":"..."}, ...]; the reply is the user as now. */
    static Object modifyMyInfo(Server.Request r) {
        User user = r.me();
        JsonElement entries = r.params.get("entries");
        if (entries == null || !entries.isJsonArray()) {
            throw new Server.ApiError(1, "缺少参数 entries");
        }
        for (JsonElement element : entries.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            String value = entry.has("value") && !entry.get("value").isJsonNull() ? entry.get("value").getAsString() : "";
            switch (entry.get("type").getAsString()) {
                case "Modify_DisplayName": user.displayName = value; break;
                case "Modify_Portrait": user.portrait = value; break;
                case "Modify_Gender": user.gender = value.isEmpty() ? 0 : Integer.parseInt(value); break;
                case "Modify_Mobile": user.mobile = value; break;
                case "Modify_Email": user.email = value; break;
                case "Modify_Address": user.address = value; break;
                case "Modify_Company": user.company = value; break;
                case "Modify_Social": user.social = value; break;
                case "Modify_Extra": user.extra = value; break;
                default: throw new Server.ApiError(1, "未知的修改项 " + entry.get("type"));
            }
        }
        user.updateDt = System.currentTimeMillis();
        return user;
    }
}
