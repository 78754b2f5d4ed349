/* Stand-in for the app's server (not available): schedules (type 0) and to-dos (type 1) under
 * /app/schedule, each in its owner's calendar, and who may look at or edit whose schedule under
 * /app/permissionApi. A repeating schedule keeps the days taken out of it and the days ticked done;
 * pictures sent as Base64 are kept and served back at the URL the schedule then holds. */
package awserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Schedules {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A schedule or to-do in the app's ScheduleInfo form. */
    public static class Tip {
        public long id;
        public String title;
        public String tips_start_datetime = "";
        public String tips_end_datetime = "";
        public int is_full_day;
        public int type;
        public int repeat_setting;
        public int repeat_time;
        /** The last day of a repeating schedule; empty when it does not end. */
        public String end_time = "";
        public int tag;
        public int grade;
        public boolean is_open;
        public boolean is_finish;
        public String address = "";
        public String remark = "";
        public String pic1;
        public String pic2;
        public String pic3;
        public String user_id;
        /** Who made it in user_id's calendar; empty when the owner did. */
        public String operatorId = "";
        public String create_time;
        transient Set<String> excluded = new HashSet<>();
        transient Set<String> finished = new HashSet<>();
    }

    /** What the owner lets another user do: 1 allowed, 0 not. */
    public static class Perm {
        public int look;
        public int edit;
    }

    public final List<Tip> tips = new ArrayList<>();
    final Map<String, Perm> perms = new HashMap<>();
    Media media;
    private long next = 1;

    static void register(Server server) {
        Schedules schedules = server.state(Schedules.class, Schedules::new);
        schedules.media = server.state(Media.class);
        server.route("/app/schedule/InfoTips/AddCustomerInfoTips", r -> schedules.fill(new Tip(), r, schedules.owner(r, true)));
        server.route("/app/schedule/InfoTips/EditCustomerInfoTips", schedules::edit);
        server.route("/app/schedule/InfoTipsApi/GetInfoTipsList", r -> {
            String me = r.me().uid;
            long type = r.num("type", 0);
            boolean finished = r.num("isfinish", 0) == 1;
            List<Tip> found = new ArrayList<>();
            for (Tip t : schedules.tips) {
                if (t.user_id.equals(me) && t.type == type && (t.type == 0 || t.is_finish == finished)) {
                    found.add(t);
                }
            }
            return found;
        });
        server.route("/app/schedule/InfoTipsApi/GetInfoTipsListByDate", r -> {
            String owner = schedules.owner(r, false);
            LocalDate day = LocalDate.parse(r.need("date"));
            List<Tip> found = new ArrayList<>();
            for (Tip t : schedules.tips) {
                if (t.user_id.equals(owner) && t.type == 0 && occurs(t, day)) {
                    Tip copy = Server.gson.fromJson(Server.gson.toJson(t), Tip.class);
                    copy.is_finish = t.repeat_time == 0 ? t.is_finish : t.finished.contains(day.toString());
                    found.add(copy);
                }
            }
            found.sort(Comparator.comparing(t -> t.tips_start_datetime.substring(11)));
            return found;
        });
        server.route("/app/schedule/InfoTipsApi/SetInfoTipsFinish", r -> {
            Tip t = schedules.tip(r, false);
            boolean done = r.num("type", 0) == 1;
            if (t.repeat_time == 0) {
                t.is_finish = done;
            } else if (done) {
                t.finished.add(r.need("time"));
            } else {
                t.finished.remove(r.need("time"));
            }
            return Server.Reply.json(Server.envelope(0, "设置成功", null));
        });
        server.route("/app/schedule/InfoTipsApi/SetNotepadFinish", r -> {
            schedules.tip(r, false).is_finish = r.num("type", 0) == 1;
            return null;
        });
        // type 0 deletes it all, 1 only the day `time`, 2 that day and the later ones.
        server.route("/app/schedule/InfoTipsApi/DeleteInfoTipsById", r -> {
            Tip t = schedules.tip(r, true);
            long type = t.repeat_time == 0 ? 0 : r.num("type", 0);
            if (type == 1) {
                t.excluded.add(r.need("time"));
            } else if (type == 2 && LocalDate.parse(r.need("time")).isAfter(LocalDate.parse(t.tips_start_datetime.substring(0, 10)))) {
                t.end_time = LocalDate.parse(r.need("time")).minusDays(1) + " 23:59:59";
            } else {
                schedules.tips.remove(t);
            }
            return Server.Reply.json(Server.envelope(0, "删除成功", null));
        });
        // What userId lets me do, what I let userId do, and setting the latter.
        server.route("/app/permissionApi/userPermission", r -> schedules.perm(r.need("userId"), r.me().uid));
        server.route("/app/permissionApi/myPermission", r -> schedules.perm(r.me().uid, r.need("userId")));
        server.route("/app/permissionApi/setPermission", r -> {
            Perm perm = schedules.perm(r.me().uid, r.need("userId"));
            perm.look = (int) r.num("look", 0);
            perm.edit = (int) r.num("edit", 0);
            return null;
        });
    }

    public Perm perm(String owner, String other) {
        return perms.computeIfAbsent(owner + ":" + other, k -> new Perm());
    }

    /** Whose calendar the request means (userId, else mine), refused without the right to look or edit. */
    private String owner(Server.Request r, boolean write) {
        String me = r.me().uid;
        String owner = r.str("userId");
        if (owner == null || owner.isEmpty() || owner.equals(me)) {
            return me;
        }
        Perm perm = perm(owner, me);
        if (write ? perm.edit != 1 : perm.look != 1 && perm.edit != 1) {
            throw new Server.ApiError(22, write ? "没有日程编辑权限" : "没有日程查看权限");
        }
        return owner;
    }

    /** The request's schedule; changing it is for its owner, its maker, or who may edit the calendar. */
    private Tip tip(Server.Request r, boolean change) {
        String me = r.me().uid;
        long id = r.num("id", -1);
        for (Tip t : tips) {
            if (t.id == id) {
                if (!t.user_id.equals(me) && !(change && (t.operatorId.equals(me) || perm(t.user_id, me).edit == 1))) {
                    throw new Server.ApiError(22, "没有日程编辑权限");
                }
                return t;
            }
        }
        throw new Server.ApiError(2, "日程不存在");
    }

    /** edit_type 0 changes it all (a repeating one keeps its days), 1 only the day `time`, 2 that day and the later ones. */
    private Tip edit(Server.Request r) {
        Tip t = tip(r, true);
        long editType = t.repeat_time == 0 ? 0 : r.num("edit_type", 0);
        if (editType == 0) {
            if (t.repeat_time != 0 && !t.tips_start_datetime.isEmpty() && !r.need("tips_start_datetime").isEmpty()) {
                LocalDateTime start = LocalDateTime.parse(r.str("tips_start_datetime"), TIME);
                long shift = ChronoUnit.DAYS.between(start.toLocalDate(), LocalDate.parse(t.tips_start_datetime.substring(0, 10)));
                r.params.addProperty("tips_start_datetime", start.plusDays(shift).format(TIME));
                if (r.str("tips_end_datetime") != null && !r.str("tips_end_datetime").isEmpty()) {
                    r.params.addProperty("tips_end_datetime", LocalDateTime.parse(r.str("tips_end_datetime"), TIME).plusDays(shift).format(TIME));
                }
            }
            return fill(t, r, t.user_id);
        }
        if (editType == 1) {
            t.excluded.add(r.need("time"));
        } else {
            t.end_time = LocalDate.parse(r.need("time")).minusDays(1) + " 23:59:59";
        }
        Tip copy = fill(new Tip(), r, t.user_id);
        copy.operatorId = t.operatorId;
        return copy;
    }

    /** Sets the tip from the request's fields and keeps it (a new one gets an id and its maker). */
    private Tip fill(Tip t, Server.Request r, String owner) {
        String me = r.me().uid;
        t.title = r.need("title");
        t.tips_start_datetime = r.str("tips_start_datetime") == null ? "" : r.str("tips_start_datetime");
        t.tips_end_datetime = r.str("tips_end_datetime") == null ? t.tips_start_datetime : r.str("tips_end_datetime");
        t.is_full_day = (int) r.num("is_full_day", 0);
        t.type = (int) r.num("type", 0);
        t.repeat_setting = (int) r.num("repeat_setting", 0);
        t.repeat_time = (int) r.num("repeat_time", 0);
        t.tag = (int) r.num("tag", 0);
        t.grade = (int) r.num("grade", 0);
        t.is_open = r.bool("is_open");
        t.address = r.str("address") == null ? "" : r.str("address");
        t.remark = r.str("remark") == null ? "" : r.str("remark");
        List<String> urls = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            String pic = r.str("pic" + i);
            if (pic != null && !pic.isEmpty()) {
                if (!pic.startsWith("http")) {
                    pic = media.keep(r, Base64.getMimeDecoder().decode(pic), "picture.jpg");
                }
                urls.add(pic);
            }
        }
        t.pic1 = urls.size() > 0 ? urls.get(0) : null;
        t.pic2 = urls.size() > 1 ? urls.get(1) : null;
        t.pic3 = urls.size() > 2 ? urls.get(2) : null;
        if (t.id == 0) {
            t.id = next++;
            t.user_id = owner;
            t.operatorId = owner.equals(me) ? "" : me;
            t.create_time = LocalDateTime.now().format(TIME);
        }
        if (!tips.contains(t)) {
            tips.add(t);
        }
        return t;
    }

    static boolean occurs(Tip t, LocalDate day) {
        if (t.tips_start_datetime.isEmpty() || t.excluded.contains(day.toString())) {
            return false;
        }
        LocalDate start = LocalDate.parse(t.tips_start_datetime.substring(0, 10));
        if (day.isBefore(start) || !t.end_time.isEmpty() && day.isAfter(LocalDate.parse(t.end_time.substring(0, 10)))) {
            return false;
        }
        switch (t.repeat_time) {
            case 0:
                return t.tips_end_datetime.isEmpty() || !day.isAfter(LocalDate.parse(t.tips_end_datetime.substring(0, 10)));
            case 1:
                return true;
            case 2:
                return day.getDayOfWeek() == start.getDayOfWeek();
            case 3:
                return day.getDayOfMonth() == start.getDayOfMonth();
            default:
                return day.getMonth() == start.getMonth() && day.getDayOfMonth() == start.getDayOfMonth();
        }
    }
}
