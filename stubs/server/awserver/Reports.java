/* Stand-in for the app's server (not available): work reports under /app/work/report. A report is
 * written and edited by its author and shown to its recipients (reportTo); lists come newest first
 * in pages, filtered by type, people (my list: recipients; received: authors) and days. Pictures
 * arrive as Base64 and are served back at the URL the report lists. */
package awserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Reports {
    static final List<String> TYPES = Arrays.asList("Report", "Daily", "Week", "Month", "Year");

    public static class Report {
        public long id;
        public String userId;
        public String type;
        public int typeVal;
        public String jobContent;
        public String jobPlan;
        public String otherMatters;
        public String createTime;
        public List<String> picList;
        public List<Map<String, String>> reportToList;
        public List<Map<String, String>> sendToList;
        public boolean notify;
    }

    public final List<Report> reports = new ArrayList<>();
    Media media;

    static void register(Server server) {
        Reports reports = server.state(Reports.class, Reports::new);
        reports.media = server.state(Media.class);
        server.route("/app/work/report/createOrUpdateReport", reports::save);
        server.route("/app/work/report/getMyReportList", r -> reports.list(r, true));
        server.route("/app/work/report/getReceiveReportList", r -> reports.list(r, false));
        server.route("/app/work/report/getReportInfoById", r -> reports.get(r.need("reportId")));
    }

    Report get(String id) {
        for (Report report : reports) {
            if (String.valueOf(report.id).equals(id)) {
                return report;
            }
        }
        throw new Server.ApiError(10, "汇报不存在");
    }

    Object save(Server.Request r) {
        String me = r.me().uid;
        List<Map<String, String>> reportTo = Server.gson.fromJson(r.need("reportTo"), new TypeToken<List<Map<String, String>>>() {}.getType());
        if (reportTo.isEmpty()) {
            throw new Server.ApiError(1, "请选择汇报对象");
        }
        Report report;
        if (r.str("reportId") != null) {
            report = get(r.str("reportId"));
            if (!report.userId.equals(me)) {
                throw new Server.ApiError(403, "只能修改自己的汇报");
            }
        } else {
            report = new Report();
            report.id = reports.size() + 1;
            report.userId = me;
            report.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            reports.add(report);
        }
        report.type = r.need("type");
        report.typeVal = TYPES.indexOf(report.type);
        report.jobContent = r.need("jobContent");
        report.jobPlan = r.str("jobPlan");
        report.otherMatters = r.str("otherMatters");
        report.reportToList = reportTo;
        report.sendToList = Server.gson.fromJson(r.str("sendTo"), new TypeToken<List<Map<String, String>>>() {}.getType());
        report.notify = r.bool("notify");
        report.picList = new ArrayList<>();
        for (JsonElement url : r.params.has("attachmentOld") ? r.params.getAsJsonArray("attachmentOld") : new com.google.gson.JsonArray()) {
            report.picList.add(url.getAsString());
        }
        for (JsonElement data : r.params.has("attachment") ? r.params.getAsJsonArray("attachment") : new com.google.gson.JsonArray()) {
            report.picList.add(media.keep(r, Base64.getMimeDecoder().decode(data.getAsString()), "picture.jpg"));
        }
        return null;
    }

    List<Report> list(Server.Request r, boolean mine) {
        String me = r.me().uid;
        String users = r.str("users");
        List<String> people = users == null || users.isEmpty() ? null : Arrays.asList(users.split(","));
        String begin = r.str("beginTime");
        String end = r.str("endTime");
        List<Report> found = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report report = reports.get(i);
            List<String> to = new ArrayList<>();
            report.reportToList.forEach(m -> to.add(m.get("id")));
            String day = report.createTime.substring(0, 10);
            if ((mine ? report.userId.equals(me) : to.contains(me)) && report.type.equals(r.str("type"))
                    && (people == null || (mine ? to.stream().anyMatch(people::contains) : people.contains(report.userId)))
                    && (begin == null || day.compareTo(begin) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                found.add(report);
            }
        }
        return r.page(found);
    }
}
